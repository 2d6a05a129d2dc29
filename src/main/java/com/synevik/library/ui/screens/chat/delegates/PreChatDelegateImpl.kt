/*
 * Keeps the pre-chat form state. reload fetches the user and the form items, keeps the input-like
 * items the user's data doesn't already fill, and records whether a department picker exists and
 * is required. shouldShowPreChat is true while a visible field other than the picker or the GDPR
 * checkbox remains, or while a required picker has no chosen department. reload clears the chosen
 * department, so setDepartmentId must come after it. departmentPending is a separate flag that
 * reload doesn't touch.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PreChatDelegateImpl(
    private val getUserUseCase: HcGetUserModelUseCase,
    private val preChatDataUseCase: HcPreChatDataUseCase,
) : PreChatDelegate {

    /**
     * This is the unfiltered list. Picker detection in reload reads it, so the picker counts even
     * when it is filtered out of visibleItems.
     */
    private val preChatItems = mutableListOf<PreChatItem>()
    private val visibleItems = mutableListOf<PreChatItem>()

    private var hasDepartmentPicker: Boolean = false
    private var departmentPickerRequired: Boolean = false
    private var departmentId: String? = null
    private var departmentPending: Boolean = false

    private fun hasPreChatFields(): Boolean {
        // A form with only a picker or a GDPR checkbox doesn't count as having fields here.
        val hasInputFields = visibleItems.any {
            it.type != PreChatItem.Type.DEPARTMENT_PICKER && it.type != PreChatItem.Type.GDPR_CHECKBOX
        }

        return hasInputFields || needsDepartmentChoice()
    }

    override fun setDepartmentPending(value: Boolean) {
        departmentPending = value
    }

    /**
     * This returns the backing list itself, so a later reload's clear and refill are visible
     * through any reference obtained earlier.
     */
    override fun getVisiblePreChatItems(): List<PreChatItem> = visibleItems

    override fun isDepartmentPickerShown(): Boolean = hasDepartmentPicker

    override fun isDepartmentRequired(): Boolean = departmentPickerRequired

    override fun isDepartmentPending(): Boolean = departmentPending

    override fun shouldShowPreChat(): Boolean = hasPreChatFields()

    override fun reload() {
        val user = getUserUseCase.getUser()
        val loadedItems = preChatDataUseCase.collectPreChatItems()

        preChatItems.clear()
        preChatItems += loadedItems

        visibleItems.clear()
        visibleItems += filterVisibleItems(preChatItems, user)

        val departmentItem = preChatItems.firstOrNull { it.type == PreChatItem.Type.DEPARTMENT_PICKER }
        hasDepartmentPicker = departmentItem != null
        departmentPickerRequired = departmentItem?.isRequired ?: false
        // Every reload forgets the chosen department.
        departmentId = null
    }

    override fun setDepartmentId(id: String?) {
        departmentId = id
    }

    /**
     * For example, a required picker with departmentId null gives true, and after
     * setDepartmentId("x") it gives false.
     */
    private fun needsDepartmentChoice(): Boolean =
        hasDepartmentPicker && departmentPickerRequired && departmentId == null

    // Drops items whose value is already known from the user's attributes or custom data
    private fun filterVisibleItems(
        data: List<PreChatItem>,
        user: HCUser?,
    ): List<PreChatItem> {
        val inputLikeItems = data.filter { it.type.isInputLike() }
        // If the user is null or has no attributes map, the result is null, and every input-like
        // item stays visible.
        val existingAttributes = user?.let {
            val base: Map<String, Any?> = it.getAttributesMap() ?: return@let null
            val custom = it.customData
            // On duplicate keys, customData overrides the base attributes, because the right-hand
            // map wins in Map plus.
            if (custom != null) base + custom else base
        }

        if (existingAttributes == null) {
            return inputLikeItems
        }

        return inputLikeItems.filter { item ->
            val value = existingAttributes[item.key]?.toString()
            // An item stays visible if its key is missing or maps to null, an empty string or
            // spaces. A non-blank value hides it.
            value.isNullOrBlank()
        }
    }
}
