/*
 * Builds pre-chat form items from the server's field settings. mapList drops fields not marked
 * visible and maps the rest in order, and map resolves each field type from its attribute name.
 * Email and phone fields get a matching keyboard and the platform's email or phone pattern as the
 * validation regex; other text fields get a plain keyboard and no regex.
 */
package com.synevik.library.repository.models.mappers.prechat

import android.text.InputType
import android.util.Patterns
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettingItem
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.Mapper

/**
 * The department field becomes the department picker; every other field is a text input keyed by
 * its attribute.
 */
internal class PreChatDataMapper : Mapper<NPreChatSettingItem, PreChatItem> {

    override suspend fun map(from: NPreChatSettingItem): PreChatItem {
        val fieldType = PreChatItem.FieldType.fromValue(from.attribute)
        if (fieldType == PreChatItem.FieldType.DEPARTMENT) {
            // The picker item is built from the required flag alone, without the phrase key or
            // attribute, and fieldType is set afterwards as in the text branch.
            return PreChatItem(PreChatItem.Type.DEPARTMENT_PICKER, from.required).also { it.fieldType = fieldType }
        }
        val inputType = when (fieldType) {
            PreChatItem.FieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            PreChatItem.FieldType.PHONE -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
        val validationRegex = when (fieldType) {
            PreChatItem.FieldType.EMAIL -> Patterns.EMAIL_ADDRESS.pattern()
            PreChatItem.FieldType.PHONE -> Patterns.PHONE.pattern()
            else -> null
        }
        return PreChatItem(from.phraseKey, from.attribute, from.required, inputType, validationRegex).also { it.fieldType = fieldType }
    }

    // Hidden fields are left out of the form
    override suspend fun mapList(list: List<NPreChatSettingItem>) = list.filter { it.visible }.map { map(it) }
}
