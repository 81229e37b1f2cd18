package com.seldedex

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.util.Log
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * React Native module that opens the system account chooser and resolves the JS promise with the
 * chosen account name.
 */
class AccountPicker(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Promise of the chooser currently open; a later call overwrites it, so only the latest caller
     * is answered.
     */
    private var mPickerPromise: Promise? = null
    private val ACCOUNT_PICK = 10
    private val E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST"
    private val E_FAILED_TO_SHOW_PICKER = "E_FAILED_TO_SHOW_PICKER"
    private val mActivityEventListener: ActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            Log.i(AccountPicker::class.simpleName, "onActivityResult call");
            if (requestCode == ACCOUNT_PICK) {
                val bundle = data?.extras
                // Resolved as is when data or its extras are null or hold no account name;
                // resultCode is not checked.
                var accountName: Any = "NONE"
                if (bundle != null) {
                    bundle.get(AccountManager.KEY_ACCOUNT_NAME)?.let {
                        accountName = it
                    }
                }
                mPickerPromise?.resolve(accountName)
                mPickerPromise = null
            }
        }
    }

    init {
        Log.i(AccountPicker::class.simpleName, "reactContext.addActivityEventListener(mActivityEventListener)");
        // Registering in init lets results reach this module for its whole life; the listener is
        // never removed here.
        reactContext.addActivityEventListener(mActivityEventListener)
    }
    override fun getName(): String {
        return "AccountPicker" //ReactContextBaseJavaModule имя модуля без приставки RN
    }

    @ReactMethod
    fun showAccountPicker(promise: Promise) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            promise.reject(
                E_ACTIVITY_DOES_NOT_EXIST,
                "Activity doesn't exist"
            )
            return
        }
        // Stored before launching so onActivityResult can answer it.
        mPickerPromise = promise
        try {
            currentActivity.startActivityForResult(
                AccountManager.newChooseAccountIntent(null, null, null, false, null,
                    null, null, null),ACCOUNT_PICK);
        } catch (e: Exception) {
            mPickerPromise?.reject(E_FAILED_TO_SHOW_PICKER, e)
            // Cleared because this promise has already been answered and no result follows a
            // failed launch.
            mPickerPromise = null
        }
    }
}
