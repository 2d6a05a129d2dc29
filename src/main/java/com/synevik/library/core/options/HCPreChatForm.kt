package com.synevik.library.core.options

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

/**
 * Fields the host adds to the server's pre-chat form. A form from Builder() adds none.
 */
class HCPreChatForm private constructor(
    internal val data: List<PreChatItem>?
) {
    class Builder {
        fun build() = HCPreChatForm(emptyList())
    }
}
