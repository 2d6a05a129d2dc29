/*
 * Robolectric tests of the LorleVik native module and its package, built for each test through
 * RnHost on the test Application. Each test checks what the platform records: the constants map,
 * the safe-area inset resolved through the module's promise, activities started on the shadowed
 * app, Crashlytics records read back through RnHost, and the content view of a set-up Activity.
 * ShadowArguments and ShadowCrashlyticsCommonUtils are installed as shadows. The React bridge
 * package is instrumented so shadows apply to its classes.
 */
package com.lorlevik

import android.app.Activity
import android.graphics.Insets
import android.os.Looper
import android.provider.Settings
import android.view.DisplayCutout
import android.view.InsetsState
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import example.RnHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.shadows.ShadowArguments
import stubs.shadows.ShadowCrashlyticsCommonUtils

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowCrashlyticsCommonUtils::class], instrumentedPackages = ["com.facebook.react.bridge"])
class LorleVikModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = RnHost.reactContext(app)
    private val module = RnHost.module("LorleVik", ctx) as LorleVikModule

    /**
     * The value getSafeInset resolves, as RnHost.resolve returns it, compared as a HashMap.
     */
    private fun safeInset() = (RnHost.resolve(module::getSafeInset) as ReadableMap).toHashMap()

    @Test
    fun constantsGiveTheFirstStartTimeAndNoTestRun() {
        // The start time is kept once per process: a host run earlier in this JVM may have set it already.
        val earlier = module.constants["appStartTimeInMsSince1970"] as Long
        // Only the first value set may count, so the second call must not replace it. The expected
        // time is either the one already in place or the first one set here.
        LorleVikModule.setAppStartTime(1_700_000_000_000)
        LorleVikModule.setAppStartTime(1_800_000_000_000)
        val first = if (earlier != 0L) earlier else 1_700_000_000_000
        assertEquals(mapOf("appStartTimeInMsSince1970" to first, "isTestEnvironment" to false), module.constants)
    }

    @Test
    fun safeInsetIsZeroWithoutAnActivity() {
        // With no current activity, every side is 0.0.
        assertEquals(mapOf("top" to 0.0, "left" to 0.0, "bottom" to 0.0, "right" to 0.0), safeInset())
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun safeInsetGivesTheCutoutInDp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The window manager reports a cutout of 96 px at the top and 30 px at the bottom.
        val insets = activity.window.decorView.viewRootImpl.insetsController
        insets.onStateChanged(InsetsState(insets.state, true).apply { setDisplayCutout(DisplayCutout(Insets.of(0, 96, 0, 30), null, null, null, null)) })
        // Runs the posted inset dispatch before the module reads the insets.
        shadowOf(Looper.getMainLooper()).idle()
        // Makes this activity the context's current one, the window the insets are read from.
        ctx.onHostResume(activity)
        // xxhdpi is 3 px per dp: 96 / 3 = 32 at the top and 30 / 3 = 10 at the bottom.
        assertEquals(mapOf("top" to 32.0, "left" to 0.0, "bottom" to 10.0, "right" to 0.0), safeInset())
    }

    @Test
    fun openAppSettingsStartsTheAppDetails() {
        module.openAppSettings()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // A package: URI for this app selects its own details screen.
        assertEquals("package:${app.packageName}", started.dataString)
    }

    @Test
    fun openAppNotificationSettingsStartsTheAppsNotificationSettings() {
        module.openAppNotificationSettings()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.action)
        // Notification settings name the app through an extra, not through the data URI.
        assertEquals(app.packageName, started.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun crashlyticsRecordsTheUserId() {
        // Firebase is started before any Crashlytics call.
        RnHost.startFirebase(app)
        module.crashlyticsSetUserId("u1")
        assertEquals("u1", RnHost.crashlyticsRecord(app, "user-data").getString("userId"))
    }

    @Test
    fun crashlyticsRecordsTheJsExceptionWithItsFrames() {
        RnHost.startFirebase(app)
        val frame = JavaOnlyMap.of("functionName", "render", "fileName", "App.js", "lineNumber", 12)
        // The second frame is an empty map, to check the values used for missing fields.
        module.recordCustomExceptionName("TypeError", "x is undefined", JavaOnlyArray.of(frame, JavaOnlyMap()))
        val exception = RnHost.crashlyticsRecord(app, "event").getJSONObject("app").getJSONObject("execution").getJSONObject("exception")
        // The reason is the name and the message joined by a newline.
        assertEquals("TypeError\nx is undefined", exception.getString("reason"))
        val frames = exception.getJSONArray("frames").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        assertEquals(
            listOf(".render App.js 12", ".Unknown Function Unknown File 0"),
            frames.map { "${it.getString("symbol")} ${it.getString("file")} ${it.getInt("offset")}" }
        )
    }

    @Test
    fun forceNativeCrashThrows() {
        RnHost.startFirebase(app)
        assertEquals("Test Crash", assertThrows(RuntimeException::class.java) { module.forceNativeCrash() }.message)
    }

    @Test
    fun splashScreenCoversTheContentUntilDismissed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val appView = View(activity).also { activity.setContentView(it) }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        fun children() = (0 until content.childCount).map { content.getChildAt(it) }
        // simple_list_item_1 inflates to a TextView, which must be added over the app view as the
        // second child.
        LorleVikModule.initSplashScreen(activity, android.R.layout.simple_list_item_1)
        val splash = content.getChildAt(1) as TextView
        assertEquals(listOf(appView, splash), children())
        module.dismissSplashScreen()
        assertEquals(listOf(appView), children())
        // A second dismiss, with no splash showing, leaves the content as it is.
        module.dismissSplashScreen()
        assertEquals(listOf(appView), children())
    }

    @Test
    fun packageDescribesTheModuleAndYieldsNoOther() {
        val pkg = RnHost.packages.first { it is LorleVikPackage }
        val info = pkg.reactModuleInfoProvider.reactModuleInfos.values.single()
        assertEquals(
            listOf("LorleVik", "LorleVik", false, false, true, false, false),
            listOf(info.name(), info.className(), info.canOverrideExistingModule(), info.needsEagerInit(), info.hasConstants(), info.isCxxModule, info.isTurboModule)
        )
        // Any other name yields no module.
        assertNull(pkg.getModule("Other", ctx))
    }
}
