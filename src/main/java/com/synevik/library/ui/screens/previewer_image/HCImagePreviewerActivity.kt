/*
 * Full-screen image previewer. A PreviewerModel is passed under the "model" intent extra and read
 * in onCreate. Its url, uri or sUri, whichever is first non-null, is loaded into the photo view
 * with Coil, and the sender name and a sent-time label are filled in. Tapping the photo fades the
 * toolbar and bottom bar. A vertical swipe fades the content and system bars, then goes through
 * the back dispatcher, which finishes with a fade-out. The share button re-reads the same extra
 * and either downloads the url through the DownloaderDelegate, whose listener drives the button's
 * loading state and toasts, or shares a local uri directly.
 */
package com.synevik.library.ui.screens.previewer_image

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import coil.imageLoader
import coil.request.ImageRequest

import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.databinding.ActivityHcImageViewerBinding
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.base.HCBaseActivity
import com.synevik.library.utils.extensions.*
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.upload_download.DownloaderDelegate
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout

import org.koin.android.ext.android.inject

open class HCImagePreviewerActivity : HCBaseActivity() {

    companion object {
        /**
         * Puts the model under the "model" key, which loadModelFromIntent and shareFromIntent both
         * read back, and opens the screen with a custom fade-in/fade-out pair instead of the
         * default transition.
         */
        internal fun start(
            context: Context,
            model: PreviewerModel,
        ) {
            val intent = Intent(context, HCImagePreviewerActivity::class.java)
            intent.putExtra("model", model)
            context.startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.anim_hc_fade_in,
                    R.anim.anim_hc_fade_out
                ).toBundle()
            )
        }
    }

    private lateinit var binding: ActivityHcImageViewerBinding
    /**
     * Starts true because the toolbar and bottom bar are visible when the layout is inflated; only
     * toggleControls flips it.
     */
    private var controlsVisible = true

    /**
     * Lazy is needed because logger is declared below this property: an eager initializer would
     * read logger before its inject delegate exists. The delegate is first built in onResume,
     * after onCreate, so binding is initialized before any callback touches it.
     */
    private val downloaderDelegate by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DownloaderDelegate(this, logger).also { d ->
            d.listener = object : DownloaderDelegate.Listener {

                override fun onShareReady(uri: SUri) {
                    binding.actionShare.isLoading = false
                    share(uri)
                }

                override fun onUriUnavailable() {
                    binding.actionShare.isLoading = false
                    showToast(
                        this@HCImagePreviewerActivity,
                        messageRes = R.string.hc_sharing_error,
                        backgroundColor = Color.parseColor("#FF1D1D26")
                    )
                }

                // onStarted is the only callback that turns the spinner on; every other callback
                // turns it off before reporting the outcome.
                override fun onStarted() {
                    binding.actionShare.isLoading = true
                }

                override fun onSaved() {
                    binding.actionShare.isLoading = false
                    showToast(
                        this@HCImagePreviewerActivity,
                        messageRes = R.string.hc_download_image_saving_complete,
                        backgroundColor = Color.parseColor("#FF1D1D26")
                    )
                }

                override fun onDownloadComplete() {
                    binding.actionShare.isLoading = false
                    showToast(
                        this@HCImagePreviewerActivity,
                        messageRes = R.string.hc_download_loading_complete,
                        backgroundColor = Color.parseColor("#FF1D1D26")
                    )
                }

                override fun onDownloadError() {
                    binding.actionShare.isLoading = false
                    showToast(
                        this@HCImagePreviewerActivity,
                        messageRes = R.string.hc_saving_error,
                        backgroundColor = Color.parseColor("#FF1D1D26")
                    )
                }
            }
        }
    }

    private val logger: HcLogger by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge drawing is enabled before super.onCreate, and applyWindowInsets then pads
        // the root so content is not drawn under the system bars.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityHcImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
        // Keeps light status-bar icons, which stay readable on the dark background.
        WindowCompat.getInsetsController(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = false
        // Any back press, from the button, the swipe or the system, ends in handleBackPressed, so
        // each exit uses the same fade-out.
        onBackPressedDispatcher.addCallback { handleBackPressed(this) }
        sendEventWithScreen(this, SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.IMAGE_PREVIEW)
        window.navigationBarColor = HcColorDelegate.navigationBarColor
        binding.photoView.apply {
            setupPhotoView()
            setOnClickListener(::onPhotoClick)
        }
        binding.swipeDismiss.apply {
            setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL)
            setOnSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {

                override fun onSwipeProgress(
                    fractionAnchor: Float,
                    fractionScreen: Float,
                ) {
                    // Fade the content and system bars as the swipe progresses
                    val fraction = 1 - fractionAnchor
                    binding.contentLayout.alpha = fraction
                    // The fade uses the distance from the anchor. For fractionAnchor 0.25,
                    // fraction is 0.75: content alpha is 0.75 and the bar colour alpha is (255 *
                    // 0.75).toInt() = 191. At fractionAnchor 0 everything is fully opaque.
                    val color = ColorUtils.setAlphaComponent(
                        Color.parseColor("#FF1D1D26"),
                        (255 * fraction).toInt()
                    )
                    setStatusBarColorCompat(this@HCImagePreviewerActivity, color)
                    window.navigationBarColor = color
                }

                // A completed swipe is routed through the dispatcher rather than calling finish
                // directly, so it gets the same exit transition as a back press.
                override fun onSwipeBack(dragEdge: SwipeBackLayout.DragEdge) {
                    onBackPressedDispatcher.onBackPressed()
                }
            })
        }
        binding.actionBack.setOnClickListener(::onBackClick)
        binding.actionShare.setOnClickListener(::onShareClick)
        loadModelFromIntent()
    }

    override fun onPause() {
        super.onPause()
        sendEventWithScreen(this, SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.IMAGE_PREVIEW)
        downloaderDelegate.unregisterReceiver()
    }

    override fun onResume() {
        super.onResume()
        downloaderDelegate.registerReceiver()
    }

    /**
     * Applies system-bar insets as padding on the root view and returns the insets unconsumed, so
     * child views still receive them.
     */
    private fun applyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        return windowInsets
    }

    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun handleBackPressed(callback: OnBackPressedCallback) {
        // From API 34 the close transition is set with overrideActivityTransition; older versions
        // use the deprecated overridePendingTransition. Both use no enter animation and a fade-out
        // exit.
        if (Build.VERSION.SDK_INT >= 34) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                0,
                android.R.anim.fade_out
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, android.R.anim.fade_out)
        }
        finish()
    }

    private fun onPhotoClick(view: View) {
        toggleControls()
    }

    private fun onShareClick(view: View) {
        shareFromIntent()
    }

    private fun loadModelFromIntent() {
        // With no extras at all the method returns silently and the screen stays empty. Only a
        // bundle without a parcelable model shows the error toast and closes.
        val extras = intent.extras ?: return
        val model: PreviewerModel? = extras.getParcelable("model")
        if (model == null) {
            showToast(
                this,
                messageRes = R.string.hc_error_handler_unknown,
                backgroundColor = Color.parseColor("#FF1D1D26")
            )
            finish()
        } else {
            bindMessage(model)
        }
    }

    private fun shareFromIntent() {
        // The model is read again from the intent instead of being kept in a field, so sharing
        // depends on the launch extra still being present.
        val model: PreviewerModel? = intent.getParcelableExtra("model")
        if (model == null) {
            showToast(
                this,
                messageRes = R.string.hc_sharing_error,
                backgroundColor = Color.parseColor("#FF1D1D26")
            )
        } else {
            // Sources are checked in the same order as bindMessage: url, then uri, then sUri. The
            // name is the last path segment, so "a/b/photo.png" gives "photo.png". A path ending
            // in "/" gives a blank segment, which becomes the current millis plus ".jpeg". If all
            // three sources are null, nothing happens.
            model.url?.let { filePath ->
                val name = filePath.substringAfterLast("/").ifBlank { System.currentTimeMillis().toString() + ".jpeg" }
                shareFile(filePath, name, true)
            } ?: model.uri?.let { uri ->
                share(SUri(uri))
            } ?: model.sUri?.let { uri ->
                share(uri)
            }
        }
    }

    private fun toggleControls() {
        // Both views are looked up by id on each toggle and faded with a duration argument of 250.
        val bottomBar = findViewById<View>(R.id.bottom_bar)
        val toolbar = findViewById<View>(R.id.toolbar)
        if (!controlsVisible) {
            toolbar.fadeIn(250)
            bottomBar.fadeIn(250)
        } else {
            toolbar.fadeOut(250)
            bottomBar.fadeOut(250)
        }
        // The flag is flipped after the fades start, so the next tap reverses whichever state was
        // just requested.
        controlsVisible = !controlsVisible
    }

    /**
     * A null path does nothing. A null fileName falls back to the path's last segment, and
     * toSharing is forwarded as isShare to the delegate's download.
     */
    private fun shareFile(filePath: String?, fileName: String?, toSharing: Boolean) {
        if (filePath == null) return

        val needFileName = fileName ?: filePath.substringAfterLast("/")
        downloaderDelegate.download(filePath, originalFileName = needFileName, isShare = toSharing)
    }

    /**
     * Loads the first non-null source among url, uri and sUri into the photo view and records it
     * as a string for the ON_IMAGE_URL event. If none is set, nothing is loaded and no event is
     * sent.
     */
    private fun bindMessage(message: PreviewerModel) {
        val imageView = binding.photoView
        var linkForLogger: String? = null
        message.run {
            url?.let {
                val request = ImageRequest.Builder(imageView.context)
                    .data(it)
                    .target(imageView)
                    .build()
                imageView.context.imageLoader.enqueue(request)
                linkForLogger = it
            } ?: uri?.let {
                val request = ImageRequest.Builder(imageView.context)
                    .data(it)
                    .target(imageView)
                    .build()
                imageView.context.imageLoader.enqueue(request)
                linkForLogger = it.toString()
            } ?: sUri?.let {
                val imageUri = it.uri
                val request = ImageRequest.Builder(imageView.context)
                    .data(imageUri)
                    .target(imageView)
                    .build()
                imageView.context.imageLoader.enqueue(request)
                linkForLogger = imageUri.toString()
            }
        }
        linkForLogger?.let { link ->
            sendEventWithScreen(this, SyneVik.Event.ON_IMAGE_URL, data = hashMapOf("HC_URL" to link))
        }
        val senderName = findViewById<TextView>(R.id.sender_name)
        // When showAuthor is false the name view is removed from the layout; otherwise it shows
        // author.
        if (!message.showAuthor) {
            senderName.visibility = View.GONE
        } else {
            senderName.text = message.author
        }
        val time = message.time
        val timeMillis = findViewById<TextView>(R.id.time_millis)
        // The label has the form "<day part> <sent-at string> <time>". The day part is the today
        // string, the yesterday string, or a date formatted for the current locale.
        val dateTime = StringBuilder()
        dateTime.append(
            when {
                isToday(time) -> getString(R.string.hc_time_today)
                isYesterday(time) -> getString(R.string.hc_time_yesterday)
                else -> time.formatDate(locale = getLocale())
            }
        )
        dateTime.append(" ")
        dateTime.append(getString(R.string.hc_sent_at))
        dateTime.append(" ")
        dateTime.append(formatTime(time))
        timeMillis.text = dateTime.toString()
    }
}
