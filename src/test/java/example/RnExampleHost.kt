package example

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.events.BlackHoleEventDispatcher
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.events.EventDispatcherProvider
import com.lorlevik.LorleVikModule
import com.lorlevik.LorleVikPackage
import com.lorvovio.locall.misc.HLLorleVikModule
import com.lorvovio.locall.textinput.RCTEditText
import com.lorvovio.locall.textinput.RCTEditTextPackage
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.shadows.ShadowArguments
import stubs.shadows.ShadowCrashlyticsCommonUtils

/**
 * The host's part, as a React Native app's MainApplication and MainActivity do it: its package list, its
 * Firebase setup, a ReactApplicationContext, and modules and view managers taken by name.
 */
object RnHost {
    val packages: List<TurboReactPackage> = listOf(LorleVikPackage(), RCTEditTextPackage())

    // What the host's merged manifest holds: the Firebase registrars of its libraries, and Crashlytics' opt-in
    // flag, so reports stay on disk and nothing is sent.
    private val registrars = listOf(
        "com.google.firebase.crashlytics.CrashlyticsRegistrar",
        "com.google.firebase.sessions.FirebaseSessionsRegistrar",
        "com.google.firebase.installations.FirebaseInstallationsRegistrar",
        "com.google.firebase.datatransport.TransportRegistrar",
        "com.google.firebase.FirebaseCommonKtxRegistrar",
    )

    fun startFirebase(app: Application) {
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply { putBoolean("firebase_crashlytics_collection_enabled", false) }
        com.synevik.library.startFirebase(app, registrars)
    }

    /**
     * Stands in for the context of a bridgeless React instance, which needs the native runtime: it reports
     * bridgeless, so views need no bridge UIManager, and its events go nowhere, as there is no JS.
     */
    fun reactContext(app: Application): ReactApplicationContext {
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(app)
        return object : ReactApplicationContext(app), EventDispatcherProvider {
            override fun isBridgeless() = true
            override fun getEventDispatcher(): EventDispatcher = BlackHoleEventDispatcher.get()
        }
    }

    fun module(name: String, ctx: ReactApplicationContext): NativeModule? =
        packages.firstNotNullOfOrNull { it.getModule(name, ctx) }

    /** Like React Native's ViewManagerRegistry, the last manager of a name wins. */
    fun viewManager(name: String, ctx: ReactApplicationContext): ViewManager<*, *> =
        packages.flatMap { it.createViewManagers(ctx) }.last { it.name == name }

    fun resolve(call: (Promise) -> Unit): Any? {
        var result: Any? = null
        call(PromiseImpl({ result = it[0] }, null))
        return result
    }

    /** The JSON of the first file Crashlytics wrote under a name starting with [prefix], once it is whole. */
    fun crashlyticsRecord(app: Application, prefix: String): JSONObject {
        repeat(100) {
            app.filesDir.walk().firstOrNull { it.isFile && it.name.startsWith(prefix) }?.let { f ->
                runCatching { return JSONObject(f.readText()) }
            }
            Thread.sleep(100)
        }
        error("Crashlytics wrote no $prefix")
    }

    fun props(vararg keysAndValues: Any): ReactStylesDiffMap = ReactStylesDiffMap(JavaOnlyMap.of(*keysAndValues))

    fun a11yText(view: RCTEditText): CharSequence? = view.createAccessibilityNodeInfo().text
}

/** Runs every job of the React Native modules from the host's side and prints what each returned. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowCrashlyticsCommonUtils::class], instrumentedPackages = ["com.facebook.react.bridge"])
class RnExampleHost {
    private fun show(call: String, result: Any?) = println("$call -> $result")

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // MainApplication.onCreate
        LorleVikModule.setAppStartTime(System.currentTimeMillis())
        RnHost.startFirebase(app)
        val ctx = RnHost.reactContext(app)
        // MainActivity.onCreate, with a framework layout for the app's launch screen
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        LorleVikModule.initSplashScreen(activity, android.R.layout.simple_list_item_1)
        show("initSplashScreen: views over the content", content.childCount)
        ctx.onHostResume(activity)

        val pkg = RnHost.packages[0]
        show("LorleVikPackage module infos", pkg.reactModuleInfoProvider.reactModuleInfos.values.map {
            "${it.name()} hasConstants=${it.hasConstants()} isTurbo=${it.isTurboModule} isCxx=${it.isCxxModule}"
        })
        show("LorleVikPackage.getModule(\"Other\")", pkg.getModule("Other", ctx))
        val lv = RnHost.module("LorleVik", ctx) as LorleVikModule
        show("LorleVik.getConstants", lv.constants)
        show("LorleVik.getSafeInset", RnHost.resolve(lv::getSafeInset))
        lv.openAppSettings()
        show("LorleVik.openAppSettings started", shadowOf(app).nextStartedActivity.let { "${it.action} ${it.data}" })
        lv.openAppNotificationSettings()
        show("LorleVik.openAppNotificationSettings started", shadowOf(app).nextStartedActivity.let { "${it.action} ${it.extras}" })
        lv.crashlyticsSetUserId("u1")
        show("LorleVik.crashlyticsSetUserId: Crashlytics user-data", RnHost.crashlyticsRecord(app, "user-data"))
        val frame = JavaOnlyMap.of("functionName", "render", "fileName", "App.js", "lineNumber", 12)
        lv.recordCustomExceptionName("TypeError", "x is undefined", JavaOnlyArray.of(frame, JavaOnlyMap()))
        val event = RnHost.crashlyticsRecord(app, "event")
        show("LorleVik.recordCustomExceptionName: Crashlytics exception", event.getJSONObject("app").getJSONObject("execution").getJSONObject("exception"))
        show("LorleVik.forceNativeCrash", runCatching { lv.forceNativeCrash() }.exceptionOrNull())
        lv.dismissSplashScreen()
        show("LorleVik.dismissSplashScreen: views over the content", content.childCount)
        lv.dismissSplashScreen()
        show("LorleVik.dismissSplashScreen again: views over the content", content.childCount)

        val hl = HLLorleVikModule(ctx)
        show("HLLorleVik (unregistered, called directly) forceNativeCrash", runCatching { hl.forceNativeCrash() }.exceptionOrNull())

        val manager = RnHost.viewManager("AndroidTextInput", ctx)
        val themed = ThemedReactContext(ctx, activity)
        val input = manager.createView(1, themed, null, null, null) as RCTEditText
        show("AndroidTextInput manager creates", input.javaClass.name)
        input.contentDescription = "Name"
        input.hint = "Enter name"
        show("RCTEditText a11y text, label and hint", RnHost.a11yText(input))
        input.setText("Ann")
        show("RCTEditText a11y text, label and text", RnHost.a11yText(input))
        val plain = manager.createView(2, themed, RnHost.props("announceLabelFirst", false), null, null) as RCTEditText
        plain.contentDescription = "Name"
        plain.setText("Ann")
        show("RCTEditText a11y text, announceLabelFirst=false", RnHost.a11yText(plain))
    }
}
