/*
 * Shared mapping helpers for message mappers: a broadcast label from message flags, bot parameters
 * from bot settings or from a bot answer, and message parts from files. Both bot paths go through
 * one private resolver that turns a type string plus hints (options, workflow, reply value) into a
 * FieldType. Subclasses call these while building a MessageModel; the helpers keep no state.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NChatBotParameters
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.BotParameters
import com.synevik.library.ui.models.messages.MessagePart

internal abstract class AbstractMessageMapper {

    /**
     * The flags are checked in a fixed priority order and the first match wins, so a private
     * message is always PRIVATE whatever else is set. With no flag set the result is null.
     */
    fun parseMessageLabel(
        id: Int = -1,
        isPrivateMessage: Boolean = false,
        isBroadcastMessage: Boolean = false,
        isTriggerMessage: Boolean = false,
        isTargetedAutoMessage: Boolean = false,
        isChatManualMessage: Boolean = false,
        isEmailManualMessage: Boolean = false,
        isEmailMessage: Boolean = false,
        isResentIfUnseen: Boolean = false,
    ): MessageModel.Broadcast? {
        if (isPrivateMessage) {
            return MessageModel.Broadcast(
                id = id,
                type = MessageModel.Broadcast.Type.PRIVATE
            )
        }
        // A broadcast flag with none of its four subtype flags set gives no broadcast type here
        // and falls through to the resent and email checks.
        if (isBroadcastMessage) {
            if (isTriggerMessage) {
                return MessageModel.Broadcast(
                    id = id,
                    type = MessageModel.Broadcast.Type.PROACTIVE
                )
            }
            if (isTargetedAutoMessage) {
                return MessageModel.Broadcast(
                    id = id,
                    type = MessageModel.Broadcast.Type.TARGETED
                )
            }
            if (isChatManualMessage) {
                return MessageModel.Broadcast(
                    id = id,
                    type = MessageModel.Broadcast.Type.MANUAL_CHAT
                )
            }
            if (isEmailManualMessage) {
                return MessageModel.Broadcast(
                    id = id,
                    type = MessageModel.Broadcast.Type.MANUAL_EMAIL
                )
            }
        }
        if (isResentIfUnseen) {
            return MessageModel.Broadcast(
                id = id,
                type = MessageModel.Broadcast.Type.UNSEEN_RESENT
            )
        }
        if (isEmailMessage) {
            return MessageModel.Broadcast(
                id = id,
                type = MessageModel.Broadcast.Type.SENT_BY_EMAIL_REPLY
            )
        }
        return null
    }

    /**
     * An extension on a nullable receiver, so a missing settings object maps to null instead of
     * throwing.
     */
    fun NChatBotParameters?.toBotParameters(externalId: String?, messageType: String?): MessageModel.BotParameters? {
        if (this == null) return null

        // When showInput is true the type is forced to "ai", so the model's own fieldType and the
        // messageType are ignored. Otherwise fieldType wins and messageType is only the fallback.
        val fieldType = if (showInput == true) {
            "ai"
        } else {
            fieldType ?: messageType
        }

        // For example, a "date" type becomes DATE. A null or unknown type with options becomes
        // COLLECTION, and with a non-blank workflow but no options it becomes BLOCK_INPUT.
        val resolvedFieldType = resolveFieldType(
            type = fieldType,
            hasOptions = options.isNullOrEmpty().not(),
            hasWorkflow = workflow.isNullOrBlank().not(),
            value = value ?: ""
        )
        return MessageModel.BotParameters(
            answerVariants = options?.map { MessageModel.AnswerVariant(it.id, it.value) },
            placeholder = placeholder,
            workflowId = workflow,
            dataCollectionId = externalId,
            aiAgentId = aiAgentId,
            fieldType = resolvedFieldType,
            fieldKey = path,
            unlocksInput = showInput == true
        )
    }

    /**
     * Returns non-null for any non-null answer, which callers can rely on when they read
     * botParameters after checking botAnswer.
     */
    fun MessageOutModel.BotAnswer?.answerToBotParameters(): MessageModel.BotParameters? {
        if (this == null) return null

        // An answer that is not from AI has its type inferred from the reply value, for example
        // "true" gives BOOLEAN. The hasOptions hint is unused for this type.
        val fieldType = if (isAiAnswer) BotParameters.FieldType.AI_COMMUNICATION else resolveFieldType(
            type = "dataCollectionReply",
            hasOptions = variables?.reply?.option != null,
            hasWorkflow = false,
            value = variables?.reply?.value ?: ""
        )
        // An empty data collection id and field key are used here instead of nulls.
        return MessageModel.BotParameters(
            answerVariants = null,
            placeholder = null,
            workflowId = null,
            dataCollectionId = "",
            fieldType = fieldType,
            fieldKey = emptyList()
        )
    }

    /**
     * Maps a type string to a FieldType. "ai" depends on whether options exist, and reply values
     * are classified by their content.
     */
    private fun resolveFieldType(
        type: String?,
        hasOptions: Boolean,
        hasWorkflow: Boolean,
        value: String
    ) = when (type) {
        "ai" -> if (hasOptions) {
            BotParameters.FieldType.COLLECTION
        } else {
            BotParameters.FieldType.AI_COMMUNICATION
        }
        "optionSelection" -> BotParameters.FieldType.COLLECTION
        "string" -> BotParameters.FieldType.STRING
        "url" -> BotParameters.FieldType.URL
        "date" -> BotParameters.FieldType.DATE
        "boolean" -> BotParameters.FieldType.BOOLEAN
        "float" -> BotParameters.FieldType.FLOAT
        "integer" -> BotParameters.FieldType.INT
        "dataCollectionReply" -> {
            when {
                // Only the exact lowercase strings count as booleans; "True" falls to the later
                // cases.
                value == "true" || value == "false" -> BotParameters.FieldType.BOOLEAN
                // yyyy-MM-dd followed by a time, seconds optional
                Regex("\\d{4}-\\d{2}-\\d{2}[T|\\s]\\d{2}:\\d{2}(?::\\d{2})?").matches(value) -> BotParameters.FieldType.DATE
                else -> BotParameters.FieldType.NONE
            }
        }
        else -> when {
            hasOptions -> BotParameters.FieldType.COLLECTION
            hasWorkflow -> BotParameters.FieldType.BLOCK_INPUT
            else -> BotParameters.FieldType.NONE
        }
    }

    /**
     * Keeps the order of the files. Images carry only their url and uri, and every other file is
     * wrapped whole.
     */
    fun toMessageParts(files: List<MessageModel.File>): List<MessagePart> {
        return files.map {
            if (it.type == MessageModel.File.Type.IMAGE) {
                MessagePart.Image(it.url, it.uri)
            } else {
                MessagePart.File(it)
            }
        }
    }

}
