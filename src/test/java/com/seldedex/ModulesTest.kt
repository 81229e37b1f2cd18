package com.seldedex

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import com.facebook.react.bridge.ReactApplicationContext
import com.seldedex.network.getDistributionTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val modules = modulesByName(context)

    @Test
    fun registersTheThreeModulesAndNoViews() {
        assertEquals(listOf("HostResolver", "AccountPicker", "InstallCheck"), modules.keys.toList())
        assertTrue(modules["HostResolver"] is HostLoader)
        assertTrue(MobileNativeModule().createViewManagers(context).isEmpty())
    }

    @Test
    fun isSberInstalledFollowsThePackageManager() {
        val installCheck = modules["InstallCheck"] as InstallCheck
        assertEquals("resolve false", settle(installCheck::isSberInstalled))
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "ru.sberbankmobile" })
        assertEquals("resolve true", settle(installCheck::isSberInstalled))
    }

    @Test
    fun accountPickerNeedsAnActivityAndAnswersWithTheChosenName() {
        val picker = modules["AccountPicker"] as AccountPicker
        assertEquals("reject E_ACTIVITY_DOES_NOT_EXIST: Activity doesn't exist", settle(picker::showAccountPicker))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(activity)
        context.onActivityResult(activity, 11, Activity.RESULT_OK, null)
        val chosen = JsPromise()
        picker.showAccountPicker(chosen.promise)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(10, started.requestCode)
        context.onActivityResult(activity, 11, Activity.RESULT_OK, null)
        assertNull(chosen.outcome)
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "alice@example.com"))
        assertEquals("resolve alice@example.com", chosen.outcome)

        val cancelled = JsPromise()
        picker.showAccountPicker(cancelled.promise)
        context.onActivityResult(activity, 10, Activity.RESULT_CANCELED, null)
        assertEquals("resolve NONE", cancelled.outcome)
    }

    @Test
    fun distributionTestPrintsTwentyDistinctHashes() {
        val printed = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(printed))
        try {
            getDistributionTest()
        } finally {
            System.setOut(out)
        }
        assertEquals(20, Regex("[0-9a-f]{32}").findAll(printed.toString()).map { it.value }.toSet().size)
    }
}
