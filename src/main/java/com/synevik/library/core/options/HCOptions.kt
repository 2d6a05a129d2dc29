/*
 * Holds the chat and knowledge-base configuration as an immutable value built through the nested
 * Builder. The Builder starts with defaults: its own copy of the companion's MIME list, a default
 * pre-chat form, and a DEFAULT-type theme. Each setter changes the Builder and returns it, so
 * calls can be chained. build() passes the Builder to a private constructor that copies every
 * field once. After that, the options no longer depend on the Builder.
 */
package com.synevik.library.core.options

import com.synevik.library.core.options.chat.HcChatViewType
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

data class HCOptions(
    val fileMimeTypes: List<String>?,
    val preChatFormSettings: HCPreChatForm?,
    val isArticlesLocalizedPreviewEnabled: Boolean,
    val chatViewType: HcChatViewType? = null,
    val theme: HCTheme,
    val themeLegacy: com.synevik.library.core.options.design.HCTheme?,
) {

    /**
     * This is recomputed on every access, and it returns an empty list when no pre-chat form is
     * set, so callers never handle null.
     */
    internal val preChatData: List<PreChatItem> get() =
        preChatFormSettings?.data ?: emptyList()

    /**
     * Arguments are passed by position in the primary constructor's order, so reordering either
     * list would silently swap same-typed values.
     */
    private constructor(builder: Builder) : this(
        builder.fileMimeTypes,
        builder.preChatFormSettings,
        builder.isArticlesLocalizedPreviewEnabled,
        builder.chatViewType,
        builder.theme,
        builder.themeLegacy,
    )

    class Builder {
        // Each Builder gets a fresh list from the shared companion array, so builders never alias
        // one another's list.
        var fileMimeTypes: List<String>? = defaultMimeTypes.toList()
            private set
        var preChatFormSettings: HCPreChatForm? = HCPreChatForm.Builder().build()
            private set
        var chatViewType: HcChatViewType? = null
        // Read-only view of the private flag, which stays false until
        // setArticlesLocalizedPreviewEnabled is called.
        val isArticlesLocalizedPreviewEnabled get(): Boolean =
            articlesLocalizedPreviewEnabled
        var themeLegacy: com.synevik.library.core.options.design.HCTheme? = null
            private set
        var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()
            private set
        private var articlesLocalizedPreviewEnabled: Boolean = false

        @Deprecated(
            message = "Will be removed in the next release",
            replaceWith = ReplaceWith("setTheme(theme: com.synevik.library.core.options.theme.HCTheme)")
        )
        // This overload fills only themeLegacy. theme keeps its current value, and both go into
        // HCOptions.
        fun setTheme(theme: com.synevik.library.core.options.design.HCTheme): Builder = apply { this.themeLegacy = theme }
        fun setTheme(theme: com.synevik.library.core.options.theme.HCTheme): Builder = apply { this.theme = theme }

        fun setMimeTypes(mimeTypes: Array<String>): Builder {
            // This replaces the whole list rather than appending, and an empty array gives an
            // empty list, not null.
            fileMimeTypes = mimeTypes.toList()
            return this
        }

        fun setPreChatForm(formSettings: HCPreChatForm): Builder {
            preChatFormSettings = formSettings
            return this
        }

        @JvmName(name = "setChatViewType")
        fun setChatViewType(chatViewType: HcChatViewType): Builder {
            this.chatViewType = chatViewType
            return this
        }

        fun setArticlesLocalizedPreviewEnabled(enabled: Boolean): Builder {
            this.articlesLocalizedPreviewEnabled = enabled
            return this
        }

        fun build() = HCOptions(this)
    }

    companion object {
        @JvmStatic
        fun createDefault(): HCOptions {
            // Sets explicitly the same DEFAULT-type theme the Builder already starts with.
            return Builder().setTheme(theme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()).build()
        }

        private val defaultMimeTypes = arrayOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain",
            "application/pdf",
            "application/zip",
            "application/vnd.android.package-archive"
        )
    }
}
