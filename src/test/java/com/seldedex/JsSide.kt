package com.seldedex

import android.os.Looper
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * What JS does with the package: finds each module by its name and hands it promises, which
 * record how they settle (`resolve VALUE` or `reject CODE: MESSAGE`).
 */
fun modulesByName(context: ReactApplicationContext): Map<String, NativeModule> =
    MobileNativeModule().createNativeModules(context).associateBy { it.name }

class JsPromise {
    @Volatile var outcome: String? = null

    val promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        outcome = if (method.name == "resolve") "resolve ${args[0]}"
        else "reject ${args[0]}: ${(args[1] as? Throwable)?.message ?: args[1]}"
        null
    } as Promise
}

/**
 * Calls a module method on a thread of its own, as React Native's native-modules thread does,
 * and idles the main looper, where Volley delivers, until the promise settles.
 */
fun settle(call: (Promise) -> Unit): String? {
    val js = JsPromise()
    Thread { call(js.promise) }.start()
    repeat(3000) {
        if (js.outcome != null) return js.outcome
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return js.outcome
}
