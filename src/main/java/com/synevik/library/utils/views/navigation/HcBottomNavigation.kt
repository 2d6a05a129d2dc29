/*
 * A horizontal bottom bar with two equal-width tabs, chat and knowledge base, each built as an
 * inner Child view. Each tab's tag is its view-type constant, and that Int is what selection,
 * indicators, click callbacks and saved state all compare against. selectedColor and
 * unselectedColor are fields of the bar that every Child reads in setSelectedState, so
 * colorizeViews must set them before it reapplies selection. The selected tag is written into a
 * SavedState parcel and restored through setSelected.
 */
package com.synevik.library.utils.views.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import com.synevik.library.R
import com.synevik.library.utils.extensions.ContextExt
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController
import top.defaults.drawabletoolbox.DrawableBuilder

class HcBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), ThemeController.Listener {

    /**
     * Holds a view-type constant. The default 0 equals VIEW_TYPE_CHAT.
     */
    private var selectedTag: Int = 0   // default is chat
    private var selectedColor = HcColorDelegate.textColor
    private var unselectedColor = HcColorDelegate.inactiveColor

    init {
        if (childCount == 0) {
            orientation = HORIZONTAL
            // The tabs are added in this order, chat first and knowledge base second, and the
            // constructor builds both.
            addView(createTab(VIEW_TYPE_CHAT))
            addView(createTab(VIEW_TYPE_KB))

            children.forEach { view ->
                view.setOnClickListener {
                    val tag = it.tag
                    setSelected(tag)
                }
            }
        }
    }

    override fun colorizeViews(themeController: ThemeController) {
        val bgColor = themeController.theme.chatArea.backgroundColor
        selectedColor = themeController.getTextColorFor(bgColor)
        // Alpha 100 out of 255 makes unselected tabs about 39% opaque. For example, a white
        // contrast colour becomes 0x64FFFFFF.
        unselectedColor = ColorUtils.setAlphaComponent(getContrastTextColorFromLuminance(bgColor), 100)

        children.forEach { view ->
            (view as? Child)?.let {
                // Child.colorizeViews tints every tab alike, so the selected/unselected colors
                // are applied again right after it.
                it.colorizeViews(themeController)
                it.setSelectedState(view.tag == selectedTag)
                view.setBackgroundColor(bgColor)
            }
        }
    }

    /**
     * Any state that is not a SavedState goes straight to the superclass. Otherwise the wrapped
     * superclass state is restored first, and setSelected then recolours the tabs for the saved
     * tag.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.ss)

        Log.d("HcBottomNavigation", "Restoring state with selectedTag: ${state.selectedTag}")
        setSelected(state.selectedTag)
    }

    override fun onSaveInstanceState(): Parcelable {
        val parcelable = super.onSaveInstanceState()
        return SavedState(parcelable, selectedTag)
    }

    /**
     * Replaces each tab's listener. The selection is updated before the callback, so the listener
     * sees the new state. The tag is cast to Int, which holds because Child sets its tag to its
     * type.
     */
    fun setOnItemClickListener(listener: (tag: Int) -> Unit) {
        children.forEach { view ->
            view.setOnClickListener {
                setSelected(it.tag)
                listener(it.tag as Int)
            }
        }
    }

    fun setSelected(tag: Any) {
        // A tag that is not an Int stores 0, the chat type, but the tab loop still compares
        // against the original tag.
        this.selectedTag = tag as? Int ?: 0
        children.forEach { view ->
            (view as? Child)?.setSelectedState(view.tag == tag)
        }
    }

    /**
     * Only the tab whose tag matches can show its indicator. Every other tab's indicator is
     * hidden, so this call turns off indicators set earlier on other tabs.
     */
    fun setIndicatorVisible(tag: Any, isVisible: Boolean) {
        children.forEach { view ->
            (view as? Child)?.setIndicatorVisible(view.tag == tag && isVisible)
        }
    }

    /**
     * Maps a view-type constant to its icon and label resources. Any other value throws.
     */
    private fun createTab(type: Int): View {
        val icon: Int
        val text: Int
        when (type) {
            VIEW_TYPE_CHAT -> {
                icon = R.drawable.ic_hc_message_circle
                text = R.string.hc_type_chat
            }
            VIEW_TYPE_KB -> {
                icon = R.drawable.ic_hc_search_large
                text = R.string.hc_type_kb
            }
            else -> throw IllegalStateException("Unknown view type")
        }
        return Child(context, type, icon, text)
    }

    /**
     * A single tab: a 32dp frame holding the icon with a 12dp indicator dot at its top end, and a
     * label below it. The inner views are found by the string tags "icon", "indicator" and "text".
     * The Child's own tag is its Int type, so lookups by those strings do not match the Child
     * itself.
     */
    @SuppressLint("ViewConstructor")
    private inner class Child(
        private val context: Context,
        private val type: Int,
        @DrawableRes iconResId: Int,
        @StringRes textResId: Int,
    ) : LinearLayout(context), ThemeController.Listener {

        init {
            id = View.generateViewId()
            tag = type

            val padding = ContextExt.dpToPx(context, 6)

            // A zero width with weight 1 splits the bar's width equally among the tabs.
            layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            orientation = VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)

            FrameLayout(context).apply {
                val size = ContextExt.dpToPx(context, 32)
                layoutParams = LayoutParams(size, size, 1f)

                // create image
                AppCompatImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setImageResource(iconResId)
                    tag = "icon"
                }.also {
                    addView(it)
                }

                // create indicator
                AppCompatImageView(context).apply {
                    val indicatorSize = ContextExt.dpToPx(context, 12)
                    val indicatorMargin = ContextExt.dpToPx(context, 1)
                    layoutParams = FrameLayout.LayoutParams(indicatorSize, indicatorSize).apply {
                        gravity = Gravity.END
                        setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin)
                    }
                    tag = "indicator"
                    // The indicator stays hidden until the bar's setIndicatorVisible turns it on.
                    visibility = View.GONE
                }.also {
                    addView(it)
                }
            }.also {
                addView(it)
            }

            // create Label
            TextView(context).apply {
                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, ContextExt.dpToPx(context, 2), 0, 0)
                }
                tag = "text"
                gravity = Gravity.CENTER
                textSize = 10f
                typeface = loadFont(context, R.font.hc_font_semi_bold)
                isAllCaps = false
                setText(textResId)
            }.also {
                addView(it)
            }
        }

        fun setSelectedState(isSelected: Boolean) {
            // The colours come from the outer bar, so they reflect the last colorizeViews call on
            // the bar.
            val color = if (isSelected) selectedColor else unselectedColor
            val icon: ImageView = findViewWithTag("icon")
            val label: TextView = findViewWithTag("text")

            // SRC_IN replaces every opaque pixel of the icon with the colour and keeps the icon's
            // shape.
            icon.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            label.setTextColor(color)
        }

        fun setIndicatorVisible(isVisible: Boolean) {
            val indicator: ImageView = findViewWithTag("indicator")
            indicator.visibility = if (isVisible) VISIBLE else View.GONE
        }

        override fun colorizeViews(themeController: ThemeController) {
            val bgColor = themeController.theme.chatArea.backgroundColor
            setBackgroundColor(bgColor)

            val icon: AppCompatImageView = findViewWithTag("icon")
            icon.colorFilter = PorterDuffColorFilter(
                themeController.getTextColorFor(bgColor),
                PorterDuff.Mode.SRC_IN
            )
            val textView: TextView = findViewWithTag("text")
            textView.setTextColor(getContrastTextColorFromLuminance(bgColor))

            val indicator: AppCompatImageView = findViewWithTag("indicator")
            // The dot's outline is drawn in the background colour, which separates it from the
            // icon it overlaps.
            val indicatorDrawable = createIndicatorDrawable(HcColorDelegate.indicatorColor, bgColor)
            indicator.setImageDrawable(indicatorDrawable)
        }

        private fun createIndicatorDrawable(
            @ColorInt colorIndicator: Int,
            @ColorInt colorOutline: Int,
        ): Drawable = DrawableBuilder()
            .oval()
            .strokeWidth(ContextExt.dpToPx(context, 2))
            .strokeColor(colorOutline)
            .solidColor(colorIndicator)
            .build()
    }

    /**
     * Carries the superclass state plus the selected tag. writeToParcel writes the nested
     * parcelable and then the Int, and createFromParcel reads them in that same order, so the two
     * must change together.
     */
    class SavedState(
        val ss: Parcelable?,
        val selectedTag: Int,
    ) : BaseSavedState(ss) {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(ss, flags)
            dest.writeInt(selectedTag)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel.readParcelable(SavedState::class.java.classLoader), parcel.readInt())
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        const val VIEW_TYPE_CHAT = 0
        const val VIEW_TYPE_KB = 1
    }


}
