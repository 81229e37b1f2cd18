package com.seldedex

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.provider.Settings
import com.facebook.react.bridge.ReactApplicationContext
import com.seldedex.network.resolverUrl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/**
 * Plays the React Native host for the package: `mvn -B test -Dtest=HostExample`, with input from
 * -Dresolver, -DandroidId, -DtimeZone, -Dinstalled and -Daccount.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        resolverUrl = System.getProperty("resolver", "http://127.0.0.1:8053/resolve")
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID,
            System.getProperty("androidId", "9774d56d682e549c"))
        TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("timeZone", "Europe/Moscow")))
        System.getProperty("installed", "").split(",").filter { it.isNotBlank() }.forEach { name ->
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = name })
        }
        val modules = modulesByName(context)
        val hostResolver = modules["HostResolver"] as HostLoader
        val installCheck = modules["InstallCheck"] as InstallCheck
        val picker = modules["AccountPicker"] as AccountPicker

        println("HostResolver.getHost1 -> " + settle(hostResolver::getHost1))
        println("HostResolver.getHost2 -> " + settle(hostResolver::getHost2))
        println("InstallCheck.isSberInstalled -> " + settle(installCheck::isSberInstalled))
        println("AccountPicker.showAccountPicker -> " + settle(picker::showAccountPicker))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(activity)
        val chosen = JsPromise()
        picker.showAccountPicker(chosen.promise)
        val started = shadowOf(activity).nextStartedActivityForResult
        val account = System.getProperty("account", "")
        if (account.isEmpty()) {
            context.onActivityResult(activity, started.requestCode, Activity.RESULT_CANCELED, null)
        } else {
            context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK,
                Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account))
        }
        println("AccountPicker.showAccountPicker -> " + chosen.outcome)
    }
}
