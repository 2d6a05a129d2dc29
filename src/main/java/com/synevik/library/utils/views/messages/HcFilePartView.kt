/*
 * Shows a file attachment bubble with a name, a size and a progress icon that can cancel. showFile
 * fills the labels and subscribes a lazily created loading delegate to the file URL with cid. The
 * delegate reports progress and loading state back to the icon, and a cancel notifies
 * innerListener. Window attach and detach resubscribe or reset the delegate, but only once it
 * exists.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcFileBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.findLifecycleOwner
import com.synevik.library.utils.theme_controller.ThemeController

class HcFilePartView constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),
    ThemeController.Listener,
    ProgressListener {

    private val binding = LayoutHcFileBinding.inflate(LayoutInflater.from(context), this, true)

    private var isPrivate: Boolean = false
    private var author: Boolean = false

    var innerListener: HcMessageView.InnerListener? = null

    /**
     * The Lazy is kept apart from the delegated property so isInitialized can be checked without
     * creating the delegate.
     */
    private val loadingDelegateLazy = lazy { createLoadingDelegate(this) }
    private val loadingDelegate by loadingDelegateLazy
    private var file: MessageModel.File? = null

    init {
        setupViews()
    }

    override fun colorizeViews(themeController: ThemeController) {
        themeController.getFileTextColor(
            author,
            isPrivate
        ).let { color ->
            binding.run {
                iconContainer.isAuthor = author
                iconContainer.isPrivate = isPrivate
                iconContainer.colorizeViews(themeController)

                hcFileName.setTextColor(color)
                hcFileSize.setTextColor(color)

                layout.background = themeController.getBubbleDrawable(
                    author,
                    isPrivate
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipping an uncreated delegate avoids building one, and looking up a lifecycle owner,
        // for a view that never showed a file.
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

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    override fun setLoading(isLoading: Boolean) {
        binding.iconContainer.isLoading = isLoading
    }

    override fun setOnClickListener(l: OnClickListener?) {
        binding.layout.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.layout.setOnLongClickListener(l)
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    fun showFile(file: MessageModel.File, cid: String) {
        // A missing name or size falls back to "N/A" and "0B".
        binding.hcFileName.text = file.name ?: "N/A"
        binding.hcFileSize.text = file.size ?: "0B"

        this.file = file
        // First access here creates the delegate.
        loadingDelegate.subscribeByPath(
            file.url,
            cid
        )
    }

    private fun setupViews() {
        binding.run {
            iconContainer.setImageResource(R.drawable.ic_hc_attach_file)
            // Touching loadingDelegate inside the click lambda creates the delegate on the first
            // cancel if showFile has not already done so.
            iconContainer.onCancelClick { loadingDelegate.unsubscribe() }
        }
    }

    /**
     * An inner class, so it can reach binding, innerListener and the outer setLoading.
     */
    private inner class Loading(lifecycleOwner: LifecycleOwner): LoadingDelegate(lifecycleOwner) {
        override fun onProgress(progress: Float) {
            binding.iconContainer.onProgressChanged(progress)
        }

        override fun setLoading(isLoading: Boolean) {
            this@HcFilePartView.setLoading(isLoading)
        }

        override fun onCanceled(isDismissed: Boolean) {
            // Runs the base cancel handling before telling innerListener whether the load was
            // dismissed.
            super.onCanceled(isDismissed)
            innerListener?.onChildDismissed(this@HcFilePartView, isDismissed)
        }
    }

    private fun createLoadingDelegate(view: HcFilePartView): Loading {
        // The lifecycle owner is looked up when the delegate is first needed, not at construction.
        return Loading(view.findLifecycleOwner())
    }

}
