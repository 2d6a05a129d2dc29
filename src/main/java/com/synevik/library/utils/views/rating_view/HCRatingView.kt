/*
 * Builds a rounded card holding a title and a horizontal row of rating buttons, and reports the
 * value of the button the user releases on through selectedRating. Construction creates the card
 * with an empty row. setRatingType fills the buttons from ButtonModel.buildButtons and swaps in a
 * new row. colorizeViews recomputes colors from the ThemeController and calls setRatingType again,
 * so the row is rebuilt in the new colors. The views are reached again through the generated ids
 * stored in containerId and buttonsRowId, and a touch listener on the row highlights the item
 * under the finger.
 */
package com.synevik.library.utils.views.rating_view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.removeFromParent
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

internal class HCRatingView(context: Context) : FrameLayout(context), ThemeController.Listener {
    // Переменные для контроля внешнего вида вьюхи
    var iconSize: Int = 70 // размер иконки (без учета контейнера)
    var iconContainerSize: Int = 80 // размер иконки (вместе с контейером)
    var titleMarginHorizontal: Int =
        30 // горизонтальный отступ от краев вью тексту с заголовком
    var titleContainerMarginVertical: Int =
        10 // вертикальный отступ от краев контейнера тексту с заголовком
    var buttonsContainerPaddingHorizontal: Int =
        10 // паддинг контейнера с кнопками (горизонтальный)
    var buttonsContainerPaddingVertical: Int =
        10 // паддинг контейнера с кнопками (вертиккальный)
    var mainContainerPaddingHorizontal: Int = 10 // паддинг главного контэйнера (горизонтальный)
    var mainContainerPaddingVertical: Int = 10 // паддинг главного контэйнера (вертикальный)
    var marginHorizontal: Int = 10 // горизонтальный отступ самого виджета
    var marginVertical: Int = 10 // вертикальный отступ самого виджета

    var cardRadius: Int = 7 // радиус карточки

    // Остальные переменные
    var selectedRating: ((rating: Int) -> Unit?)? = null

    /**
     * Stays null until colorizeViews runs, so backgroundColorCard falls back to white before that.
     */
    private var themeController: ThemeController? = null

    /**
     * When set, the active item gets a solid debug background, which is cleared to transparent
     * when the item is deactivated.
     */
    var debug: Boolean = false

    private var inverted: Boolean = false
    /**
     * Derived from Color.WHITE during construction; colorizeViews derives them again from the
     * themed card color.
     */
    private var titleColor =
        getContrastTextColorFromLuminance(backgroundColorCard)
    private var regularTextColor =
        getContrastTextColorFromLuminance(backgroundColorCard)

    /**
     * Indexed by the touched child's position, so only the first three items of a type-3 row get
     * an active color; getOrNull leaves other positions with their current color.
     */
    private val activeColors = arrayOf(
        HcColorDelegate.ratingName1,
        HcColorDelegate.ratingName2,
        HcColorDelegate.ratingName3,
    )

    /**
     * Both stay -1 until their layouts are created; createButtonsRow overwrites buttonsRowId each
     * time, so it names the newest row.
     */
    private var buttonsRowId: Int = -1
    private var containerId: Int = -1

    private var ratingSubmitted = false

    /**
     * Type 3 selects the larger icons and the per-item active colors; any other value uses the
     * smaller sizes and keeps the text color on activation.
     */
    private var type = 3
    /**
     * Order matches the children of the buttons row, which is how the touch listener maps a child
     * index back to a value.
     */
    private val buttons = mutableListOf<ButtonModel>() // массив всех кнопок

    /**
     * Computed on every read, so it follows whatever themeController currently holds.
     */
    private val backgroundColorCard: Int
        @ColorInt
        get() {
            return themeController?.getColor("chatArea.additionalMessagesBackgroundColor")
                ?: Color.WHITE
        }

    /**
     * Runs after the property initializers above, so buttons is already an empty list and the
     * first row is built with no items.
     */
    init {
        setBackgroundColor(Color.TRANSPARENT)
        initView()
    }

    private fun initView() {
        // The card gets outer margins and rounded corners; colorizeViews expects it to be this
        // view's first child.
        val roundCardView = HcOptRoundCardView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply {
                val horizontalMargin = context.dpToPx(marginHorizontal)
                val verticalMargin = context.dpToPx(marginVertical)
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            radius = context.dpToPx(cardRadius).toFloat()
        }.apply {
            applyCorners()
            setCardBackgroundColor(backgroundColorCard)
        }.also {
            it.addView(createCardContent())
        }
        addView(roundCardView)
    }

    private fun createCardContent(): View {
        return LinearLayout(context).apply {
            // Remembered so setRatingType and colorizeViews can find this column by id.
            id = generateViewId()
            containerId = id
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
            val horizontalPadding = context.dpToPx(mainContainerPaddingHorizontal)
            val verticalPadding = context.dpToPx(mainContainerPaddingVertical)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            // The title must stay at index 0, because colorizeViews recolors the column's first
            // child as the title.
            addView(createTitleView())
            addView(createButtonsRow())
        }
    }

    private fun createTitleView(): TextView {
        val horizontalMargin = context.dpToPx(titleMarginHorizontal)
        val verticalMargin = context.dpToPx(titleContainerMarginVertical)
        return AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
            }
            textSize = 15f
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            typeface = context.loadFont(R.font.hc_font_semi_bold)
            setText(R.string.hc_rating_title)
            setTextColor(titleColor)
        }
    }

    /**
     * Отриовочные кастомные touch listener для LinearLayout
     * */
    private inner class RatingTouchListener : OnTouchListener {
        private var pressedView: View? = null

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // The listener is only attached to the buttons row, so x and y are in the row's
            // coordinates, the same space as the children's left, right, top and bottom.
            val parent = view as? ViewGroup ?: return false
            val x = event.x
            val y = event.y
            return when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE,
                    -> {
                    // While the finger stays inside the item already pressed, nothing changes, so
                    // the lift animation does not restart on every move.
                    val isInside =
                        pressedView != null && isPointInside(pressedView, x, y)
                    if (isInside && pressedView != null) return false

                    // A point over padding or a gap gives -1, and getChildAt(-1) returns null,
                    // which leaves no item pressed.
                    val index = parent.children.indexOfFirst {
                        x <= it.right && it.left <= x && y <= it.bottom && it.top <= y
                    }

                    // The previous item is reset before the new one is activated; updateItemState
                    // ignores null, so the first DOWN only activates.
                    updateItemState(pressedView, false, result = index)

                    pressedView = parent.getChildAt(index)

                    updateItemState(pressedView, true, result = index)

                    // Returning true on DOWN keeps the row receiving the rest of the gesture.
                    true
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP,
                    -> {
                    // indexOfChild(null) gives -1, so a release with no item under the finger
                    // submits nothing.
                    val pressedViewIndex = parent.indexOfChild(pressedView)

                    // CANCEL only resets the highlight and only UP submits. Example: with buttons
                    // [a, b, c], lifting over the second child gives index 1 and sends b's value.
                    if (pressedViewIndex >= 0 && event.action == MotionEvent.ACTION_UP) {
                        val buttonValue = buttons.getOrNull(pressedViewIndex)?.value
                        if (buttonValue != null) {
                            selectedRating?.invoke(buttonValue)
                        }
                        ratingSubmitted = true
                    }

                    updateItemState(pressedView, false, result = -1)
                    pressedView = null

                    // This is HCRatingView's performClick, called for both UP and CANCEL.
                    performClick()

                    false
                }

                else -> false
            }
        }

        private fun isPointInside(view: View?, x: Float, y: Float): Boolean {
            return if (view != null) {
                x <= view.right && view.left <= x && y <= view.bottom && view.top <= y
            } else {
                false
            }
        }

        /**
         * result is the touched child's index and only picks the active color; the inactive branch
         * ignores it.
         */
        private fun updateItemState(currentView: View?, isActive: Boolean, result: Int) {
            val child = currentView as? ViewGroup ?: return
            if (isActive) {
                if (debug) {
                    child.setBackgroundColor(Color.parseColor("#fffff000"))
                }
                child.children.forEach {
                    if (it is TextView) {
                        val title = it
                        title.typeface = child.context.loadFont(R.font.hc_font_semi_bold)

                        if (type == 3) {
                            activeColors.getOrNull(result)?.let { color ->
                                title.setTextColor(color)
                            }
                        }
                    }

                    // The nested ViewGroup is the icon container, and its first child is the icon.
                    // It is raised 15 pixels (not converted from dp) over 300 ms and brought back
                    // to 0 on deactivation.
                    if (it is ViewGroup) {
                        if (it.childCount > 0) {
                            it.getChildAt(0).animate().translationY(-15f).setDuration(300)
                                .start()
                        }
                    }
                }
            } else {
                if (debug) {
                    child.setBackgroundColor(Color.TRANSPARENT)
                }
                child.children.forEach {
                    if (it is TextView) {
                        val title = it
                        title.typeface = child.context.loadFont(R.font.hc_font_regular)
                        title.setTextColor(regularTextColor)
                    }

                    if (it is ViewGroup) {
                        if (it.childCount > 0) {
                            it.getChildAt(0).also { view ->
                                view.animate().cancel()
                                view.animate().translationY(0f).setDuration(300)
                                    .start()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Функция из RatingType формирует список кнопок
     * */
    fun setRatingType(
        ratingType: Int,
        inverted: Boolean,
    ) {
        this.type = ratingType
        this.inverted = inverted

        // These sizes are overwritten on each call, so values assigned to iconSize or
        // iconContainerSize directly are replaced before the next row is built.
        iconSize = if (type == 3) {
            70
        } else {
            48
        }

        iconContainerSize = if (type == 3) {
            80
        } else {
            56
        }

        // The list is replaced before the row is rebuilt, because createButtonsRow reads buttons.
        buttons.clear()
        buttons.addAll(ButtonModel.buildButtons(ratingType, inverted))

        // The old row, found by its id, is passed to removeFromParent, and the new row is appended
        // to the content column after the title.
        findViewById<View>(buttonsRowId)?.also { it.removeFromParent() }

        findViewById<LinearLayout>(containerId)?.addView(createButtonsRow())
    }

    private fun createButtonsRow(): View {
        return LinearLayout(context).apply {
            id = generateViewId()
            buttonsRowId = id
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER

            // One params object is shared by all items. Zero width with weight 1 splits the row
            // evenly; for example, four buttons each get a quarter of the width inside the
            // padding.
            val childLayoutParams = LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT
            ).apply {
                this.weight = 1f
            }

            val horizontalPadding = context.dpToPx(buttonsContainerPaddingHorizontal)
            val verticalPadding = context.dpToPx(buttonsContainerPaddingVertical)
            // There is no top padding; the title's own bottom margin separates it from the row.
            setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding)

            buttons.forEach {
                addView(
                    createRatingItem(
                        childLayoutParams = childLayoutParams,
                        iconResId = it.iconRes,
                        titleResId = it.textRes,
                    )
                )
            }

            // Each row gets a new listener, so pressed state never carries over from a replaced
            // row.
            setOnTouchListener(RatingTouchListener())
        }
    }

    private fun createRatingItem(
        childLayoutParams: LinearLayout.LayoutParams,
        @DrawableRes iconResId: Int,
        @StringRes titleResId: Int,
    ): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = childLayoutParams
            gravity = Gravity.CENTER_HORIZONTAL
            // The icon is smaller than its container and sits at the bottom, leaving room above
            // for the lift; for type 3 that is 70 dp inside 80 dp.
            val iconSizePx = context.dpToPx(iconSize)
            val iconContainerSizePx = context.dpToPx(iconContainerSize)

            val iconView = AppCompatImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    iconSizePx,
                    iconSizePx,
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }
                setImageResource(iconResId)
            }

            val iconContainerView = FrameLayout(context).apply {
                layoutParams = LayoutParams(
                    iconContainerSizePx,
                    iconContainerSizePx,
                )
            }.also {
                it.addView(iconView)
            }

            val titleView = AppCompatTextView(context).apply {
                textSize = 12f
                typeface = context.loadFont(R.font.hc_font_regular)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
                )
                setText(titleResId)
                gravity = Gravity.CENTER
                setTextColor(regularTextColor)
            }

            // Icon container first, then label: updateItemState finds the icon through the
            // ViewGroup child and the label through the TextView child.
            addView(iconContainerView)
            // The 6 dp top margin is set after addView, on the layout params the title holds once
            // added, and it separates the label from the icon container.
            addView(titleView)

            (titleView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                0, context.dpToPx(6), 0, 0
            )
        }
    }

    /**
     * Recolors the card and title, and rebuilds the buttons row so the items take the new text
     * color.
     */
    override fun colorizeViews(themeController: ThemeController) {
        // Stored first, because backgroundColorCard reads it on the following lines.
        this.themeController = themeController
        titleColor = getContrastTextColorFromLuminance(backgroundColorCard)
        // Item labels use the same contrast color as the title.
        regularTextColor = titleColor
        (getChildAt(0) as? HcOptRoundCardView)?.setCardBackgroundColor(backgroundColorCard)
        (findViewById<LinearLayout>(containerId)?.getChildAt(0) as? TextView)?.setTextColor(titleColor)
        // The stored type and inverted flag are reused, so the buttons are built again with the
        // same settings.
        setRatingType(type, inverted)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with this view's specs before FrameLayout runs its own
        // measurement.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
