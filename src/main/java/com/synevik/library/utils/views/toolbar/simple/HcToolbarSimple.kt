/*
 * Custom toolbar view that inflates a title, a home button, a button row and an outline line, pads
 * itself by the system-bar insets, and recolors these views when a ThemeController supplies
 * colors. Menus are stored as item lists keyed by a menu id. selectMenu rebuilds the button row
 * from the chosen list, and colorizeViews later matches each button back to shownMenu by its
 * position. Custom icons are stored per item id and are reapplied on every rebuild. With a
 * centered title, the title margins are balanced from the widths of the home button and the button
 * row, so they need a finished layout pass.
 */
package com.synevik.library.utils.views.toolbar.simple

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.fadeIn
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcToolbarSimple : LinearLayout, ThemeController.Listener {

    private val titleView: TextView
    private val homeButton: ImageView
    private val buttonsContainer: LinearLayout
    private val outlineView: View

    /**
     * Keyed by menu id, with one list of items per menu; setDefaultMenuItem always writes key 1.
     */
    private val menus = mutableMapOf<Int, List<HcToolbarMenuItem>>()
    /**
     * Keyed by item id; createMenuItemView reads it on every rebuild, and entries are only added
     * or replaced, never removed.
     */
    private val customIcons = SparseArray<Drawable>()

    // то цвет, в который раскрашиваются кнопки
    private var tintColor = Color.WHITE
    /**
     * setTitleNoAnim holds this true only while it assigns the title.
     */
    var forceStopAnimation = false
    /**
     * When true, selectMenu fades the rebuilt button row in over 250 ms; otherwise the row appears
     * at once.
     */
    var needToShowAnimation = true
    private var currentMenuId = 0
    /**
     * The exact list instance last rendered. selectMenu compares it by identity, and colorizeViews
     * indexes it to find each button's item.
     */
    private var shownMenu: List<HcToolbarMenuItem>? = null

    var onMenuItemClick: (Int) -> Unit = {}
    var onHomeClick: () -> Unit = {}
    var onTitleClick: () -> Unit = {}

    var title: CharSequence = ""
        set(value) {
            field = value
            titleView.text = value
        }

    private var titleGravity: TitleGravity = TitleGravity.START

    private var rippleDrawable: Drawable? = null

    /**
     * All four constructors repeat the same setup; only those taking attrs then apply XML
     * attributes.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_hc_toolbar_simple, this)
        titleView = findViewById(R.id.hc_toolbar_title)
        homeButton = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        outlineView = findViewById(R.id.toolbar_outline)
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Bottom padding stays 0, so only the sides and top make room for system bars;
            // returning CONSUMED keeps the insets from reaching child views.
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)

            WindowInsetsCompat.CONSUMED
        }
        // Runs after the findViewById calls because it uses those views; it also applies the
        // default START gravity, a 16dp start margin.
        initListeners()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_hc_toolbar_simple, this)
        titleView = findViewById(R.id.hc_toolbar_title)
        homeButton = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        outlineView = findViewById(R.id.toolbar_outline)
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)

            WindowInsetsCompat.CONSUMED
        }
        initListeners()
        // Runs after initListeners so an XML title or home icon replaces the defaults.
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_hc_toolbar_simple, this)
        titleView = findViewById(R.id.hc_toolbar_title)
        homeButton = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        outlineView = findViewById(R.id.toolbar_outline)
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)

            WindowInsetsCompat.CONSUMED
        }
        initListeners()
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        View.inflate(context, R.layout.layout_hc_toolbar_simple, this)
        titleView = findViewById(R.id.hc_toolbar_title)
        homeButton = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        outlineView = findViewById(R.id.toolbar_outline)
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)

            WindowInsetsCompat.CONSUMED
        }
        initListeners()
        applyAttributes(attrs)
    }

    override fun colorizeViews(themeController: ThemeController) {
        val backgroundColor = if (themeController.isUsesCustomMainColor) {
            themeController.mainColor
        } else {
            themeController.getColor("toolbarArea.backgroundColor")
        }

        outlineView.setBackgroundColor(
            themeController.getColor("toolbarArea.toolbarOutline")
        )

        // Stored so that buttons created later by createMenuItemView get the same tint.
        tintColor = backgroundColor.getContrastTextColor()
        setBackgroundColor(backgroundColor)

        titleView.setTextColor(backgroundColor.getContrastTextColorFromLuminance())

        homeButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        homeButton.background = getRippleDrawableNew()

        if (buttonsContainer.childCount > 0) {
            repeat(buttonsContainer.childCount) { iconIndex ->
                buttonsContainer.getChildAt(iconIndex).let { iconContainer ->

                    iconContainer.findViewById<ImageView>(R.id.icon).let { icon ->
                        val item = shownMenu?.getOrNull(iconIndex)
                        // A missing item (shownMenu null or shorter than the row) gives null here,
                        // and null != false, so the icon is still tinted with tintColor. Only
                        // colorize=false skips the tint.
                        if (item?.colorize != false) {
                            icon.setColorFilter(item?.tint ?: tintColor)
                        }
                        icon.background = getRippleDrawableNew()
                    }
                }
            }
        }
    }

    /**
     * Each call builds a separate drawable from the template's constant state, so no two views
     * share one Drawable instance. Returns null when no template is set.
     */
    private fun getRippleDrawableNew(): Drawable? {
        return rippleDrawable?.mutate()?.constantState?.newDrawable()
    }

    /**
     * GONE also makes updateTitleMargins count the home width as 0, but the margins are not
     * recomputed here.
     */
    fun setHomeButtonVisible(visible: Boolean) {
        homeButton.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setHomeIcon(@DrawableRes icon: Int) {
        homeButton.setImageResource(icon)
    }

    /**
     * START uses a fixed 16dp start margin and no end margin. CENTER derives both margins from the
     * current widths of the home button and the button row.
     */
    fun setTitleGravity(gravity: TitleGravity) {
        titleGravity = gravity
        when (gravity) {
            TitleGravity.START -> {
                val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginStart = context.dpToPx(16)
                layoutParams.marginEnd = 0
                titleView.layoutParams = layoutParams
                titleView.gravity = Gravity.START
            }
            TitleGravity.CENTER -> {
                titleView.gravity = Gravity.CENTER
                updateTitleMargins()
            }
        }
    }

    fun setTitleNoAnim(@StringRes title: Int) {
        setTitleNoAnim(context.getString(title))
    }

    fun setTitleNoAnim(toolbarTitle: String) {
        forceStopAnimation = true
        title = toolbarTitle
        forceStopAnimation = false
    }

    /**
     * Установить кастомную иконку к элементу меню. Кастомная иконка будет использоваться при
     * каждом создании меню.
     * */
    fun setMenuItemIcon(menu: Int, icon: Drawable) {
        // Stored first so later rebuilds use it. Then, if the shown menu contains the item, the
        // live view at the same index is updated. indexOfFirst gives -1 when the item is absent,
        // and the upper bound covers a list longer than the built row.
        customIcons.put(menu, icon)
        menus[currentMenuId]?.indexOfFirst {
            it.id == menu
        }?.let { position ->
            if (position < 0 || position > buttonsContainer.childCount - 1) return@let
            buttonsContainer.getChildAt(position).findViewById<ImageView>(R.id.icon).apply {
                setImageDrawable(icon)
            }
        }
    }

    /**
     * Установить меню для определенного состояния.
     * */

    fun setMenu(
        menuId: Int,
        menu: List<HcToolbarMenuItem>,
        apply: Boolean = menus.isEmpty()
    ) {
        // The default for apply is evaluated before this insert, so the first menu ever registered
        // is shown automatically.
        menus[menuId] = menu
        if (apply) {
            selectMenu(menuId)
        }
    }

    fun setMenuItem(menuId: Int, menuItem: HcToolbarMenuItem, apply: Boolean = menus.isEmpty()) {
        // Replaces any existing list for menuId with this single item.
        menus[menuId] = listOf(menuItem)
        if (apply) {
            selectMenu(menuId)
        }
    }

    fun setDefaultMenuItem(menuItem: HcToolbarMenuItem, apply: Boolean = true) {
        // Always uses menu id 1, and applies it unless told not to.
        menus[1] = listOf(menuItem)
        if (apply) {
            selectMenu(1)
        }
    }

    /**
     * Выбор меню. При вызове метода используется значение из [menus].
     * */
    fun selectMenu(menuId: Int) {
        // Selecting the menu that is already shown returns early unless its stored list was
        // replaced.
        if (currentMenuId == menuId && shownMenu === menus[menuId]) {
            // The identity check means that storing a new list with equal contents still triggers
            // a rebuild.
            return
        }

        currentMenuId = menuId
        shownMenu = menus[menuId]
        buttonsContainer.removeAllViews()
        // Hidden before the rebuild so that the fade-in starts from an invisible row.
        buttonsContainer.visibility = View.GONE

        // For an unknown menuId the row stays empty and hidden, and the method returns here,
        // although currentMenuId and shownMenu were already updated.
        menus[menuId]?.forEach { item ->
            createMenuItemView(item)?.let { view ->
                buttonsContainer.addView(view)
            }
        } ?: return

        if (needToShowAnimation) {
            buttonsContainer.fadeIn(250)
        } else {
            buttonsContainer.visibility = View.VISIBLE
        }

        if (titleGravity == TitleGravity.CENTER) {
            // Margins depend on the buttons' width, so wait for a layout pass if needed
            if (buttonsContainer.isLaidOut && !buttonsContainer.isLayoutRequested) {
                updateTitleMargins()
            } else {
                // The listener removes itself on its first callback, so the margins are computed
                // once for each selectMenu call.
                buttonsContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        updateTitleMargins()
                    }
                })
            }
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs ?: return

        // Visits only the attributes actually present in XML; recycle releases the TypedArray once
        // the loop ends.
        context?.obtainStyledAttributes(attrs, R.styleable.Toolbar)?.apply {
            repeat(indexCount) { index ->
                when (val attr = getIndex(index)) {
                    R.styleable.Toolbar_toolbar_title -> {
                        titleView.text = getText(attr)
                    }
                    R.styleable.Toolbar_home_icon -> {
                        // -1 is the fallback for an absent reference, so a missing home_icon
                        // leaves the current image.
                        getResourceId(attr, -1).takeIf { it != -1 }?.let { icon ->
                            homeButton.setImageResource(icon)
                        }
                    }
                }
            }
            recycle()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        homeButton.setOnClickListener {
            onHomeClick()
        }
        titleView.setOnClickListener {
            onTitleClick()
        }
        setTitleGravity(titleGravity)
    }

    private fun createMenuItemView(menuItem: HcToolbarMenuItem): View? {
        // Inflated without a parent, so the layout params are set explicitly: a square of
        // hc_icon_toolbar_size, centered vertically.
        val view = View.inflate(context, R.layout.layout_hc_toolbar_menu_item, null)

        val size = view.context.resources.getDimensionPixelSize(R.dimen.hc_icon_toolbar_size)
        val layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL)

        val icon = view.findViewById<ImageView>(R.id.icon)
        // A custom icon registered through setMenuItemIcon takes precedence over the item's
        // resource icon.
        val customIcon = customIcons[menuItem.id]
        if (customIcon == null) {
            icon.setImageResource(menuItem.icon)
        } else {
            icon.setImageDrawable(customIcon)
        }

        icon.background = getRippleDrawableNew()
        icon.setOnClickListener {
            onMenuItemClick(menuItem.id)
        }

        // The item's own tint wins; otherwise the toolbar's tintColor at creation time is used,
        // and colorizeViews may repaint it later.
        if (menuItem.colorize) {
            icon.setColorFilter(menuItem.tint ?: tintColor)
        }

        val newIndicator = view.findViewById<View>(R.id.new_indicator)
        newIndicator.visibility = if (menuItem.isIndicatorVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        view.layoutParams = layoutParams

        // A long press shows the title as a toast only when one is set; returning true marks the
        // press as handled.
        menuItem.title?.let { title ->
            view.setOnLongClickListener {
                view.context.showToast(resId = title)
                true
            }
        }

        return view
    }

    /**
     * Balances the margins so the title is centered in the whole bar. Example: home 48px and
     * buttons 96px give target 96, start margin 48 and end margin 0, so both sides reserve 96px.
     * With home GONE and buttons 96px, the start margin becomes 96.
     */
    private fun updateTitleMargins() {
        val homeButtonWidth = if (homeButton.visibility == View.VISIBLE) {
            homeButton.width
        } else {
            0
        }

        val buttonContainerWidth = buttonsContainer.width

        val targetMargin =
            homeButtonWidth.coerceAtLeast(buttonContainerWidth)

        val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.marginStart = targetMargin - homeButtonWidth
        layoutParams.marginEnd = targetMargin - buttonContainerWidth
        titleView.layoutParams = layoutParams
    }

    enum class TitleGravity {
        START, CENTER
    }
}
