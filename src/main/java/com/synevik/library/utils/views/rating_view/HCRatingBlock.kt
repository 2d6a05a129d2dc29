/*
 * Builds a rating row: a title text above a horizontal container that holds one square frame per
 * ButtonModel, each frame wrapping an icon. setRatingType rebuilds the models and the container,
 * and setCheckedId restores or clears a selection. A touch listener on the container tracks the
 * frame under the finger, scaling its icon up and the others back down. On release it stores the
 * 1-based position in selectedIndex, passes the model's value to selectedRating and dims every
 * other frame. The size and margin properties are read only when views are created, so they take
 * effect at the next setRatingType or reset.
 */
package com.synevik.library.utils.views.rating_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.forEach
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getChildOrNull
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.removeFromParent
import com.synevik.library.utils.theme_controller.ThemeController

internal class HCRatingBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ThemeController.Listener {

    companion object {
        /**
         * Icon scales used by the touch listener: 1 for a frame at rest, and 1.15 for the pressed
         * or selected frame.
         */
        const val LIGHT_BACKGROUND_SCALE = 1f
        const val DARK_BACKGROUND_SCALE = 1.15f
    }

    /**
     * Replaced each time a buttons container is created and again on attach, and cleared on
     * detach.
     */
    private var touchListener: RatingTouchListener? = null

    private var titleView: TextView? = null
    private var buttonsContainer: LinearLayout? = null
    private var buttonsEnabled = false
    private var inverted = false

    /**
     * Horizontal padding of the buttons container in dp. It is read, together with marginVertical,
     * only when a container is created.
     */
    var buttonsContainerPaddingHorizontal = 0

    var marginVertical = 0

    /**
     * Receives the chosen ButtonModel value, not its position; with five buttons the value is
     * between 10 and 50.
     */
    var selectedRating: ((Int) -> Unit)? = null

    private var ratingType: Int = 3
    private val buttonModels: MutableList<ButtonModel> = mutableListOf()

    /**
     * The 1-based position of the selected frame, or -1 when nothing is selected. The touch
     * listener subtracts 1 to get a child index.
     */
    var selectedIndex: Int = -1
        private set

    /**
     * Icon and frame sizes in dp. initRatingType overwrites both according to the rating type.
     */
    var iconSize: Int = 48

    var iconContainerSize: Int = 90

    /**
     * Used as the left and right margin of each button frame, in dp, and not as a margin of the
     * title.
     */
    var titleMarginHorizontal = 8

    /**
     * Top and bottom margin of the title in dp. The title is built in init, so a change made later
     * shows only after reset.
     */
    var titleContainerMarginVertical = 10

    /**
     * Kept so that a title rebuilt by reset gets the themed color.
     */
    private var titleTextColor: Int = Color.BLACK

    init {
        setBackgroundColor(Color.TRANSPARENT)
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        minimumHeight = context.dpToPx(56)

        // buttonModels is still empty here, so the first container has no buttons until
        // setRatingType is called.
        setup()
    }

    private fun addChildViews() {
        titleView = createTitleView()
        buttonsContainer = createButtonsContainer()

        addView(titleView)
        addView(buttonsContainer)
    }

    private fun createTitleView() = AppCompatTextView(context).apply {

        val margin = context.dpToPx(titleContainerMarginVertical)

        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            weight = 1f
            setMargins(0, margin, 0, margin)
        }

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        gravity = Gravity.CENTER

        typeface = context.loadFont(R.font.hc_font_semi_bold)

        isAllCaps = true
        setTextColor(titleTextColor)
        text = context.getString(R.string.hc_rating_title_block)
    }

    private fun setup() {
        addChildViews()
    }

    private fun reset() {
        selectedIndex = -1
        // Rebuilding the child views drops the scaled and dimmed frames instead of undoing each
        // animation.
        removeAllViews()
        addChildViews()
    }

    override fun colorizeViews(themeController: ThemeController) {
        val additionalAreaBackgroundColor =
            themeController.theme.chatArea.additionalMessagesBackgroundColor
        titleTextColor =
            additionalAreaBackgroundColor.getContrastTextColorFromLuminance()
        titleView?.setTextColor(titleTextColor)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh listener replaces the one set when the container was built, so its pressed state
        // starts empty.
        touchListener = RatingTouchListener()
        buttonsContainer?.setOnTouchListener(touchListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        buttonsContainer?.setOnTouchListener(null)
        touchListener?.clearPressed()
        touchListener = null
    }

    fun setCheckedId(id: Int?) {
        // A null id clears the selection by rebuilding all the child views.
        if (id == null) {
            reset()
            return
        }

        // id is a 1-based position: id 2 highlights child 1, which for five non-inverted buttons
        // is the one valued 20. If no child is returned, only selectedIndex changes.
        selectedIndex = id
        buttonsContainer?.let { container ->
            container.getChildOrNull(id - 1)?.let { child ->
                touchListener?.highlight(container, child)
            }
        }
    }

    fun setRatingType(type: Int, needInvert: Boolean = false) {
        ratingType = type
        inverted = needInvert
        initRatingType()
    }

    private fun initRatingType() {
        // Type 3 gets larger icons, and any other type gets smaller ones, matching the five
        // buttons that ButtonModel.buildButtons returns for it.
        if (ratingType == 3) {
            iconSize = 48
            iconContainerSize = 90
        } else {
            iconSize = 36
            iconContainerSize = 48
        }
        // Sizes and models are updated before the container is rebuilt, because
        // createButtonsContainer and createButtonView read them.
        buttonModels.clear()
        buttonModels.addAll(ButtonModel.buildButtons(ratingType, inverted))

        // The old container is removed and the new one is appended after the title.
        buttonsContainer?.removeFromParent()
        buttonsContainer = createButtonsContainer()
        addView(buttonsContainer)
    }

    private fun createButtonsContainer() = LinearLayout(context).apply {

        id = generateViewId()

        val verticalMargin = context.dpToPx(marginVertical)

        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMargins(0, verticalMargin, 0, verticalMargin)
        }

        gravity = Gravity.CENTER
        orientation = HORIZONTAL

        val paddingHorizontal = context.dpToPx(buttonsContainerPaddingHorizontal)
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0)

        buttonModels.forEachIndexed { _, buttonModel ->
            addView(createButtonView(buttonModel.iconRes))
        }

        touchListener = RatingTouchListener()
        setOnTouchListener(touchListener)
    }


    /**
     * Each button is a square frame of iconContainerSize with the icon centered at iconSize.
     */
    private fun createButtonView(@DrawableRes iconRes: Int): View {
        val iconSizeDp = context.dpToPx(iconSize)
        val containerSizeDp = context.dpToPx(iconContainerSize)
        val margin = context.dpToPx(titleMarginHorizontal)

        val imageView = AppCompatImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                iconSizeDp, iconSizeDp, Gravity.CENTER
            )
            setImageResource(iconRes)
        }

        val outerContainer = FrameLayout(context).apply {
            layoutParams = LayoutParams(containerSizeDp, containerSizeDp).apply {
                setMargins(margin, 0, margin, 0)
            }
            addView(imageView)
            // findChildAt accepts only views carrying this tag as pressable frames.
            tag = "child_tag"
        }

        return outerContainer
    }

    private inner class RatingTouchListener : OnTouchListener {

        private var pressedView: View? = null

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // The event coordinates are in the container's space, which matches the children's
            // left, top, right and bottom values.
            val parent = v as? ViewGroup ?: return false
            val x = event.x
            val y = event.y

            return when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each gesture starts with no pressed frame; findChildAt then picks the frame
                    // under the finger, if there is one.
                    pressedView = null
                    findChildAt(parent, x, y)
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    // While the finger stays inside the pressed frame nothing changes. Leaving it
                    // re-runs the hit test, which scales the old frame down unless it is the
                    // committed selection.
                    val insideSelected = isPointInside(pressedView, x, y)
                    if (pressedView != null && insideSelected) false
                    else {
                        findChildAt(parent, x, y)
                        true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val endPointIndex = parent.indexOfChild(pressedView)
                    if (endPointIndex >= 0) {
                        // The previous selection is read before commitSelection overwrites
                        // selectedIndex, so that its frame can be scaled back down. For example,
                        // with five inverted buttons, a release on child 0 gives selectedIndex 1
                        // and the value 50.
                        val startPointIndex = getSelectedChildIndex()
                        commitSelection(endPointIndex)
                        buttonModels.getOrNull(endPointIndex)?.let { model ->
                            selectedRating?.invoke(model.value)
                        }
                        setActive(parent.getChildOrNull(startPointIndex), false)
                        setActive(pressedView, true)
                        buttonsEnabled = true
                        dimOthers(parent, pressedView)
                        pressedView?.performClick()
                    }
                    false
                }

                MotionEvent.ACTION_CANCEL -> {
                    val endPointIndex = parent.indexOfChild(pressedView)
                    // A cancelled press is undone unless it is on the committed selection. If
                    // there is no selection, the pressed frame is forgotten.
                    if (endPointIndex >= 0 && getSelectedChildIndex() != endPointIndex) {
                        setActive(parent.getChildOrNull(endPointIndex), false)
                    }
                    if (getSelectedChildIndex() < 0) {
                        pressedView = null
                    }
                    false
                }

                else -> false
            }
        }

        fun clearPressed() {
            pressedView = null
        }

        private fun findChildAt(parent: ViewGroup, x: Float, y: Float) {
            // indexOfFirst returns -1 when no child contains the point, and getChildAt returns
            // null for that index. A touch in the padding or between frames therefore clears
            // pressedView.
            val touchedIndex = parent.children.indexOfFirst { child ->
                x in child.left.toFloat()..child.right.toFloat() &&
                        y in child.top.toFloat()..child.bottom.toFloat()
            }
            // The previously pressed frame is scaled down unless it is the selected one.
            if (parent.indexOfChild(pressedView) != getSelectedChildIndex()) {
                setActive(pressedView, false)
            }
            val touchedView: View? = parent.getChildAt(touchedIndex)
            if (touchedView?.tag == "child_tag") {
                pressedView = touchedView
                setActive(touchedView, true)
            } else {
                pressedView = null
            }
        }

        /**
         * Used to show a selection set from outside: every other frame is scaled down, the
         * selected frame is scaled up, and then the rest are dimmed.
         */
        fun highlight(parent: ViewGroup, selectedView: View?) {
            parent.forEach { child ->
                if (child != selectedView) setActive(child, false)
            }
            setActive(selectedView, true)
            dimOthers(parent, selectedView)
        }

        private fun setActive(item: View?, actionDown: Boolean) {
            // Only frames that are ViewGroups are handled, and the scale is applied to the
            // ImageView inside the frame, not to the frame itself.
            val startPoint = item as? ViewGroup ?: return
            if (actionDown) {
                startPoint.children.forEach { view ->
                    if (view is ImageView) scaleUp(view)
                }
            } else {
                startPoint.children.forEach { view ->
                    if (view is ImageView) scaleDown(view)
                }
            }
        }

        private fun isPointInside(view: View?, x: Float, y: Float): Boolean {
            if (view == null) return false
            return x in view.left.toFloat()..view.right.toFloat() &&
                    y in view.top.toFloat()..view.bottom.toFloat()
        }

        private fun commitSelection(index: Int) {
            // Converts a child index to the 1-based selectedIndex; for example, child 2 becomes 3.
            selectedIndex = index + 1
        }

        private fun getSelectedChildIndex() = selectedIndex - 1


        private fun dimOthers(parent: ViewGroup, selectedView: View?) {
            // The selected frame is made fully opaque at once, while every other frame fades to
            // half opacity.
            selectedView?.alpha = 1f

            parent.forEach { child ->
                if (child != selectedView) {
                    dim(child)
                }
            }
        }

        private fun scaleUp(view: View) {
            // Cancelling first stops any running scale or fade, so the new animation starts from
            // the current value.
            view.animate().cancel()
            view.animate().scaleX(DARK_BACKGROUND_SCALE).scaleY(DARK_BACKGROUND_SCALE).setDuration(220).start()
        }

        private fun scaleDown(view: View) {
            view.animate().cancel()
            view.animate().scaleX(LIGHT_BACKGROUND_SCALE).scaleY(LIGHT_BACKGROUND_SCALE).setDuration(220).start()
        }

        private fun dim(view: View) {
            view.animate().cancel()
            view.animate().alpha(0.5f).setDuration(220).start()
        }
    }

}
