package com.seldedex

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.Promise
import com.seldedex.network.findHost1
import com.seldedex.network.findHost2

/**
 * Exposed to JS as HostResolver; both methods turn the status-code callback into a promise.
 */
class HostLoader(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun getHost1(promise: Promise) {
        findHost1(reactApplicationContext) { code, result ->
            when (code) {
                // getSyncDomain passes only these two codes, so the promise is settled on both
                // paths.
                SUCCESS_CODE -> promise.resolve(result)
                ERROR_CODE -> promise.reject(ERROR_CODE, result)
            }
        }
    }

    @ReactMethod
    fun getHost2(promise: Promise) {
        // Same flow as getHost1, but the lookup name also depends on the time zone.
        findHost2(reactApplicationContext) { code, result ->
            when (code) {
                SUCCESS_CODE -> promise.resolve(result)
                ERROR_CODE -> promise.reject(ERROR_CODE, result)
            }
        }
    }

    override fun getName(): String {
        return "HostResolver"
    }
}
