/*
 * Contract for the pre-chat form: which items are visible, whether the form shows, and the
 * department picker's shown, required and pending state and chosen id.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal interface PreChatDelegate {
    fun setDepartmentPending(value: Boolean)
    fun getVisiblePreChatItems(): List<PreChatItem>
    fun isDepartmentPickerShown(): Boolean
    fun isDepartmentRequired(): Boolean
    fun isDepartmentPending(): Boolean
    fun shouldShowPreChat(): Boolean
    fun reload()
    fun setDepartmentId(id: String?)
}
