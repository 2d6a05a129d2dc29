/*
 * Builds and shows a bottom menu, either in a dialog or inside a caller's ViewGroup. A Builder
 * collects colors, typefaces, a listener and a Menu, and its build() hands them to the private
 * constructor, which also works out fallback typefaces. show() opens a BottomSheetDialogFixed half
 * expanded, and showIn() swaps the menu into a given parent. Both paths inflate the same layout in
 * buildContentView and wire up a BottomMenuAdapter, whose taps call the Listener and then the
 * close action. A companion flag, shared by every controller, records whether a dialog menu is on
 * screen.
 */
package com.synevik.library.utils.bottom_menu

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.getMessageMenuItems
import com.synevik.library.utils.bottom_dialog.BottomSheetDialogFixed
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import kotlinx.parcelize.parcelableCreator

/**
 * Instances come only from Builder.build(), through the secondary constructor that works out the
 * typefaces.
 */
internal class BottomMenuController private constructor(
    private val context: Context?,
    private val listener: Listener?,
    private val itemTextColor: Int,
    private val summaryTextColor: Int,
    private val titleTextColor: Int,
    private val iconsColor: Int,
    private val backgroundColor: Int,
    private val summaryTextSize: Int,
    private val closeButtonEnabled: Boolean,
    private val itemsTypeface: Typeface?,
    private val summaryTypeface: Typeface?,
    private val titleTypeface: Typeface?,
    private val menu: Menu?,
) {

    /**
     * Each property has a private setter and an internal getter, so it changes only through the
     * fluent set methods, each of which returns the same Builder for chaining.
     */
    class Builder {

        internal var listener: Listener? = null
            private set
        internal var itemTextColor: Int = HcColorDelegate.DEFAULT_TEXT_COLOR
            private set
        internal var summaryTextColor: Int = HcColorDelegate.DEFAULT_TEXT_COLOR
            private set
        internal var titleTextColor: Int = HcColorDelegate.DEFAULT_TEXT_COLOR
            private set
        internal var iconsColor: Int = HcColorDelegate.DEFAULT_TEXT_COLOR
            private set
        internal var backgroundColor: Int = HcColorDelegate.DEFAULT_BACKGROUND_COLOR
            private set
        /**
         * Read as sp by buildContentView; the close button starts enabled.
         */
        internal var summaryTextSize: Int = 14
            private set
        internal var isCloseButtonEnabled: Boolean = true
            private set
        internal var itemsTypeface: Typeface? = null
            private set
        internal var summaryTypeface: Typeface? = null
            private set
        internal var titleTypeface: Typeface? = null
            private set
        private var context: Context? = null
        internal var menu: Menu? = null
            private set

        constructor(context: Context?) {
            this.context = context
        }

        fun setListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        fun setItemTextColor(itemTextColor: Int): Builder {
            this.itemTextColor = itemTextColor
            return this
        }

        fun setSummaryTextColor(summaryTextColor: Int): Builder {
            this.summaryTextColor = summaryTextColor
            return this
        }

        fun setTitleTextColor(titleTextColor: Int): Builder {
            this.titleTextColor = titleTextColor
            return this
        }

        fun setIconsColor(iconsColor: Int): Builder {
            this.iconsColor = iconsColor
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setItemsTypeface(itemsTypeface: Typeface?): Builder {
            this.itemsTypeface = itemsTypeface
            return this
        }

        fun setSummaryTypeface(summaryTypeface: Typeface?): Builder {
            this.summaryTypeface = summaryTypeface
            return this
        }

        fun setTitleTypeface(titleTypeface: Typeface?): Builder {
            this.titleTypeface = titleTypeface
            return this
        }

        internal val builderContext: Context?
            internal get() = context

        fun setMenu(menu: Menu): Builder {
            this.menu = menu
            return this
        }

        /**
         * A Builder left without a menu still builds; the controller then only logs when asked to
         * show.
         */
        fun build(): BottomMenuController {
            return BottomMenuController(this)
        }
    }

    /**
     * Holds the texts and items one menu shows, and can be parceled. The constructor taking a
     * Builder keeps the builder's list object itself rather than a copy, so a later setMenuList on
     * that builder changes the items of the built Menu.
     */
    class Menu : Parcelable {
        val summary: String?
        val title: String?
        val menuList: List<BottomMenuDataItem>

        private constructor(builder: Builder) {
            summary = builder.summary
            title = builder.title
            menuList = builder.menuList
        }

        private constructor(
            summary: String?, title: String?,
            menuList: List<BottomMenuDataItem>
        ) {
            this.summary = summary
            this.title = title
            this.menuList = menuList
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes summary, title, the item count and then each item; createFromParcel must read
         * them back in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(summary)
            dest.writeString(title)
            dest.writeInt(menuList.size)
            for (item in menuList) {
                item.writeToParcel(dest, flags)
            }
        }

        class Creator : Parcelable.Creator<Menu> {
            override fun createFromParcel(source: Parcel): Menu {
                val summary = source.readString()
                val title = source.readString()
                // The count says how many items follow; for example, a count of 3 reads three
                // items with the creator that parcelableCreator returns for BottomMenuDataItem.
                val size = source.readInt()
                val menuList = ArrayList<BottomMenuDataItem>(size)
                for (i in 0 until size) {
                    menuList.add(
                        parcelableCreator<BottomMenuDataItem>().createFromParcel(
                            source
                        )
                    )
                }
                return Menu(summary, title, menuList)
            }

            override fun newArray(size: Int): Array<Menu?> {
                return arrayOfNulls(size)
            }
        }

        class Builder internal constructor() {
            internal var summary: String? = null
                private set
            internal var title: String? = null
                private set
            internal var menuList: MutableList<BottomMenuDataItem> = ArrayList<BottomMenuDataItem>()
                private set
            private var messagePart: MessagePart? = null
            private var debug = false
            private var isCompact = false

            fun setMessagePart(messagePart: MessagePart?): Builder {
                this.messagePart = messagePart
                return this
            }

            /**
             * Replaces the current items with the entries of the given list.
             */
            fun setMenuList(menuList: List<BottomMenuDataItem>): Builder {
                this.menuList.clear()
                this.menuList.addAll(menuList)
                val hashes: MutableSet<BottomMenuDataItem.Action> = HashSet<BottomMenuDataItem.Action>()
                val menu: MutableList<BottomMenuDataItem> =
                    ArrayList<BottomMenuDataItem>()
                for (item in this.menuList) {
                    if (hashes.add(item.action)) {
                        menu.add(item)
                    }
                }
                return this
            }

            fun setTitle(title: String?): Builder {
                this.title = title
                return this
            }

            fun setSummary(summary: String?): Builder {
                this.summary = summary
                return this
            }

            fun setDebug(debug: Boolean): Builder {
                this.debug = debug
                return this
            }

            /**
             * When no items were set, the list is filled from getMessageMenuItems using the
             * message part, isCompact and the debug flag; a list that was set is used as it
             * stands.
             */
            fun build(): Menu {
                if (menuList.isEmpty()) {
                    menuList.addAll(
                        getMessageMenuItems(
                            messagePart,
                            isCompact,
                            debug
                        )
                    )
                }
                return Menu(this)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Menu> = Creator()
        }
    }

    /**
     * Both callbacks have empty bodies, so a subclass overrides only the ones it needs.
     */
    abstract class Listener {
        open fun onItemClick(item: BottomMenuDataItem) {
        }

        open fun onCustomAction(
            customActionId: Int,
            action: BottomMenuDataItem.Action
        ) {
        }
    }

    /**
     * Typefaces fall back in a chain: the summary uses itemsTypeface when its own is unset, and
     * the title uses summaryTypeface, then itemsTypeface. For example, with only itemsTypeface
     * set, all three texts use it; with items and summary typefaces set, the title takes the
     * summary one.
     */
    private constructor(builder: Builder) : this(
        builder.builderContext,
        builder.listener,
        builder.itemTextColor,
        builder.summaryTextColor,
        builder.titleTextColor,
        builder.iconsColor,
        builder.backgroundColor,
        builder.summaryTextSize,
        builder.isCloseButtonEnabled,
        builder.itemsTypeface,
        if (builder.summaryTypeface != null) builder.summaryTypeface else builder.itemsTypeface,
        if (builder.titleTypeface != null) {
            builder.titleTypeface
        } else {
            if (builder.summaryTypeface != null) {
                builder.summaryTypeface
            } else builder.itemsTypeface
        },
        builder.menu
    )

    /**
     * A null menu only logs; nothing is shown.
     */
    fun show() {
        val menu: Menu = menu ?: run {
            Log.d("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
            return
        }
        showDialog(menu)
    }

    /**
     * Removes every child of parent before adding the menu. The caller's closeAction runs on the
     * close button and after any item tap, and the shared showing flag is not touched on this
     * path.
     */
    fun showIn(parent: ViewGroup, closeAction: () -> Unit) {
        val menu: Menu = menu ?: run {
            Log.d("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
            return
        }
        val layout: View = buildContentView(parent.context, menu, closeAction)
        parent.removeAllViews()
        parent.addView(layout)
    }

    /**
     * Returns with no effect when the controller was built without a context. The show listener
     * sets the shared showing flag and the dismiss listener clears it, so isMenuShowing covers
     * only this dialog path; closing from inside the content dismisses the dialog.
     */
    private fun showDialog(menu: Menu) {
        if (context == null) return
        val dialog = BottomSheetDialogFixed(context, R.style.HcBottomSheetDialogTheme)
        val closeAction = { -> dismissDialog(dialog) }
        val contentView = buildContentView(context, menu, closeAction)
        dialog.setContentView(contentView)
        dialog.setOnShowListener { onDialogShow(dialog, this) }
        dialog.setOnDismissListener { onDialogDismiss(it) }
        dialog.showHalfExpanded()
    }

    /**
     * Inflated without a parent, so the layout attributes on the XML root are not applied until a
     * caller adds the view to a container.
     */
    private fun buildContentView(context: Context, menu: Menu, closeAction: () -> Unit): View {
        val layout: View = LayoutInflater.from(context)
            .inflate(R.layout.layout_hc_menu_sheet_list, null)
        val menuContent = layout.findViewById<HcOptRoundCardView>(R.id.menu_container)
        val menuList = layout.findViewById<RecyclerView>(R.id.menu_list)
        val summaryTextView = layout.findViewById<TextView>(R.id.summary)
        val titleGroup = layout.findViewById<Group>(R.id.title_container)
        val close = layout.findViewById<ImageButton>(R.id.action_close)
        val titleTextView = layout.findViewById<TextView>(R.id.title)
        val divider = layout.findViewById<View>(R.id.divider)
        // The close icon and the divider take a contrast color derived from the background, while
        // the title text uses the builder's titleTextColor field. The divider uses that contrast
        // color at alpha 51 of 255, about 20% opacity.
        val titleTextColor: Int = getContrastTextColor(backgroundColor)
        val dividerColor: Int = ColorUtils.setAlphaComponent(titleTextColor, 51)
        // A null, empty or whitespace-only title hides the title group.
        titleGroup.visibility = if (menu.title != null
            && !menu.title.isBlank()
        ) View.VISIBLE else View.GONE
        close.visibility = if (closeButtonEnabled) View.VISIBLE else View.GONE
        close.colorFilter = PorterDuffColorFilter(titleTextColor, PorterDuff.Mode.SRC_IN)
        close.setOnClickListener { invokeCloseAction(closeAction, it) }
        divider.setBackgroundColor(dividerColor)
        titleTextView.text = menu.title
        titleTypeface?.let { titleTextView.typeface = it }
        titleTextView.setTextColor(this.titleTextColor)
        // Summary styling is applied only when there is text to show; otherwise the view is
        // hidden.
        if (menu.summary != null && !menu.summary.isBlank()) {
            summaryTextView.typeface = summaryTypeface
            summaryTextView.setTextColor(summaryTextColor)
            summaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, summaryTextSize.toFloat())
            summaryTextView.text = menu.summary
        } else {
            summaryTextView.visibility = View.GONE
        }
        menuContent.run {
            setCardBackgroundColor(backgroundColor)
            radius = context.dpToPx(7).toFloat()
            applyCorners()
        }
        // setHasFixedSize tells RecyclerView that changes to the items do not change the list
        // view's own size.
        menuList.setHasFixedSize(true)
        menuList.layoutManager = LinearLayoutManager(context)
        val adapter = BottomMenuAdapter(
            iconsColor,
            itemTextColor,
            itemsTypeface,
            object : BottomMenuAdapter.Listener {
                // onCustomAction fires before onItemClick, and both fire before closeAction, so
                // listeners run while the menu is still showing; with no listener, only the close
                // happens.
                override fun onItemSelected(item: BottomMenuDataItem) {
                    if (getListener(this@BottomMenuController) != null) {
                        getListener(this@BottomMenuController)?.onCustomAction(item.customAction, item.action)
                    }
                    if (getListener(this@BottomMenuController) != null) {
                        getListener(this@BottomMenuController)?.onItemClick(item)
                    }
                    closeAction()
                }
            }
        )
        adapter.updateItems(menu.menuList)
        menuList.setAdapter(adapter)
        return layout
    }

    companion object {
        /**
         * Static across all controllers, so two dialogs open at once share one flag, and the first
         * dismiss sets it to false.
         */
        private var menuShowing = false

        val isMenuShowing: Boolean
            /**
             * Get whether menu bottom sheet is showing
             *
             * @return if bottom sheet with menu is showing - true, otherwise - false
             */
            get() = menuShowing

        private fun getListener(controller: BottomMenuController): Listener? {
            return controller.listener
        }

        private fun dismissDialog(dialog: BottomSheetDialogFixed) {
            dialog.dismiss()
        }

        /**
         * Also paints the navigation bar with the menu background so that the bar matches the
         * sheet.
         */
        private fun onDialogShow(dialog: BottomSheetDialogFixed, controller: BottomMenuController) {
            menuShowing = true
            dialog.window?.navigationBarColor = controller.backgroundColor
        }

        private fun onDialogDismiss(dialog: DialogInterface) {
            menuShowing = false
        }

        private fun invokeCloseAction(closeAction: () -> Unit, v: View) = closeAction()
    }
}
