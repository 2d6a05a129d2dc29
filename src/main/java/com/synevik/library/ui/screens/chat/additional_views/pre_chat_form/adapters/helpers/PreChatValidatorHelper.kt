/*
 * Collects the pre-chat form's input values, GDPR consent and selected department, then checks
 * them on validate() and reports exactly one outcome through Listener. setItems must be called
 * first, because it stores the rows and works out whether GDPR consent is required. putValue,
 * setGdprChecked and setDepartment can be called in any order before validate. Checking runs in
 * order: inputs first, stopping at the first failure, then GDPR consent, then the department
 * picker; onValid fires only if all of them pass.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

class PreChatValidatorHelper {
    private var gdprChecked: Boolean = false
    private var listener: Listener? = null
    /**
     * Values are keyed by the input item's key, and validate reads them from here.
     */
    val values: MutableMap<String, String?> = HashMap()
    private var items: List<PreChatItem>? = null
    /**
     * This is only recomputed in setItems, so it stays false until that has been called.
     */
    private var gdprRequired = false
    var selectedDepartment: String? = null
        private set

    enum class FailedReason {
        NONE, REQUIRED, VALIDATION
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setItems(data: List<PreChatItem>) {
        items = data
        gdprRequired = hasRequiredGdpr(data)
    }

    fun setGdprChecked(checked: Boolean) {
        gdprChecked = checked
    }

    fun putValue(key: String, value: String?) {
        values[key] = value;
    }

    fun setDepartment(department: String?) {
        selectedDepartment = department
    }

    // Inputs are checked first, then the GDPR consent, then the department picker.
    fun validate() {
        // Copying to a local val lets the null check smart-cast the value.
        val items = items
        // With no items, or an empty list, the form counts as valid right away.
        if (items.isNullOrEmpty()) {
            listener?.onValid()
            return
        }

        val pickerItem = items.find { it.type == PreChatItem.Type.DEPARTMENT_PICKER }
        val itemsToValidate = items.filter {
            (it.type != PreChatItem.Type.DEPARTMENT_PICKER) &&
                    (it.type != PreChatItem.Type.GDPR_CHECKBOX)
        }

        itemsToValidate.forEach {
            when (it.type) {
                PreChatItem.Type.INPUT -> {
                    val value = values[it.key]
                    val invalidReason = checkItem(it, value)

                    if (invalidReason != FailedReason.NONE) {
                        listener?.onItemInvalid(it, invalidReason)
                        // Because forEach is inline, this returns from validate itself, so only
                        // the first failing input is reported and the GDPR and picker checks are
                        // skipped.
                        return
                    }
                }
                else -> {}
            }
        }

        // Only one callback fires: a missing required consent is reported before a missing
        // required department.
        if (!gdprChecked && gdprRequired) {
            listener?.onTypeInvalid(PreChatItem.Type.GDPR_CHECKBOX, FailedReason.REQUIRED)
        } else if (pickerItem != null && selectedDepartment == null && pickerItem.isRequired) {
            listener?.onTypeInvalid(PreChatItem.Type.DEPARTMENT_PICKER, FailedReason.REQUIRED)
        } else {
            listener?.onValid()
        }
    }

    private fun checkItem(item: PreChatItem, value: String?): FailedReason {
        val validationRegex = item.validationRegex

        // A blank value fails only if the field is required; a non-blank value must match the
        // whole regex. For example, the pattern \d+ with value "12a" gives VALIDATION.
        return if (value.isNullOrBlank()) {
            if (item.isRequired) FailedReason.REQUIRED else FailedReason.NONE
        } else {
            if (validationRegex == null) {
                FailedReason.NONE
            } else {
                // The pattern is compiled on every check, and an invalid pattern makes Regex
                // throw.
                val regex = Regex(validationRegex)
                val isValid = regex.matches(value)
                if (isValid) FailedReason.NONE else FailedReason.VALIDATION
            }
        }
    }

    private fun hasRequiredGdpr(data: List<PreChatItem>): Boolean {
        // Only the first GDPR row is considered; if there is none, consent is not required.
        val item = data.find { it.type == PreChatItem.Type.GDPR_CHECKBOX }
        return item?.isRequired
            ?: false
    }

    fun itemsOrEmpty(): List<PreChatItem> {
        return items ?: emptyList()
    }

    interface Listener {
        fun onTypeInvalid(type: PreChatItem.Type, failedReason: FailedReason)
        fun onItemInvalid(item: PreChatItem, failedReason: FailedReason)
        fun onValid()
    }
}
