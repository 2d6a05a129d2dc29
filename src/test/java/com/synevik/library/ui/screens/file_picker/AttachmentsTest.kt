/*
 * Checks attachments in the chat screen: a gallery image, a document from the system picker, an
 * oversized file, a received image's previewer and share, and a hidden attach button. DeviceFiles
 * is registered for the media store and the docs.test authority. It serves names, sizes, types and
 * bytes from one shared map that startDevice refills before each test. Each test opens the chat
 * through openChat, acts on views found by id or reflection, and polls with waitUi until the views
 * and StandInServer's records agree. Records are counted beforehand to tell new ones from old.
 * closeScreens destroys every screen opened and turns attachments back on.
 */
package com.synevik.library.ui.screens.file_picker

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.SdkTestApp
import com.synevik.library.StandInServer
import com.synevik.library.initialize
import com.synevik.library.user
import com.synevik.library.core.SyneVik
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.messages.HcImagePartView
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/** The device's files, as the media store and a document provider serve them. */
class DeviceFiles : ContentProvider() {
    /**
     * size defaults to the byte count but can be set apart from it, so a file can report a large
     * size through the cursor while carrying only a few bytes; for "%PDF-1.4 terms" the default is
     * 14.
     */
    class Item(val name: String, val type: String, val bytes: ByteArray, val size: Long = bytes.size.toLong())

    /**
     * One map for every registered instance of the provider, keyed by full content Uri; as a
     * companion field it outlives a test, which is why startDevice clears it first, and its
     * insertion order is kept.
     */
    companion object { val items = LinkedHashMap<Uri, Item>() }

    override fun onCreate() = true
    override fun getType(uri: Uri) = items[uri]?.type
    /**
     * A query on an item's exact Uri returns one row with its display name and size, which is how
     * a picked file's name and size are read; the size is Item.size, not the byte count.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = items[uri]?.let {
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(it.name, it.size)) }
    } ?: MatrixCursor(p!!).apply {
        // Any other Uri is taken as a collection: every item whose Uri extends it by further path
        // segments gives a row in the caller's projection, with _ID holding the last segment as a
        // number and every other column 0. For the images collection that yields ids 1 and 2. The
        // projection must be non-null here.
        items.keys.filter { "$it".startsWith("$uri/") }.forEach { u -> addRow(p.map { if (it == MediaStore.MediaColumns._ID) u.lastPathSegment!!.toLong() else 0L }.toTypedArray()) }
    }
    /**
     * Copies the item's bytes to a new temporary file and opens it read-only whatever mode is
     * asked; the Uri must be a known item.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("dev", null).apply { writeBytes(items[uri]!!.bytes) }, ParcelFileDescriptor.MODE_READ_ONLY)
    /**
     * Writes change nothing: insert gives no Uri, and update and delete report no rows changed.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

/** Attachments in the chat screen as a host opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class AttachmentsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /** A 10×30 picture. */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(10, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    @Before
    fun startDevice() {
        // The host's WorkManager, as its initializer would start it.
        val config = Configuration.Builder().build()
        // Installs a WorkManager built on a default Configuration as the instance WorkManager
        // hands out, without the androidx initializer running.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
        DeviceFiles.items.clear()
        // Two gallery images, cat.png at id 1 and dog.png at id 2 (index plus one), both the same
        // 10×30 PNG; the image test expects cat.png at the first image position.
        listOf("cat", "dog").forEachIndexed { i, n ->
            DeviceFiles.items[Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "${i + 1}")] = DeviceFiles.Item("$n.png", "image/png", png)
        }
        // Registers DeviceFiles under the media store's authority, "media", and under "docs.test";
        // both instances read the same companion map, so Uris of either authority resolve to its
        // items.
        listOf("media", "docs.test").forEach { Robolectric.setupContentProvider(DeviceFiles::class.java, it) }
    }

    /**
     * Every activity controller a test builds, kept so closeScreens can take each through its end
     * of life.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreens() {
        // Pause, stop, destroy, in the lifecycle's order.
        screens.forEach { it.pause().stop().destroy() }
        // Sets allow_file_attachment back to true on StandInServer after every test, so the test
        // that turns it off leaves it on for the next one.
        post("_agent/application", JSONObject().put("attributes", JSONObject().put("allow_file_attachment", true)))
    }

    /**
     * Sends body as JSON to StandInServer's path; reading the response stream completes the
     * request, and an error status makes it throw, which fails the calling test.
     */
    private fun post(path: String, body: JSONObject) = (URL(StandInServer.baseUrl + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(body.toString().toByteArray()) }
        inputStream.close()
    }

    /** Runs the main looper, its clock included, until [done] holds. */
    private fun waitUi(what: String, done: () -> Boolean) {
        // Thirty seconds of real time, checked each round; done is tested first, so a condition
        // that already holds returns at once.
        val end = System.currentTimeMillis() + 30000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Each round moves the looper's clock 50 ms, running posted and delayed work, then
            // sleeps 20 ms of real time so background threads such as network calls can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Initializes the SDK as userId and sends a first message, waiting for its result, so the user
     * has a chat before the screen opens.
     */
    private fun openChat(userId: String): HcChatFragment {
        initialize(user(userId))
        Result<String>().also { SyneVik.sendMessage("Hi", false, it) }.await("first message")
        // showChatScreen starts the main activity through the application; Robolectric records
        // that intent, and the activity is built from it so it sees the same extras.
        SyneVik.showChatScreen()
        val activity = Robolectric.buildActivity(SyneVikMainActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { screens += it }.get()
        var chat: HcChatFragment? = null
        // The chat fragment may be attached after setup, so the lookup is repeated each round
        // until it is resumed.
        waitUi("chat") { chat = activity.supportFragmentManager.fragments.filterIsInstance<HcChatFragment>().firstOrNull(); chat?.isResumed == true }
        // At least one message row must be laid out before the chat is returned.
        waitUi("messages") { chat!!.messages().childCount > 0 }
        return chat!!
    }

    private fun HcChatFragment.messages() = requireView().findViewById<RecyclerView>(R.id.messages_list)
    /**
     * The attach button is the private attachButton field of the HcInputView in
     * message_area_container, read by reflection; renaming that field breaks this lookup.
     */
    private fun HcChatFragment.attachButton() = HcInputView::class.java.getDeclaredField("attachButton")
        .apply { isAccessible = true }.get(requireView().findViewById(R.id.message_area_container)) as View
    /**
     * Depth-first search of the message list for HcImagePartView rows; it does not look inside a
     * found row, and only rows attached to the RecyclerView are seen.
     */
    private fun HcChatFragment.images(): List<HcImagePartView> = mutableListOf<HcImagePartView>().also { found ->
        fun walk(v: View) { if (v is HcImagePartView) found += v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(messages())
    }
    /**
     * An image row counts as loading while its icon container is visible.
     */
    private fun HcImagePartView.loading() = findViewById<View>(R.id.hc_icon_container).isVisible
    /**
     * Null until the image view holds a BitmapDrawable.
     */
    private fun HcImagePartView.picture() = (findViewById<ImageView>(R.id.hc_image).drawable as? BitmapDrawable)?.bitmap
    private fun uploads() = StandInServer.list("uploads")
    /**
     * True once any message on StandInServer has, as its first file, the cdn_name the upload was
     * given; messages without files are skipped.
     */
    private fun sentFile(upload: JSONObject) = StandInServer.list("messages")
        .any { it.optJSONArray("files")?.optJSONObject(0)?.optString("cdn_name") == upload.getString("cdn_name") }

    private fun openPicker(chat: HcChatFragment): MediaPickerBottomSheet {
        // Asserts the button is shown before clicking, so a hidden button fails here rather than
        // as a picker timeout.
        assertTrue(chat.attachButton().isVisible)
        chat.attachButton().performClick()
        var sheet: MediaPickerBottomSheet? = null
        // The picker is a child fragment of the chat, ready once its view exists.
        waitUi("picker") { sheet = chat.childFragmentManager.fragments.filterIsInstance<MediaPickerBottomSheet>().firstOrNull(); sheet?.view != null }
        return sheet!!
    }

    private fun MediaPickerBottomSheet.list(id: Int) = requireView().findViewById<RecyclerView>(id)

    @Test
    fun attachAnImageFromTheGallery() {
        // Media permissions are granted up front, which makes the picker show the gallery; the
        // next test grants none.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val chat = openChat("u-image")
        val sheet = openPicker(chat)
        val gallery = sheet.list(R.id.media_list)
        // The camera tile, then the device's two images.
        waitUi("gallery") { gallery.isVisible && gallery.adapter!!.itemCount == 3 && gallery.findViewHolderForAdapterPosition(1) != null }
        // With the gallery shown the menu holds two entries, one fewer than without permission.
        assertEquals(2, sheet.list(R.id.menu_list).adapter!!.itemCount)
        // Uploads already on the server, so a new one is recognised by the count growing.
        val before = uploads().size
        // Position 1 is the first image after the camera tile, cat.png.
        gallery.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The row appears with its loading icon while the upload runs, and must then settle with
        // no row still loading.
        waitUi("image in progress") { chat.images().any { it.loading() } }
        waitUi("upload done") { uploads().size > before && chat.images().none { it.loading() } }
        // The newest upload is taken as this test's; its name and type come from DeviceFiles.
        val upload = uploads().last()
        assertEquals("cat.png", upload.getString("original_filename"))
        assertEquals("image/png", upload.getString("type"))
        // The upload counts as sent only once a message carries its cdn_name. The check that
        // follows wants a row loaded from that cdn_name whose picture keeps the source's 1:3
        // shape: the 10×30 PNG scaled to 120 wide must be 360 high.
        waitUi("file message") { sentFile(upload) }
        // The row shows the picture from the server's address, scaled to the row with its own proportions.
        waitUi("picture") { chat.images().any { it.realUrl == upload.getString("cdn_name") && it.picture()?.run { width > 1 && height == 3 * width } == true } }
    }

    @Test
    fun withoutMediaPermissionThePickerOffersTheCameraAndNoGallery() {
        // No permission is granted here, so the gallery stays hidden and the menu gains a third
        // entry.
        val sheet = openPicker(openChat("u-noperm"))
        assertFalse(sheet.list(R.id.media_list).isVisible)
        assertEquals(3, sheet.list(R.id.menu_list).adapter!!.itemCount)
    }

    private fun pickDocument(chat: HcChatFragment, item: DeviceFiles.Item) {
        // A Uri under docs.test, so DeviceFiles answers the SDK's queries and reads for it; the
        // item replaces whatever an earlier call stored there.
        val uri = Uri.parse("content://docs.test/doc/1")
        DeviceFiles.items[uri] = item
        val menu = openPicker(chat).list(R.id.menu_list)
        // The system-picker entry is the menu's last one, whether the menu has two entries or
        // three.
        val last = menu.adapter!!.itemCount - 1
        // Its view holder exists only once the list has laid it out.
        waitUi("menu") { menu.findViewHolderForAdapterPosition(last) != null }
        menu.findViewHolderForAdapterPosition(last)!!.itemView.performClick()
        // Robolectric records startActivityForResult instead of launching anything; the test
        // checks it asked for ACTION_OPEN_DOCUMENT, then answers with RESULT_OK and the Uri, as if
        // the user had chosen the file.
        val request = shadowOf(chat.requireActivity()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(chat.requireActivity()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun attachADocumentThroughTheSystemPicker() {
        val chat = openChat("u-doc")
        val before = uploads().size
        pickDocument(chat, DeviceFiles.Item("terms.pdf", "application/pdf", "%PDF-1.4 terms".toByteArray()))
        waitUi("upload") { uploads().size > before }
        val upload = uploads().last()
        assertEquals("terms.pdf", upload.getString("original_filename"))
        // "%PDF-1.4 terms" is 14 bytes, and size defaults to that, so the server must record 14.
        assertEquals(14, upload.getInt("size"))
        waitUi("file message") { sentFile(upload) }
    }

    @Test
    fun aFileOverTheSizeLimitIsRefused() {
        val chat = openChat("u-big")
        val uploads = uploads().size
        val messages = StandInServer.list("messages").size
        // Only 8 bytes stand behind it, but the cursor reports 16194305 as its size, so the
        // refusal can only come from the reported size.
        pickDocument(chat, DeviceFiles.Item("huge.zip", "application/zip", ByteArray(8), size = 16194305))
        val popup = chat.requireView().findViewById<View>(R.id.popup_view)
        // The refusal shows as the hc_error_file_size text in the chat's popup.
        waitUi("size error") { popup.findViewById<TextView>(R.id.text)?.text == app.getString(R.string.hc_error_file_size) }
        // Nothing was uploaded and no message sent.
        assertEquals(uploads, uploads().size)
        assertEquals(messages, StandInServer.list("messages").size)
    }

    @Test
    fun tappingAnImageOpensThePreviewerWhichShares() {
        val chat = openChat("u-preview")
        // The server's ids for this user's customer and their newest chat, needed to post into
        // that chat as an agent.
        val customerId = StandInServer.customer("u-preview")!!.getInt("id")
        val chatId = StandInServer.list("chats").last { it.getInt("customerId") == customerId }.getInt("id")
        val file = JSONObject().put("cdn_name", "photo.png").put("resource_type", "image").put("extension", "png").put("size", 8)
        // An agent message with empty text and one image file, which the chat shows as an image
        // row.
        post("_agent/message", JSONObject().put("chatId", chatId).put("text", "").put("files", JSONArray().put(file)))
        waitUi("image message") { chat.images().isNotEmpty() }
        chat.images().first().performClick()
        // The tap starts the previewer, recorded rather than run; its PreviewerModel url must end
        // with the file's cdn_name.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(HCImagePreviewerActivity::class.java.name, started.component!!.className)
        val url = started.getParcelableExtra<PreviewerModel>("model")!!.url!!
        assertTrue(url, url.endsWith("/photo.png"))

        // Public folders lie in external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // The previewer is built from the very intent the chat started, so it gets the same model.
        val previewer = Robolectric.buildActivity(HCImagePreviewerActivity::class.java, started).setup().also { screens += it }.get()
        // Share first enqueues a download with the system DownloadManager.
        previewer.findViewById<View>(R.id.action_share).performClick()
        // The system's download manager fetches the file and says so.
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The request's id is found among 0 to 2, and its Uri must be the previewer's url.
        val id = (0L..2L).first { dm.getRequest(it) != null }
        assertEquals(url, shadowOf(dm.getRequest(id)).uri.toString())
        // Plays the download manager's part: the file is written where a finished download to
        // Downloads would be, the request is marked successful and the completion broadcast is
        // sent with its id.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "photo.png").apply { parentFile!!.mkdirs() }.writeBytes(png)
        shadowOf(dm.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // The share then starts a chooser; peek leaves it queued for the next line to take.
        waitUi("share sheet") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared EXTRA_STREAM must be a content Uri whose authority is the host package name
        // plus ".synevik.picker.provider".
        assertEquals("${app.packageName}.synevik.picker.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        // A tap on the picture hides the controls that show at start.
        previewer.findViewById<View>(R.id.photo_view).performClick()
        // Hidden means GONE here, not INVISIBLE.
        waitUi("controls hidden") { previewer.findViewById<View>(R.id.toolbar).visibility == View.GONE }
    }

    @Test
    fun attachmentsDisallowedByTheApplicationHideTheAttachButton() {
        // Turns attachments off for the application on StandInServer before the chat opens;
        // closeScreens turns them back on.
        post("_agent/application", JSONObject().put("attributes", JSONObject().put("allow_file_attachment", false)))
        assertFalse(openChat("u-noattach").attachButton().isVisible)
    }
}
