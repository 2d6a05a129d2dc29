/*
 * Shows one image attachment inside a message. bindImage loads the picture from a local URI or a
 * URL, and only for a URI it subscribes a lazily created Loading delegate that drives the progress
 * and cancel overlay. The delegate is tied to the view's lifecycle owner: attaching resubscribes
 * it and detaching resets it, but only once it exists. Cancelling reports this part as dismissed
 * to the enclosing message's listener.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import coil.util.CoilUtils
import com.synevik.library.databinding.LayoutHcMsgImageBinding
import com.synevik.library.utils.extensions.findLifecycleOwner
import com.synevik.library.utils.extensions.loadImage
import com.synevik.library.utils.extensions.loadImageFromUrl
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.SUri

internal class HcImagePartView(
    context: Context,
    private val innerListener: HcMessageView.InnerListener
) : FrameLayout(context), ImageContainerHolder, ThemeController.Listener, ProgressListener {

    private val binding: LayoutHcMsgImageBinding = LayoutHcMsgImageBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    // Kept as a separate Lazy so attach/detach can check it without creating the delegate
    private val loadingDelegateLazy = lazy { Loading(findLifecycleOwner()) }
    /**
     * Reading this for the first time runs findLifecycleOwner on this view.
     */
    private val loadingDelegate by loadingDelegateLazy

    /**
     * Set by bindImage to the first http(s) link in imageUrl that ends in an image extension, or
     * to imageUrl itself when there is none.
     */
    var realUrl: String? = null

    private var imageUri: SUri? = null
    private var imageUrl: String? = null

    init {
        setupListeners()
    }

    private fun setupListeners() {
        // The cancel button stops the subscription, and a first click creates the delegate if it
        // does not exist yet.
        binding.iconContainer.onCancelClick {
            loadingDelegate.unsubscribe()
        }
    }

    override fun setLoading(isLoading: Boolean) {
        binding.iconContainer.isVisible = isLoading
        binding.iconContainer.isLoading = isLoading
    }

    fun bindImage(imageUri: SUri?, imageUrl: String?, cid: String) {
        this.imageUri = imageUri
        this.imageUrl = imageUrl

        realUrl = try {
            val m =
                "(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?".toRegex()
                    .find(imageUrl ?: "")
            val sss = m?.groups?.get(1)?.value ?: imageUrl
            sss
        } catch (e: Exception) {
            imageUrl
        }

        // A URI takes precedence over a URL. With neither, the bitmap is cleared and any Coil
        // request is disposed so the view shows no earlier image.
        if (imageUri != null) {
            binding.image.loadImage(imageUri)
            loadingDelegate.subscribeByUri(imageUri, cid)
        } else if (imageUrl != null) {
            binding.image.loadImageFromUrl(imageUrl)
        } else {
            binding.image.apply {
                setImageBitmap(null)
                CoilUtils.dispose(this)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check avoids creating the delegate, and looking up the owner, for parts that were
        // never bound to a URI.
        if (loadingDelegateLazy.isInitialized()) {
            loadingDelegate.resubscribe()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (loadingDelegateLazy.isInitialized()) {
            loadingDelegate.reset()
        }
    }

    override fun colorizeViews(themeController: ThemeController) {
        // The image part has no themed views
    }

    inner class Loading(
        lifecycleOwner: LifecycleOwner
    ) : LoadingDelegate(lifecycleOwner) {
        override fun setLoading(isLoading: Boolean) {
            this@HcImagePartView.setLoading(isLoading)
        }

        /**
         * After the base handling runs, the message view is told to drop this part, and byRemove
         * is passed through.
         */
        override fun onCanceled(byRemove: Boolean) {
            super.onCanceled(byRemove)
            innerListener.onChildDismissed(this@HcImagePartView, byRemove)
        }

        override fun onProgress(progress: Float) {
            binding.iconContainer.onProgressChanged(progress)
        }
    }
}
