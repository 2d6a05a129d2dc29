/*
 * Describes one row of a pre-chat form: a title, a text or string-resource hint, a key, a row
 * Type, an input type, an optional validation regex and a required flag. The Int constructor fills
 * hintResId and leaves hint unset; the String constructor does the reverse. Type and FieldType
 * turn raw int or string values into enum entries and fall back to INPUT and OTHER when nothing
 * matches.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models

import android.text.InputType
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName

class PreChatItem {

    var title: String? = null
    /**
     * The setter is private, so only the String constructor can set hint.
     */
    var hint: String? = null; private set
    @StringRes var hintResId: Int? = null
    var fieldType: FieldType? = null
    var key = ""
    var type = Type.INPUT
    /**
     * Plain text by default, but the hint constructors overwrite it with whatever they are passed,
     * null included.
     */
    var inputType: Int? = InputType.TYPE_CLASS_TEXT
    var validationRegex: String? = null
    var isRequired = false

    constructor()

    constructor(hint: String, key: String, isRequired: Boolean, inputType: Int?, validationRegex: String?) {
        this.hint = hint
        this.key = key
        this.isRequired = isRequired
        this.inputType = inputType
        this.validationRegex = validationRegex
    }

    constructor(@StringRes hint: Int, key: String, isRequired: Boolean, inputType: Int?, validationRegex: String?) {
        this.hintResId = hint
        this.key = key
        this.isRequired = isRequired
        this.inputType = inputType
        this.validationRegex = validationRegex
    }

    /**
     * Only type and isRequired are set here; key stays empty and inputType stays plain text.
     */
    constructor(type: Type, isRequired: Boolean = false) {
        this.type = type
        this.isRequired = isRequired
    }

    enum class Type(val value: Int) {
        /**
         * These names control the Gson JSON mapping, so "department_picker" reads as
         * DEPARTMENT_PICKER whatever its int value is.
         */
        @SerializedName("title")
        TITLE(0),
        @SerializedName("input")
        INPUT(1),
        @SerializedName("button")
        BUTTON(2),
        @SerializedName("department_picker")
        DEPARTMENT_PICKER(3),
        @SerializedName("gdpr_checkbox")
        GDPR_CHECKBOX(4),
        ;

        fun isTitleOrDepartmentPicker() = this == TITLE || this == DEPARTMENT_PICKER

        /**
         * DEPARTMENT_PICKER counts as both a title-or-picker row and an input-like row.
         */
        fun isInputLike() = this == INPUT || this == GDPR_CHECKBOX || this == DEPARTMENT_PICKER

        companion object {
            // Unknown values fall back to INPUT
            fun fromValue(findValue: Int): Type =
                values().find {
                    // For example, fromValue(3) gives DEPARTMENT_PICKER and fromValue(9) gives
                    // INPUT.
                    it.value == findValue
                }
                    ?: INPUT
        }
    }

    enum class FieldType(val value: String) {
        OTHER(""),
        DEPARTMENT("department"),
        NAME("name"),
        EMAIL("email"),
        COMPANY("company"),
        PHONE("phone"),
        ;

        companion object {
            /**
             * Any string with no match, such as "address", maps to OTHER.
             */
            fun fromValue(value: String): FieldType =
                values().find {
                    it.value == value
                }
                    ?: OTHER
        }
    }
}
