package com.synevik.library.utils.views.edit_text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import com.synevik.library.utils.uri.SUri

/**
 * Message field that also takes images and other media committed by the keyboard or pasted.
 * Content with a web link from the keyboard is passed on as that link, other content as its uris.
 */
class RichEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface Listener {
        fun onContentUri(uri: SUri)
        fun onLinkUri(linkUri: String)
    }

    private var listener: Listener? = null

    init {
        ViewCompat.setOnReceiveContentListener(this, MIME_TYPES) { _, payload ->
            val listener = listener ?: return@setOnReceiveContentListener payload
            val split = payload.partition { it.uri != null }
            val content = split.first ?: return@setOnReceiveContentListener split.second
            val linkUri = content.linkUri
            if (linkUri != null && content.source == ContentInfoCompat.SOURCE_INPUT_METHOD) {
                listener.onLinkUri(linkUri.toString())
            } else {
                val clip = content.clip
                for (i in 0 until clip.itemCount) {
                    clip.getItemAt(i).uri?.let { listener.onContentUri(SUri(context, it)) }
                }
            }
            split.second
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    companion object {
        private val MIME_TYPES = arrayOf("image/*", "video/*", "application/*", "audio/*")
    }
}
