/*
 * A debug panel that, once shown, opens a bottom menu of three debug actions and reports what the
 * user picks to one Listener as a Bundle. A menu click forwards that item's prepared Bundle, whose
 * "type" key names the action. An answer from AnswerSelectionView.Listener becomes either a "type"
 * Bundle or a field type sent with sample answers. Colors come from the ThemeController stored by
 * colorizeViews, or from a default theme when none is set, and every answer path ends by hiding
 * the view.
 */
package com.synevik.library.utils.views.debug

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.AnswerVariant
import com.synevik.library.ui.models.messages.MessageModel.BotParameters
import com.synevik.library.ui.models.messages.MessageModel.BotParameters.FieldType
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.chat_bot_views.AnswerSelectionView

class DebugView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ThemeController.Listener, AnswerSelectionView.Listener {

    /**
     * Set only by colorizeViews; while it is null, showBottomMenu builds a DEFAULT theme instead.
     */
    private var themeController: ThemeController? = null

    init {
        // Fills the parent's width and wraps the height of its content.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Receives every result; each call through it is skipped while it is null.
     */
    private var mListener: Listener? = null

    private fun showBottomMenu() {
        // Each item carries a Bundle with a "type" key, and that Bundle, not the action id, is
        // what reaches the listener on click.
        val menuItems = arrayListOf<BottomMenuDataItem>().also {
            val item1 = BottomMenuDataItem.createItem(
                actionId = 0x01,
                icon = R.drawable.ic_hc_person,
                titleString = "Show customer data"
            )
            item1.data = bundleOf(
                "type" to "MENU_SHOW_USER_DATA_VALUE"
            )
            it.add(item1)
            val item2 = BottomMenuDataItem.createItem(
                actionId = 0x02,
                icon = R.drawable.hc_logo,
                titleString = "Show SDK data"
            )
            item2.data = bundleOf(
                "type" to "MENU_SHOW_SDK_DATA"
            )
            it.add(item2)

            val item3 = BottomMenuDataItem.createItem(
                actionId = 0x03,
                icon = R.drawable.ic_hc_offline_icon,
                titleString = "Show socket status"
            )
            item3.data = bundleOf(
                "type" to "MENU_SHOW_CONNECTION_STATUS"
            )
            it.add(item3)
        }

        val menu = BottomMenuController.Menu.Builder().apply {
            setSummary(context?.getString(R.string.hc_picker_title))
            setMenuList(menuItems)
        }.build()

        // The icon color uses the theme's main color only when the theme reports a custom one;
        // otherwise it uses the message-menu icon color.
        val theme = themeController?.theme ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()
        val iconColor =
            if (theme.usesCustomMainColor()) theme.mainColor else theme.messageArea.messageMenuIconColor

        val itemTypeface = context.loadFont(R.font.hc_font_regular)
        val summaryTypeface = context.loadFont(R.font.hc_font_regular)
        val titleTypeface = context.loadFont(R.font.hc_font_semi_bold)

        // Builds the themed menu and shows it inside this view; the trailing callback calls
        // hide(), collapsing the panel when the controller invokes it.
        BottomMenuController.Builder(context).apply {
            setMenu(menu)
            setTitleTextColor(theme.messageArea.messageMenuSummaryTextColor)
            setItemTextColor(theme.messageArea.messageMenuTextColor)
            setIconsColor(iconColor)
            setBackgroundColor(theme.messageArea.messageMenuBackgroundColor)

            setItemsTypeface(itemTypeface)
            setTitleTypeface(titleTypeface)
            setSummaryTypeface(summaryTypeface)

            setListener(object : BottomMenuController.Listener() {
                override fun onItemClick(item: BottomMenuDataItem) {
                    mListener?.onResult(item.data)
                }
            })
        }.build().showIn(this) { this.hide() }
    }

    /**
     * Makes the panel visible before attaching the menu to it; each call builds and shows a new
     * menu.
     */
    fun show() {
        visibility = View.VISIBLE
        showBottomMenu()
    }

    fun setListener(listener: Listener?) {
        this.mListener = listener
    }

    /**
     * Four fixed titles act as commands and forward the answer's value under "type", so title
     * "offline" with value v yields {type: v}. Any other title is parsed as a FieldType and sent
     * under "value", with matching sample answers under "data".
     */
    override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
        if (item.title == "rating show" || item.title == "rating hide" || item.title == "online" || item.title == "offline") {
            mListener?.onResult(
                bundleOf("type" to item.value)
            )
        } else {
            val selectedField =
                BotParameters.FieldType.fromString(item.title)

            val answers = buildSampleAnswers(selectedField)

            mListener?.onResult(
                bundleOf(
                    "value" to selectedField,
                    "data" to answers
                )
            )
        }

        // Runs after both branches, so the panel closes after any selection.
        hide()
    }

    /**
     * Returns placeholder answers so a field prompt can be previewed: two for BOOLEAN, four for
     * COLLECTION and an empty list for every other type, each with an empty value.
     */
    private fun buildSampleAnswers(type: BotParameters.FieldType): ArrayList<AnswerVariant> {
        return when (type) {
            FieldType.BOOLEAN -> {
                arrayListOf(
                    AnswerVariant(value = "", title = "Yes"),
                    AnswerVariant(value = "", title = "No")
                )
            }
            FieldType.COLLECTION -> {
                arrayListOf(
                    AnswerVariant(value = "", title = "Lorem ipsum"),
                    AnswerVariant(value = "", title = "Lorem ipsum dolor "),
                    AnswerVariant(value = "", title = "Lorem ipsum dolor sit amet"),
                    AnswerVariant(value = "", title = "Lorem ipsum dolor sit amet, consectetur")
                )
            }
            else -> arrayListOf()
        }
    }

    fun hide() {
        visibility = View.GONE
    }

    override fun colorizeViews(themeController: ThemeController) {
        this.themeController = themeController
    }

    interface Listener {
        /**
         * Receives either a menu item's data Bundle or a Bundle built by onAnswerSelected.
         */
        fun onResult(item: Bundle?)
    }

    companion object

}
