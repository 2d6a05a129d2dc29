/*
 * Keeps a chat's messages in a state flow and publishes them sorted newest first, with each
 * message marked for grouping and time display and with request_rating entries removed. Each
 * mutating method copies the stored list, edits the copy and publishes it, so collectors of
 * sortedMessagesFlow recompute on every change. Computing that sorted flow also emits
 * rating-prompt and bot-answer actions to actionsFlow, so these actions appear only while the
 * sorted flow is being collected. In bot-locked chats, incoming messages can have their timestamps
 * pushed forward, and temporary messages queued per chat are replayed by checkTempMessages.
 */
package com.synevik.library.ui.screens.chat.delegates

import android.util.Log
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.extensions.isSameTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.withContext

internal class MessagesDelegateImpl : MessagesDelegate {
    private val messagesState = MutableStateFlow<List<MessageModel>>(emptyList())
    /**
     * mapLatest cancels a computation still running when a newer list arrives, so only the latest
     * list gets its grouping and actions finished. request_rating messages are removed only after
     * doNewCheck, so they still count in grouping and in the rating check.
     */
    override val sortedMessagesFlow: Flow<List<MessageModel>> = messagesState.mapLatest {
        val messages = it.sortedByDescending { it.createdAtMillis }.toMutableList()

        doNewCheck(messages).asSequence()
            .filter { it.type != "request_rating" }
            .toMutableList()
    }

    /**
     * With no replay or buffer, an action emitted while nobody collects actionsFlow is lost.
     */
    private val actionsEvents = MutableSharedFlow<ChatActionsViewState>()
    override val actionsFlow: SharedFlow<ChatActionsViewState> = actionsEvents.asSharedFlow()

    private var botLockedChat = false
    override val isBotLockedChat: Boolean get() = botLockedChat
    override val isMessagesEmpty: Boolean get() = messagesState.value.isEmpty()

    /**
     * Keyed by chat id; entries wait here until checkTempMessages replays them.
     */
    private val pendingTempMessages = mutableMapOf<Int, MutableList<MessageModel>>()

    override fun setBotLockedChat(botLockedChat: Boolean) {
        this.botLockedChat = botLockedChat
    }

    private fun copyMessages() = messagesState.value.toMutableList()

    override suspend fun clearMessages() {
        messagesState.value = emptyList()
    }

    /**
     * Incoming messages go in front of a fresh copy of the stored list, so that copy is re-read
     * from the state rather than taken from any caller's local copy.
     */
    private fun mergeMessages(messages: List<MessageModel>) {
        val oldMessages = copyMessages()

        messages.forEachIndexed { index, message ->
            adjustMessageTime(message, oldMessages.firstOrNull()?.createdAtMillis ?: 0, index)
        }

        val list = ArrayList<MessageModel>()
        list.addAll(messages)
        list.addAll(oldMessages)
        messagesState.value = list
    }

    /**
     * The list is newest first, so next is the older neighbour and previous the newer one.
     * Example: three messages of one group get LAST, MIDDLE, FIRST from newest to oldest, and a
     * message with no same-group neighbour gets SINGLE.
     */
    private suspend fun doNewCheck(list: List<MessageModel>): MutableList<MessageModel> {
        requestRatingBotCheck(list)

        return list.mapIndexed { index, model ->
            val next = list.getOrNull(index + 1)
            val previous = list.getOrNull(index - 1)

            val isSameTime = isSameTime(model.createdAtMillis, next?.createdAtMillis)
            val isSameNext = isSameGroup(model, next)
            val isSamePrevious = isSameGroup(previous, model)

            model.copy(
                timeIsWithDelta = !isSameTime,
                hcPosition = when {
                    isSameNext && !isSamePrevious -> HCPosition.LAST
                    isSameNext && isSamePrevious -> HCPosition.MIDDLE
                    !isSameNext && isSamePrevious -> HCPosition.FIRST
                    else -> HCPosition.SINGLE
                }
            )
        }.toMutableList()
    }
    /**
     * The rating prompt is shown only while a request_rating exists and no set_rating is newer
     * (the list is newest first). Otherwise the prompt is hidden and the bot answer state is taken
     * from the newest message.
     */
    private suspend fun requestRatingBotCheck(list: List<MessageModel>) {
        val messageIndexType = "request_rating"
        val messageIndex = list.indexOfFirst { it.type.equals(messageIndexType) }
        val messageIndexSetRating = list.indexOfFirst { it.type.equals("set_rating") }
        // Example: request_rating at index 2 with set_rating at index 5 shows the prompt, while
        // set_rating at index 1 hides it.
        if (messageIndex in 0..Int.MAX_VALUE &&
            (messageIndexSetRating < 0 || messageIndex < messageIndexSetRating)) {

            val tech = list.getOrNull(messageIndex)?.tech

            // Without tech data the prompt falls back to rating type 3, not inverted.
            val ratingRequestValue = tech?.ratingType ?: 3
            val isBackwards = tech?.isRatingInverted ?: false

            actionsEvents.emit(
                ChatActionsViewState.RatingRequestVisible(
                ratingType = ratingRequestValue,
                isInverted = isBackwards
            ))
        } else {
            actionsEvents.emit(ChatActionsViewState.None)
            handleBotAnswer(list.firstOrNull())
        }
    }

    override suspend fun handleMessagesAdded(messages: List<MessageModel>) = withContext(Dispatchers.IO) {
        val oldMessages = copyMessages()
        val messagesForMerge = ArrayList<MessageModel>()

        messages.forEachIndexed { index, message ->
            val indexOf = oldMessages.findMatchingIndex(message, isBotLockedChat)

            // findMatchingIndex yields -1 or a real index, so this branch is taken only for a
            // stored match, which is replaced by the merged message in place.
            if (indexOf in 0..oldMessages.size) {
                val oldMessage = oldMessages[indexOf]
                oldMessages[indexOf] = oldMessage.mergeWith(message)
            } else {
                adjustMessageTime(message, oldMessages.firstOrNull()?.createdAtMillis ?: 0, index)
                messagesForMerge.add(message)
            }
        }

        // When every incoming message matched a stored one, the edited copy is published as is;
        // otherwise the unmatched messages go to mergeMessages.
        if (messagesForMerge.isNullOrEmpty()) {
            messagesState.value = oldMessages
        } else {
            mergeMessages(messagesForMerge)
        }
    }

    /**
     * Ids are compared after toInt, unknown ids are skipped, and a new list is published even if
     * nothing changed.
     */
    override suspend fun markMessagesAsRead(messagesIds: List<Number>) {
        val oldMessages = copyMessages()
        messagesIds.forEach { messageId ->
            val id = messageId.toInt()
            val index = oldMessages.indexOfFirst { it.id == id }
            if (index != -1) {
                val message = oldMessages[index].copy(isRead = true)
                oldMessages[index] = message
            }
        }
        messagesState.value = oldMessages
    }

    override suspend fun handleMessageAdded(changed: MessageModel) {
        handleMessagesAdded(listOf(changed))
    }

    /**
     * Appends to the end with no matching and no time adjustment; order on screen still comes from
     * the sort in sortedMessagesFlow.
     */
    override suspend fun handleMessages(messages: List<MessageModel>) = withContext(Dispatchers.Default) {
        messagesState.value = copyMessages() + messages
    }

    /**
     * Only the first message with that id is removed, and nothing is published when none matches.
     */
    override suspend fun handleMessageDeleted(messageDeleted: MessagesSocketDeleted) = withContext(Dispatchers.Default) {
        val oldMessages = copyMessages()
        val indexOf = oldMessages.indexOfFirst { it.id == messageDeleted.id }
        if (indexOf != -1) {
            oldMessages.removeAt(indexOf)
            messagesState.value = oldMessages
        }
    }

    override suspend fun addTempMessage(chatId: Int, messageModel: MessageModel) {
        val list = pendingTempMessages.getOrPut(chatId) { ArrayList() }
        list.add(messageModel)
    }

    /**
     * Replays only when the chat is bot-locked and something is queued; afterwards the whole map
     * is cleared, so queued messages of other chat ids are dropped too.
     */
    override suspend fun checkTempMessages(chatId: Int) {
        if (pendingTempMessages.isEmpty() || !isBotLockedChat) return

        val list = pendingTempMessages[chatId]
        list?.let { handleMessagesAdded(it) }

        pendingTempMessages.clear()
    }

    private suspend fun handleBotAnswer(lastMessage: MessageModel?) {
        if (!isBotLockedChat) return

        // requiresBotAnswer being true is taken to mean botParameters is set, since the !! below
        // throws otherwise; a null lastMessage hides the answer.
        if (lastMessage?.requiresBotAnswer == true) {
            Log.d( "ChatWarden", "1. Bot answer visible: ${lastMessage.botParameters}")
            actionsEvents.emit(
                ChatActionsViewState.ChatBotAnswerRequestVisible(
                    parameters = lastMessage.botParameters!!,
                    botAgent = lastMessage.agentId
                )
            )
        } else {
            Log.d( "ChatWarden", "1. Bot answer gone\n $lastMessage")
            actionsEvents.emit(ChatActionsViewState.ChatBotAnswerRequestGone)
        }
    }

    // In bot-locked chats new messages are moved after the newest known message
    private fun adjustMessageTime(
        message: MessageModel,
        oldLastTime: Long,
        index: Int,
    ) {
        if (!isBotLockedChat) return

        // The message is changed in place. Example: first stored time 1000, index 2 and
        // createdAtMillis 900 give 1003, so the batch keeps its order after that time; a later
        // message is left alone.
        if (message.createdAtMillis < oldLastTime)
            message.createdAtMillis = oldLastTime + index + 1
    }

    // Index of the stored message that the given one replaces, or -1
    private fun MutableList<MessageModel>.findMatchingIndex(
        message: MessageModel,
        isBotLockedChat: Boolean
    ): Int {
        // A match is a valid equal id, an equal non-blank clientId, or, in bot-locked chats, an
        // unfinished bot message at index 0 being replaced by another bot message.
        return withIndex().indexOfFirst { (index, model) ->
            val isModelIdValid = isValid(model.id)
            val isEqualsId = isModelIdValid && model.id == message.id
            val isEqualsClientId = model.clientId.isNotBlank() && model.clientId == message.clientId

            isEqualsId || isEqualsClientId || (isBotLockedChat && model.isBotMessage && message.isBotMessage &&
                index == 0 && model.botParameters?.isCompleted == false)
        }
    }

    /**
     * A missing neighbour never groups; otherwise own-flag, agent, sender type and isSameTime must
     * all agree.
     */
    private fun isSameGroup(currentMsgData: MessageModel?, nextMsgData: MessageModel?): Boolean {
        if (currentMsgData == null) return false
        nextMsgData ?: return false
        return currentMsgData.isOwnMessage == nextMsgData.isOwnMessage &&
                currentMsgData.agentId == nextMsgData.agentId &&
                currentMsgData.senderType == nextMsgData.senderType &&
                isSameTime(currentMsgData.createdAtMillis, nextMsgData.createdAtMillis)
    }

    companion object
}
