package com.seldedex

import android.content.pm.PackageManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class InstallCheck (reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "InstallCheck"
    }

    @ReactMethod
    fun isSberInstalled(promise: Promise) {
        try {
            // Flags 0 requests no extra info; only whether the lookup throws matters.
            reactApplicationContext.packageManager.getApplicationInfo("ru.sberbankmobile", 0)
            promise.resolve(true)
        } catch (e: PackageManager.NameNotFoundException) {
            promise.resolve(false)
        }
    }
}
