/*
 * Shows one of three states in a single frame: a progress indicator, a message panel with an
 * optional icon, subtitle and retry button, or nothing at all. Each show or hide method sets the
 * visibility of the parts it touches and updates isLoading, so the most recent call decides what
 * is on screen. While the view is attached, the height that a GlobalLayoutListener passes in is
 * applied to both the message and the progress containers, which keeps them the same size. Theme
 * colors arrive through colorizeViews and are pushed into the text, icon, indicator and button.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.synevik.library.databinding.LayoutDataPlaceholderBinding
import com.synevik.library.utils.GlobalLayoutListener
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcPlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ThemeController.Listener {

    /**
     * Returns true while the loading progress is shown.
     */
    var isLoading = false
        private set

    /**
     * Attached in onAttachedToWindow and detached in onDetachedFromWindow, so height callbacks
     * arrive only while the view is in a window.
     */
    private val layoutListener = GlobalLayoutListener()

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * frame during construction.
     */
    private val binding = LayoutDataPlaceholderBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        // The indicator starts hidden, so a new view shows nothing until one of the show methods
        // is called.
        binding.progressIndicator.hideInstantly()
    }

    // Only a changed height is set: setting it asks for another layout, which reports again.
    private fun View.setHeight(height: Int) {
        if (layoutParams.height != height) updateLayoutParams { this.height = height }
    }

    private fun setPlaceholderHeight(height: Int) = with(binding) {

        placeholderContainer.setHeight(height)

        progressContainer.setHeight(height)
    }

    private fun setupButton(retry: (() -> Unit)?) = with(binding) {

        // The button is shown only when there is a retry action. The click listener is set either
        // way, and when retry is null it invokes nothing.
        placeholderButtonContainer.isVisible = retry != null

        placeholderButtonContainer.setOnClickListener {
            invokeRetry(retry, it)
        }
    }

    private fun invokeRetry(retry: (() -> Unit)?, it: View?) {
        retry?.invoke()
    }

    /**
     * Change placeholder title and subtitle text color.
     */
    fun setPlaceholderColor(@ColorInt color: Int) = with(binding) {
        placeholdersTitle.setTextColor(color)
        placeholdersSubtitle.setTextColor(color)
    }

    /**
     * Change progress bar color.
     */
    fun setProgressColor(@ColorInt color: Int) {
        binding.progressIndicator.setIndicatorColor(color)
    }

    /**
     * Set loading appearance.
     */
    fun setLoading(isProgress: Boolean = true) {

        isLoading = isProgress

        // setLoading(true) is showLoading with the smooth default, and setLoading(false) is
        // hideLoading with the smooth default.
        if (isProgress) showLoading() else hideLoading()
    }

    /**
     * Show MessagesProgress.
     *
     * This function will set [isSmooth] = true if called without param.
     */
    fun showLoading(isSmooth: Boolean = true) {

        with(binding.placeholderContainer) {
            // The message panel is taken out of layout before the indicator appears, so the two
            // are never shown together. hideLoading does not bring the panel back.
            visibility = View.GONE
        }

        with(binding.progressIndicator) {
            if (isSmooth) showSmoothly() else showInstantly()
        }

        isLoading = true
    }

    /**
     * Hide MessagesProgress with animation if it was set [isSmooth] = true.
     */
    fun hideLoading(isSmooth: Boolean = true) {
        with(binding.progressIndicator) {
            if (isSmooth) hideSmoothly()
            else hideInstantly()
        }
        isLoading = false
    }

    /**
     * Show message.
     */
    fun showMessage(
        message: CharSequence,
        icon: Int?
    ) {
        with(binding) {

            placeholderContainer.isVisible = true
            // This variant has no subtitle and no button. The button is hidden here even if an
            // earlier call showed it.
            placeholdersSubtitle.isVisible = false

            placeholderButtonContainer.isVisible = false

            progressIndicator.hideInstantly()

            // When the icon is null, the image view is hidden and its previous image is left in
            // place.
            placeholderIcon.isVisible = (icon != null)
            icon?.let {
                placeholderIcon.setImageResource(it)
            }
            placeholdersTitle.text = message
        }
        isLoading = false
    }

    /**
     * Show message.
     */
    fun showTitledMessage(
        title: CharSequence,
        subtitle: CharSequence?,
        icon: Int?
    ) {
        with(binding) {

            placeholderContainer.isVisible = true
            // A null, empty or whitespace-only subtitle hides the subtitle line, but its text is
            // still assigned.
            placeholdersSubtitle.isVisible = !subtitle.isNullOrBlank()

            placeholderButtonContainer.isVisible = false

            progressIndicator.hideInstantly()

            placeholderIcon.isVisible = (icon != null)
            icon?.let {
                placeholderIcon.setImageResource(it)
            }
            placeholdersTitle.text = title
            placeholdersSubtitle.text = subtitle
        }
        isLoading = false
    }

    /**
     * Show message by resource id.
     */
    fun showMessageRes(
        @StringRes title: Int,
        @StringRes subtitle: Int,
        icon: Int?
    ) {
        // Both strings are resolved, so the subtitle is never null here and its visibility depends
        // only on whether the resolved string is blank.
        val placeHolderTitle = context.getString(title)
        val placeHolderSubTitle = context.getString(subtitle)
        showTitledMessage(
            placeHolderTitle, placeHolderSubTitle, icon
        )
    }

    /**
     * Show message by resource id with retry button.
     */
    fun showMessageWithRetry(
        @StringRes message: Int,
        icon: Int? = null,
        retry: (() -> Unit)? = null
    ) {
        val placeHolderTitle = context.getString(message)
        // showMessage hides the button first, and setupButton then shows it again when retry is
        // non-null. Swapping these two calls would leave the button hidden.
        showMessage(placeHolderTitle, icon)
        setupButton(retry)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        layoutListener.attach(this) { height ->
            setPlaceholderHeight(height)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        layoutListener.detach()
    }

    override fun colorizeViews(themeController: ThemeController) {

        val backgroundColor = themeController.getColor("chatArea.backgroundColor")
        val buttonsBackgroundColor =
            themeController.getColor("chatArea.fabDownBackgroundColor")

        // The progress color is derived from the chat background and is reused to tint the icon.
        val progressColor = themeController.getProgressViewsColor(backgroundColor)
        val buttonsTextColor = buttonsBackgroundColor.getContrastTextColor()

        setProgressColor(progressColor)

        setIconColor(progressColor)

        // The title and subtitle get a text color chosen from the background's luminance. The
        // button's icon and label use a contrast color of the button background instead.
        setPlaceholderColor(backgroundColor.getContrastTextColorFromLuminance())

        with(binding) {
            // The 24dp radius is set before applyCorners is called.
            placeholderButtonContainer.radius =
                context.dpToPx(24).toFloat()
            placeholderButtonContainer.applyCorners()
            placeholderButtonContainer.setCardBackgroundColor(buttonsBackgroundColor)
            placeholderButtonIcon.setColorFilter(buttonsTextColor)
            placeholderButtonText.setTextColor(buttonsTextColor)
        }
    }

    fun setIconColor(color: Int) {
        // SRC_IN paints the given color only where the icon is opaque, so the icon keeps its shape
        // and takes on a single tint.
        binding.placeholderIcon.setColorFilter(
            color,
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Clears both states at once: the indicator is hidden without animation and the message panel
     * is hidden.
     */
    fun hidePlaceholder() = with(binding) {
        progressIndicator.hideInstantly()
        placeholderContainer.isVisible = false
        isLoading = false
    }
}
