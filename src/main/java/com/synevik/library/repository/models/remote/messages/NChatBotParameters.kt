/*
 * Gson model of the parameters a chat bot message can carry: a list of selectable options, a
 * single option, a workflow, a field type and value, an AI agent id, a placeholder, a showInput
 * flag and a path. Every property is nullable and defaults to null, so keys missing from the JSON
 * stay null. The nested Option pairs an id with a value. Equality, hashing and toString are
 * written out by hand over all nine properties, and nested options are compared through Option's
 * own equals.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

internal class NChatBotParameters(
    @SerializedName("options") val options: List<Option>? = null,
    @SerializedName("option") val option: String? = null,
    @SerializedName("workflow") val workflow: String? = null,

    @SerializedName("fieldType") val fieldType: String? = null,
    @SerializedName("value") val value: String? = null,

    @SerializedName("aiAgent") val aiAgentId: String? = null,
    @SerializedName("placeholder") val placeholder: String? = null,
    @SerializedName("showInput") val showInput: Boolean? = null,

    @SerializedName("path") val path: List<String>? = null
) {

    /**
     * Both properties are lateinit, so equals, hashCode and toString throw
     * UninitializedPropertyAccessException when the JSON lacked id or value.
     */
    class Option {
        @SerializedName("id")
        lateinit var id: String

        @SerializedName("value")
        lateinit var value: String

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Option) return false

            if (id != other.id) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + value.hashCode()
            return result
        }

        override fun toString(): String = "Option(id=$id, value=$value)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NChatBotParameters) return false

        // List equality calls Option.equals element by element, so the same options in a different
        // order make two instances unequal.
        if (options != other.options) return false
        if (option != other.option) return false
        if (workflow != other.workflow) return false
        if (fieldType != other.fieldType) return false
        if (value != other.value) return false
        if (aiAgentId != other.aiAgentId) return false
        if (placeholder != other.placeholder) return false
        if (showInput != other.showInput) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next property's hash, with 0 for null, so an
        // instance whose properties are all null hashes to 0.
        var result = options?.hashCode() ?: 0
        result = 31 * result + (option?.hashCode() ?: 0)
        result = 31 * result + (workflow?.hashCode() ?: 0)
        result = 31 * result + (fieldType?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (aiAgentId?.hashCode() ?: 0)
        result = 31 * result + (placeholder?.hashCode() ?: 0)
        result = 31 * result + (showInput?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "NChatBotParameters(options=$options, " +
            "option=$option, " +
            "workflow=$workflow, " +
            "fieldType=$fieldType, " +
            "value=$value, " +
            "aiAgentId=$aiAgentId, " +
            "placeholder=$placeholder, " +
            "showInput=$showInput, path=$path)"
}
