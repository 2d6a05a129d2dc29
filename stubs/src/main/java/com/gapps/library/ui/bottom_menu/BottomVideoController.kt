// Stand-in for the video-preview library's com.gapps.library BottomVideoController, which no registry serves:
// a bottom dialog with the video's title and hosting, a player that loads the play link on tap, and copy/open buttons.
package com.gapps.library.ui.bottom_menu

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Builds and shows a dialog pinned to the bottom of the screen, with title and hosting labels, a
 * WebView player whose height keeps the video's aspect ratio, a play button over the player, and
 * two buttons that pass the link to the Listener and then close the dialog. The shared visible
 * flag is set just before show() and cleared on dismiss, when the WebView is also destroyed.
 * show() does nothing if there is no context or if neither videoUrl nor playLink is set.
 */
object BottomVideoController {
    private var visible = false

    fun isVisible() = visible

    interface Listener {
        fun copyLink(link: String)
        fun openLinkIn(link: String)
    }

    class Builder(private val context: Context?) {
        private var hostText: String? = null
        private var playLink: String? = null
        private var title: String? = null
        private var videoUrl: String? = null
        private var videoWidth = 0
        private var videoHeight = 0
        private var textColor = Color.GRAY
        private var titleColor = Color.BLACK
        private var leftButtonTextColor = Color.BLACK
        private var rightButtonTextColor = Color.BLACK
        private var centerButtonIconTint = Color.WHITE
        private var backgroundColor = Color.WHITE
        private var progressView: View? = null
        private var listener: Listener? = null

        fun setHostText(text: String?) = apply { hostText = text }
        fun setPlayLink(link: String?) = apply { playLink = link }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setVideoUrl(url: String?) = apply { videoUrl = url }
        fun setSize(width: Int, height: Int) = apply { videoWidth = width; videoHeight = height }
        fun setTextColor(color: Int) = apply { textColor = color }
        fun setTitleColor(color: Int) = apply { titleColor = color }
        fun setLeftButtonTextColor(color: Int) = apply { leftButtonTextColor = color }
        fun setRightButtonTextColor(color: Int) = apply { rightButtonTextColor = color }
        fun setCenterButtonIconTint(color: Int) = apply { centerButtonIconTint = color }
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun setProgressView(view: View) = apply { progressView = view }
        fun setListener(listener: Listener) = apply { this.listener = listener }

        @SuppressLint("SetJavaScriptEnabled")
        fun show() {
            val context = context ?: return
            val link = videoUrl ?: playLink ?: return
            val dialog = Dialog(context)
            val progress = progressView?.apply { visibility = View.GONE }
            val player = WebView(context).apply {
                settings.javaScriptEnabled = true
                setBackgroundColor(Color.BLACK)
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) {
                        progress?.visibility = View.GONE
                    }
                }
            }
            val play = ImageButton(context).apply {
                setImageResource(android.R.drawable.ic_media_play)
                imageTintList = ColorStateList.valueOf(centerButtonIconTint)
                background = null
                setOnClickListener {
                    visibility = View.GONE
                    progress?.visibility = View.VISIBLE
                    player.loadUrl(playLink ?: link)
                }
            }
            val screen = FrameLayout(context).apply {
                addView(player, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                progress?.let { addView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)) }
                addView(play, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            }
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            fun label(value: String?, color: Int, sizeSp: Float) = TextView(context).apply {
                text = value
                setPadding(pad, pad / 2, pad, pad / 2)
                textSize = sizeSp
                setTextColor(color)
                visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            fun button(text: String, color: Int, onClick: (String) -> Unit) = Button(context).apply {
                this.text = text
                setTextColor(color)
                background = null
                setOnClickListener {
                    onClick(link)
                    dialog.dismiss()
                }
            }
            val buttons = LinearLayout(context).apply {
                addView(button("Copy link", leftButtonTextColor) { listener?.copyLink(it) }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
                addView(button("Open in…", rightButtonTextColor) { listener?.openLinkIn(it) }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            }
            val screenWidth = context.resources.displayMetrics.widthPixels
            // The player keeps the video's aspect ratio, 16:9 when its size is unknown.
            val screenHeight = if (videoWidth > 0 && videoHeight > 0) screenWidth * videoHeight / videoWidth else screenWidth * 9 / 16
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(backgroundColor)
                addView(label(title, titleColor, 16f))
                addView(label(hostText, textColor, 13f))
                addView(screen, LinearLayout.LayoutParams(MATCH_PARENT, screenHeight))
                addView(buttons, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(root)
            dialog.window?.apply {
                setGravity(Gravity.BOTTOM)
                setBackgroundDrawable(ColorDrawable(backgroundColor))
                setLayout(MATCH_PARENT, WRAP_CONTENT)
            }
            dialog.setOnDismissListener {
                visible = false
                player.destroy()
            }
            visible = true
            dialog.show()
        }
    }
}
