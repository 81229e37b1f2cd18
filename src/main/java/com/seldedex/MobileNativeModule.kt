package com.seldedex

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Package that registers the three native modules and provides no views.
 */
class MobileNativeModule : ReactPackage {

    override fun createViewManagers(reactContext: ReactApplicationContext)
            : List<ViewManager<*, *>> = emptyList()

    override fun createNativeModules(reactContext: ReactApplicationContext) =
        mutableListOf<NativeModule>().apply {
            // All modules share one context; JS reaches each under its getName value.
            add(HostLoader(reactContext))
            add(AccountPicker(reactContext))
            add(InstallCheck(reactContext))
        }
}
