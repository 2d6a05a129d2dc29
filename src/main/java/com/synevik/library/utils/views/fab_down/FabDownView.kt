/*
 * Keeps a count in a field and mirrors it into the badge text, showing the badge only for counts
 * above zero. attachToRecyclerView ties showing and hiding to the list's scroll position.
 * colorizeViews paints the button and the badge from the theme.
 */
package com.synevik.library.utils.views.fab_down

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.databinding.LayoutFabDownBinding
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Scroll-to-bottom button with a badge of new messages. It shows while the list can still scroll
 * down and hides, clearing the badge, once the bottom is reached.
 */
class FabDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ThemeController.Listener {

    private val binding = LayoutFabDownBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This is the count behind the badge. addNumber adds to it, so new messages keep piling up
     * until the bottom is reached or setNumber resets the count.
     */
    private var number = 0

    init {
        visibility = GONE
        // The button forwards its taps, so a click listener set on this view handles them.
        binding.fabButton.setOnClickListener { performClick() }
        setNumber(0)
    }

    fun setNumber(number: Int) {
        this.number = number
        binding.fabBatch.text = number.toString()
        // Zero or negative counts hide the badge.
        binding.fabBatch.visibility = if (number > 0) VISIBLE else GONE
    }

    fun addNumber(count: Int) {
        // For example, a badge showing 2 reads 5 after addNumber(3).
        setNumber(number + count)
    }

    fun show() {
        visibility = VISIBLE
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Direction 1 asks whether content remains below. A false result means the end of
                // the list is in view.
                if (recyclerView.canScrollVertically(1)) {
                    show()
                } else {
                    setNumber(0)
                    visibility = GONE
                }
            }
        })
    }

    override fun colorizeViews(themeController: ThemeController) {
        val background = themeController.getColor("chatArea.fabDownBackgroundColor")
        // The icon color contrasts with the button fill, and the badge text likewise contrasts
        // with the theme's main color.
        val iconColor = background.getContrastTextColorFromLuminance()
        val badgeColor = themeController.mainColor
        binding.fabButton.background = themeController.createOvalDrawable(background, background, iconColor, true)
        binding.fabButton.setColorFilter(iconColor)
        binding.fabBatch.background = themeController.createOvalDrawable(badgeColor, badgeColor, badgeColor, false)
        binding.fabBatch.setTextColor(badgeColor.getContrastTextColorFromLuminance())
    }
}
