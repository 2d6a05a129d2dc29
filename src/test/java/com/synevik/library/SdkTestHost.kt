package com.synevik.library

import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.di.restBaseUrl
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The stand-in server (stubs/server), started once per JVM on a free loopback port (its packages installed first
 * when missing), and stopped when the JVM ends. Its URL is kept in a system property, as each Robolectric sandbox
 * loads this class anew. It is reached as [HOST], a name that the test JVM's hosts file (src/test/resources/hosts,
 * set in pom.xml) gives to this machine, as the SDK takes only web addresses with a named host as images to preview.
 */
object StandInServer {
    const val HOST = "standin.test"
    const val ORG = "demo"
    const val APP_ID = 7
    const val SECRET = "app-secret-7"

    val baseUrl: String
        get() = synchronized(System.getProperties()) {
            System.getProperty("standin.baseUrl") ?: start().also { System.setProperty("standin.baseUrl", it) }
        }

    private fun start(): String {
        if (!File("stubs/server/node_modules").exists()) {
            ProcessBuilder("npm", "ci").directory(File("stubs/server")).inheritIO().start().waitFor()
        }
        val process = ProcessBuilder("node", "server.js", "--port", "0", "--host", HOST).directory(File("stubs/server"))
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        return process.inputStream.bufferedReader().readLine().removePrefix("BASE_URL ").trim()
    }

    private fun call(method: String, path: String, body: JSONObject? = null): JSONObject {
        val c = URL(baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    fun state(): JSONObject = call("GET", "_agent/state")

    /** An agent's reply in the chat. */
    fun agentMessage(chatId: Int, text: String) = call("POST", "_agent/message", JSONObject().put("chatId", chatId).put("text", text))

    fun customerChanged(customerId: Int, blocked: Boolean) =
        call("POST", "_agent/customer-changed", JSONObject().put("customerId", customerId).put("blocked", blocked))

    fun list(name: String): List<JSONObject> = state().getJSONArray(name).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    fun customer(userId: String): JSONObject? = list("customers").lastOrNull { it.optString("user_id") == userId }
}

/**
 * The host app of the tests: it points the SDK at the stand-in server before the SDK's init provider runs.
 * Each test gets a new Application, as a new process would; the SDK's statics from the last test go first.
 */
class SdkTestApp : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        restBaseUrl = StandInServer.baseUrl; org.robolectric.shadows.ShadowLog.stream = System.out
        runCatching { SyneVik.koinApp.close() }
        SyneVik::class.java.getDeclaredField("router").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The device is online, Firebase starts as in a host app with push, and the manifest's providers start before
     * onCreate, as the platform does; Robolectric leaves these out.
     */
    override fun onCreate() {
        startFirebase(this, pushRegistrars)
        val cm = getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        super.onCreate()
    }
}

/** The Firebase registrars that a host app's merged manifest holds for push (firebase-messaging and what it needs). */
val pushRegistrars = listOf(
    "com.google.firebase.messaging.FirebaseMessagingRegistrar",
    "com.google.firebase.installations.FirebaseInstallationsRegistrar",
)

/**
 * The host's Firebase setup: the component [registrars] put where the package manager serves them, as a host's
 * merged manifest would, and Firebase started with options built in code.
 */
fun startFirebase(app: Application, registrars: List<String>) {
    shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
        packageName = app.packageName
        name = ComponentDiscoveryService::class.java.name
        metaData = Bundle().apply {
            registrars.forEach { putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar") }
        }
    })
    FirebaseApp.clearInstancesForTest()
    FirebaseApp.initializeApp(
        app,
        FirebaseOptions.Builder()
            .setApplicationId("1:1234567890:android:0123456789abcdef")
            .setApiKey("AIza" + "0".repeat(35))
            .setProjectId("example-host")
            .build()
    )
}

/**
 * Runs the main looper until [done] holds, as the app's main thread would while network replies arrive. Its clock
 * moves on too, 16 ms a step, so screens draw their frames (their endless spinners would keep a free-running frame
 * clock from ever idling) and lift the barrier that holds back plain posts, such as the replies of Firebase's tasks.
 */
fun waitFor(what: String, timeoutMs: Long = 30000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (done()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** A callback that keeps what came back. */
class Result<T> : Callback<T>() {
    @Volatile var value: Any? = NONE
    @Volatile var error: String? = null
    val done get() = value !== NONE || error != null

    override fun onSuccess(result: T) { value = result }
    override fun onError(message: String) { error = message }

    fun await(what: String): Result<T> = apply { waitFor(what) { done } }

    companion object { val NONE = Any() }
}

fun user(userId: String, name: String = "Ann"): HCUser =
    HCUser.Builder().withUserId(userId).withName(name).withEmail("$userId@example.com").build()

/** SyneVik.initialize, waiting for its callback. */
fun initialize(user: HCUser? = null): Result<Any?> =
    Result<Any?>().also { SyneVik.initialize(StandInServer.ORG, StandInServer.APP_ID, StandInServer.SECRET, user, null, it) }
        .await("initialize")

fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
