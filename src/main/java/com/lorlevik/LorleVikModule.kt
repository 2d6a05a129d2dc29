/*
 * Exposes native helpers to React Native JavaScript: startup constants, display-cutout safe
 * insets, shortcuts to this app's system settings screens, Crashlytics reporting, and removal of a
 * native splash overlay. The splash overlay and the app start time live in the companion object,
 * so every module instance shares them, and native startup code sets them. initSplashScreen must
 * place the overlay before dismissSplashScreen can remove it. getConstants copies whatever start
 * time is stored when it runs, which is 0 if setAppStartTime has not been called yet.
 */
package com.lorlevik

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.DisplayCutout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference

class LorleVikModule(context: ReactApplicationContext) : LorleVikSpec(context) {
    private val reactContext: ReactApplicationContext?

    init {
        reactContext = context
    }

    override fun getName(): String {
        return NAME
    }

    override fun getConstants(): Map<String, Any?> {
        val constants: MutableMap<String, Any> =
            HashMap()
        constants["appStartTimeInMsSince1970"] = appStartTimeInMsSince1970
        // isTestEnvironment is true only when the androidx test InstrumentationRegistry class can
        // be loaded and its instrumentation arguments contain a detoxServer entry. In a normal
        // build the class lookup throws, the exception is swallowed, and the flag stays false.
        var isTest = false
        try {
            val clazz =
                Class.forName("androidx.test.platform.app.InstrumentationRegistry")
            val method = clazz.getMethod("getArguments")
            val arguments = method.invoke(null) as Bundle

            if (arguments.getString("detoxServer") != null) {
                isTest = true
            }
        } catch (ignored: Exception) {
        }
        constants["isTestEnvironment"] = isTest
        return constants
    }

    /**
     * The promise is only ever resolved, never rejected. Below API 28, with no current activity,
     * with no insets or cutout, or after any exception, it receives the zero map, or whatever
     * values were filled before the exception.
     */
    @ReactMethod
    override fun getSafeInset(promise: Promise) {
        val insets = Arguments.createMap()
        insets.putDouble("bottom", 0.0)
        insets.putDouble("left", 0.0)
        insets.putDouble("right", 0.0)
        insets.putDouble("top", 0.0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                var displayCutout: DisplayCutout? = null
                val activity = reactContext?.currentActivity
                if (activity == null) {
                    Log.w("MiscModule", "getSafeInset failed to find current activity")
                    promise.resolve(insets)
                    return
                }

                // Any link in the window, decor view and root window insets chain can be missing,
                // for example before the view is attached. A missing link leaves displayCutout
                // null.
                val window = activity.window
                if (window != null) {
                    val decorView = window.decorView
                    if (decorView != null) {
                        val windowInsets = decorView.rootWindowInsets
                        if (windowInsets != null) {
                            displayCutout = windowInsets.displayCutout
                        }
                    }
                }
                // The system display density converts cutout pixels to density-independent units.
                // A safeInsetTop of 96 px at density 3.0 is reported as 32.0.
                val pixelDensity = Resources.getSystem().displayMetrics.density
                if (displayCutout == null) {
                    Log.w("MiscModule", "getSafeInset failed to get displayCutout")
                    promise.resolve(insets)
                    return
                } else {
                    insets.putDouble(
                        "bottom",
                        displayCutout.safeInsetBottom / pixelDensity.toDouble()
                    )
                    insets.putDouble("left", displayCutout.safeInsetLeft / pixelDensity.toDouble())
                    insets.putDouble(
                        "right",
                        displayCutout.safeInsetRight / pixelDensity.toDouble()
                    )
                    insets.putDouble("top", displayCutout.safeInsetTop / pixelDensity.toDouble())
                }
            } catch (e: Exception) {
                Log.e("MiscModule", "getSafeInset got an exception", e)
            }
        }

        promise.resolve(insets)

    }

    /**
     * Opens the system app-details screen for this package. FLAG_ACTIVITY_NEW_TASK is needed
     * because the screen is started from the application context rather than from an Activity.
     */
    @ReactMethod
    fun openAppSettings() {
        val intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", reactContext?.packageName, null)
        intent.setData(uri)
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
        reactContext?.startActivity(intent)
    }

    /**
     * The per-app notification settings screen exists from API 26 (O). Older versions fall back to
     * the general app-details screen.
     */
    @ReactMethod
    override fun openAppNotificationSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, reactContext?.packageName)
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            reactContext?.startActivity(intent)
        } else {
            openAppSettings()
        }
    }

    /**
     * Writes a Crashlytics log line and then throws, so the crash report carries that breadcrumb.
     * Nothing here catches the exception.
     */
    @ReactMethod
    override fun forceNativeCrash() {
        Log.d("MiscModule", "Crashlytics - throw native crash")
        val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log("Forced test crash")
        throw RuntimeException("Test Crash")
    }

    /**
     * Tags later Crashlytics reports with this id. The id is also written to logcat.
     */
    @ReactMethod
    override fun crashlyticsSetUserId(userId: String) {
        Log.d("MiscModule", "Crashlytics - set userId to: $userId")
        val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setUserId(userId)
    }

    /**
     * Turns a JavaScript error into a Crashlytics non-fatal report. Each frame map becomes one
     * StackTraceElement. A null frame or a missing key falls back to "Unknown Function", "Unknown
     * File" and line -1. The message joins name and reason with a newline, so name TypeError and
     * reason "x is undefined" give "TypeError\nx is undefined".
     */
    @ReactMethod
    override fun recordCustomExceptionName(name: String, reason: String, frameArray: ReadableArray) {
        val size = frameArray.size()
        val elements = arrayOfNulls<StackTraceElement>(size)

        for (i in 0 until size) {
            val map = frameArray.getMap(i) ?: Arguments.createMap()

            var functionName = "Unknown Function"
            if (map.hasKey("functionName")) {
                functionName = map.getString("functionName") ?: functionName
            }
            val fileName = if (map.hasKey("fileName")) map.getString("fileName") ?: "Unknown File" else "Unknown File"
            val lineNumber = if (map.hasKey("lineNumber")) map.getInt("lineNumber") else -1

            elements[i] = StackTraceElement("", functionName, fileName, lineNumber)
        }

        val exception = Exception("$name\n$reason")
        exception.setStackTrace(elements.filterNotNull().toTypedArray<StackTraceElement>())
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    /**
     * The view is removed on the UI thread, because views may only be changed there. The weak
     * activity reference is cleared at once on the calling thread, before the posted block runs,
     * so a second call finds no activity and returns early.
     */
    @ReactMethod
    override fun dismissSplashScreen() {
        val activity = splashScreenActivity?.get()
        if (activity == null) {
            Log.w("MiscModule", "dismissSplashScreen failed to find current activity")
            return
        }
        activity.runOnUiThread {
            if (splashScreenView == null) {
                return@runOnUiThread
            }

            // The parent check covers an overlay that has already been detached from its
            // container.
            val parent = splashScreenView!!.parent
            if (parent is ViewGroup) {
                parent.removeView(splashScreenView)
            }
            splashScreenView = null
        }
        splashScreenActivity = WeakReference(null)
    }

    companion object {
        const val NAME: String = "LorleVik"

        /**
         * 0 means unset. Only the first call that stores a nonzero value sticks; later calls are
         * logged and ignored.
         */
        private var appStartTimeInMsSince1970: Long = 0

        /**
         * The overlay view is held strongly until it is dismissed; the activity is held only
         * through a WeakReference.
         */
        private var splashScreenView: View? = null
        private var splashScreenActivity: WeakReference<Activity?>? =
            WeakReference(null)

        @kotlin.jvm.JvmStatic
        fun setAppStartTime(now: Long) {
            if (appStartTimeInMsSince1970 != 0L) {
                Log.d(
                    "MiscModule",
                    "setAppStartTime called when appStartTimeInMsSince1970 was not 0! Ignoring!"
                )
                return
            }
            appStartTimeInMsSince1970 = now
        }

        /**
         * Covers the activity with the inflated launchScreen layout, filling the window on top of
         * its existing content. Each guard logs and returns without changing anything: when an
         * earlier overlay has not been dismissed, when the activity is null, or when the recorded
         * activity is still alive.
         */
        @kotlin.jvm.JvmStatic
        fun initSplashScreen(mainActivity: Activity?, launchScreen: Int) {
            if (splashScreenView != null) {
                Log.e("MiscModule", "Trying to init splash screen without dismissing the previous")
                return
            }

            if (mainActivity == null) {
                Log.e("MiscModule", "Trying to init splash screen with null activity")
                return
            }

            if (splashScreenActivity?.get() != null) {
                Log.e("MiscModule", "Trying to init splash screen when it was already initialized")
                return
            }

            val inflater = LayoutInflater.from(mainActivity)
            // The layout is inflated without a parent, so the layout params come from the
            // addContentView call below.
            splashScreenView = inflater.inflate(launchScreen, null)
            mainActivity.addContentView(
                splashScreenView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            splashScreenActivity = WeakReference(mainActivity)
        }
    }
}
