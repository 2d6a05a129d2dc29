/*
 * Turns a message string into a Markdown-rendered SCharSequence styled by whose message it is.
 * parseText compares the sender with the role fixed at construction and asks the ThemeController
 * for the matching message theme. It then builds a MarkwonThemeHelper from that theme's colours
 * and renders the text with it.
 */
package com.synevik.library.repository.models.mappers.messages.utils

import android.content.Context
import android.graphics.Color
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.text.MarkwonThemeHelper
import com.synevik.library.utils.text.SCharSequence
import com.synevik.library.utils.theme_controller.ThemeController

internal class TextParsingTools(
    private val context: Context,
    private val themeController: ThemeController,
    val currentRole: MessageModel.From
) {

    fun parseText(value: String, senderRole: MessageModel.From): SCharSequence {
        // True only when the sender has the same role as currentRole; this picks which of the two
        // message themes applies.
        val isMyResponse = (senderRole == currentRole)
        val theme = with(themeController) {
            getMessageTheme(isMyResponse)
        }

        return MarkwonThemeHelper.Builder()
            .apply {
                setLinkColor(Color.RED)
                setCodeColor(theme.codeColor)
                setCodeBgColor(theme.codeBgColor)
                setQuoteBlockColor(theme.quoteBlockColor)
                setTextColor(theme.textColor)
                setEmojiScaleSize(2.5f)
            }
            .build()
            .run {
                SCharSequence(context, this, value).apply {
                    renderMarkdown()
                }
            }
    }
}
