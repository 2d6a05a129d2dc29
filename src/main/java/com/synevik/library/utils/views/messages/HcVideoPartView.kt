/*
 * Shows a link preview for a video URL. On construction it asks the message listener to resolve
 * the URL, then fills in the title and thumbnail once a VideoPreviewModel arrives. A not-found
 * result, or one without a URL, is drawn as a black placeholder bitmap reading 404 instead. The
 * loaded model is kept in a public field; it stays null until the listener answers, and no request
 * is made when there is no listener.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcPartVideoBinding
import com.synevik.library.utils.extensions.createTextBitmap
import com.synevik.library.utils.extensions.fadeIn
import com.synevik.library.utils.extensions.getColorCompat
import com.synevik.library.utils.extensions.getPixelSize
import com.synevik.library.utils.extensions.loadImageFromUrl
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcVideoPartView(
    context: Context,
    private val videoUrl: String,
    private val textSize: Float,
    private val textListener: HcMessageView.Listener?
) : FrameLayout(context), ImageContainerHolder, ThemeController.Listener {

    private val binding = LayoutHcPartVideoBinding.inflate(LayoutInflater.from(context), this, true)
    var videoPreviewModel: VideoPreviewModel? = null

    init {
        initView()
    }

    private fun initView() {
        // Results of any other type are dropped, so the view keeps its initial layout.
        textListener?.requestUrl(videoUrl) { (it as? VideoPreviewModel)?.let(::onVideoPreviewLoaded) }
        binding.title.apply {
            // A textSize of 0 keeps the layout's own size; any other value is applied in raw
            // pixels.
            if (this@HcVideoPartView.textSize != 0F) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@HcVideoPartView.textSize)
            }
        }
    }

    override fun colorizeViews(themeController: ThemeController) {

    }

    private fun onVideoPreviewLoaded(model: VideoPreviewModel) {
        videoPreviewModel = model

        // Not-found is detected by comparing the title with the localized error string, so it
        // depends on the resolver returning that exact text.
        val isError = model.videoTitle == context.getString(R.string.hc_error_not_found)
        updatePreview(model.url, model.thumbnailUrl, model.videoTitle, isError)
    }

    private fun updatePreview(videoUrl: String?, thumbnail: String?, title: String?, isError: Boolean) {
        if (!isError && videoUrl != null) {
            binding.title.apply {
                text = title

                // The title fades in only while it is hidden, so a second update on an already
                // visible title does not animate again.
                if (visibility != View.VISIBLE) {
                    fadeIn(200L)
                }
            }

            binding.image.loadImageFromUrl(thumbnail)
        } else {
            val color = HcColorDelegate.PLACEHOLDER_TEXT_COLOR
            val backgroundColor = context.getColorCompat(android.R.color.black)
            // The placeholder is sized from the maximum preview width and video preview height
            // dimensions.
            val w = context.getPixelSize(R.dimen.hc_max_preview_elements_wight)
            val h = context.getPixelSize(R.dimen.hc_video_preview_height)

            val errorBitmap = "404".createTextBitmap(color, backgroundColor, w, h)
            binding.image.setImageBitmap(errorBitmap)
        }
    }

}
