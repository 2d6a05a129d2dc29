/*
 * Keeps the chat's message list for a RecyclerView, plus an optional trailing loading row, and
 * supplies per-position margins to a MarginItemDecoration. updateMessages, addArticle and
 * removeMessage match messages against the current list by server id, client id or a bot
 * start-flow rule. They merge or remove entries in a copy, and unmatched incoming messages go in
 * front. Every list change ends in applyDiff, which diffs the copy against the live list before
 * swapping the contents. View holders come from ChatViewHolderFactory, and binding picks its
 * arguments by holder class.
 */
package com.synevik.library.ui.screens.chat.chat.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.ui.screens.chat.chat.adapters.holders.ProgressHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.SystemHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.base.BaseHolder
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.diff_utils.MessagesListDiffUtilCallback
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class MessagesAdapter(
    private val parent: ViewGroup,
    private val isBrandingEnabled: Boolean,
    private val chatViewHolderFactory: ChatViewHolderFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {

    /**
     * Live backing list. Positions below its size map to messages, and the loading row, when
     * shown, sits at index size.
     */
    private val messages = mutableListOf<MessageModel>()
    private var loading = false
    /**
     * Passed to each BaseHolder.setWidth on bind. setSelectedId does not notify the adapter, so a
     * change shows only on rows bound afterwards.
     */
    private var selectedId: Int? = null

    fun clear() {
        // Size is read before clearing so the removal range covers every old message. The loading
        // flag is left as it is.
        val size = messages.size
        messages.clear()
        notifyItemRangeRemoved(0, size)
    }


    //MARGIN ITEM DECORATION

    override fun getSpacing(position: Int): Int = 0

    /**
     * Only position 0 gets a bottom margin: 28dp with branding, 10dp without.
     */
    override fun getBottomMargin(position: Int): Int {
        return when {
            isBrandingEnabled && position == 0 -> dpToPx(parent.context, 28)
            !isBrandingEnabled && position == 0 -> dpToPx(parent.context, 10)
            else -> 0
        }
    }

    /**
     * System rows and positions with no message, such as the loading row, get no top margin. Rows
     * in MIDDLE or LAST group position sit 3dp apart, and any other position value gets 10dp.
     */
    override fun getTopMargin(position: Int): Int {
        val messageModel = try {
            getMessageAt(position)
        } catch (exception: Exception) {
            null
        }

        if (messageModel == null) {
            return 0
        }

        if (messageModel.messageType == MessageTypes.SYSTEM) {
            return 0
        }

        return when (messageModel.hcPosition) {
            HCPosition.MIDDLE -> dpToPx(parent.context, 3)
            HCPosition.LAST -> dpToPx(parent.context, 3)
            else -> dpToPx(parent.context, 10)
        }
    }

    //MARGIN ITEM DECORATION - END


    override fun getItemCount(): Int {
        // Example: 5 messages while loading gives 6 items, and position 5 is the loading row.
        return messages.size + if (loading) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (loading && position == itemCount - 1) {
            return MessageTypes.LOADING.code
        }

        // A position with no message falls back to NONE's code.
        return (getMessageAt(position)?.messageType ?: MessageTypes.NONE).code
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows carry no message, so they are only themed.
        if (holder is ProgressHolder) {
            holder.applyTheme()
            return
        }

        // Positions past the end of the message list bind nothing.
        val messageModel = getMessageAt(position) ?: return

        if (holder is SystemHolder) {
            holder.bind(messageModel)
        } else {
            if (holder is BaseHolder) {
                holder.setWidth(selectedId)

                holder.bind(messageModel, messageModel.timeIsWithDelta, messageModel.hcPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return chatViewHolderFactory.createViewHolder(parent, viewType)
    }

    /**
     * Returns the live list itself, so callers see later changes made by the adapter.
     */
    fun getMessages(): List<MessageModel> {
        return messages
    }

    fun setSelectedId(id: Int?) {
        selectedId = id
    }

    private fun getMessageAt(position: Int): MessageModel? {
        return messages.getOrNull(position)
    }

    fun updateMessages(newMessages: List<MessageModel>, isBotLockedChat: Boolean) {
        val curMessages = ArrayList(messages)
        val toAddMessages = mutableListOf<MessageModel>()
        newMessages.forEach { newMessage ->
            val idx = findMatchingIndex(newMessage, messages, isBotLockedChat)
            // findMatchingIndex returns -1 when nothing matches, which sends the message to
            // toAddMessages.
            if (idx in 0..itemCount) {
                // The match is merged into the copy, and the item after it has its group position
                // reset to NONE.
                curMessages[idx] = curMessages[idx].mergeWith(newMessage)
                resetPositionAt(idx + 1, curMessages)
            } else {
                toAddMessages.add(newMessage)
            }
        }

        // Merges are applied first, so prependMessages builds on the updated list.
        applyDiff(curMessages)
        if (toAddMessages.isNotEmpty()) {
            prependMessages(toAddMessages)
        }
    }

    private fun applyDiff(newList: List<MessageModel>) {
        val diffCallback = MessagesListDiffUtilCallback(
            oldList = this.messages,
            newList = newList
        )

        // The diff must be computed before clear(), because oldList is this same live list.
        // Contents are swapped before dispatch so rebinding reads the new data.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        this.messages.clear()
        this.messages.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }

    fun setMessages(data: List<MessageModel>) {
        applyDiff(data)
    }

    fun removeMessage(message: MessageModel, isBotLockedChat: Boolean) {
        val idx = findMatchingIndex(message, messages, isBotLockedChat)
        if (idx in 0..itemCount) {
            // Removal is notified at once. Then the neighbours now at idx and idx - 1 get their
            // group position reset, and the result goes through applyDiff. At idx 0, idx - 1 finds
            // nothing.
            messages.removeAt(idx)
            notifyItemRemoved(idx)

            val newMessages = ArrayList(messages)
            resetPositionAt(idx, newMessages)
            resetPositionAt(idx - 1, newMessages)

            applyDiff(newMessages)
        }
    }

    fun setLoading(isLoading: Boolean) {
        val currentState = loading
        if (currentState != isLoading) {
            this.loading = isLoading
            if (currentState) {
                // The loading row always sits just after the last message, at index messages.size.
                notifyItemRemoved(messages.size)
            } else {
                notifyItemInserted(messages.size)
            }
        } else if (isLoading && currentState != isLoading) {
            notifyItemChanged(itemCount - 1)
        }
    }

    private fun prependMessages(newMessages: List<MessageModel>) {
        val newData = arrayListOf<MessageModel>()
        newData.addAll(newMessages)
        newData.addAll(messages)

        // Only index 1 of the combined list is reset. With one new message that is the old first
        // item; with two, as in [n1, n2, a], it is n2.
        resetPositionAt(1, newData)

        applyDiff(newData)
    }

    private fun resetPositionAt(idx: Int, newData: ArrayList<MessageModel>) {
        // An index outside the list is ignored. Otherwise the item is replaced in place by a copy
        // whose position is NONE.
        val currentMessage = newData.getOrNull(idx)
        currentMessage?.apply {
            copy(hcPosition = HCPosition.NONE)?.let {
                newData.removeAt(idx)
                newData.add(idx, it)
            }
        }
    }

    private fun findMatchingIndex(
        message: MessageModel,
        list: List<MessageModel>,
        isBotLockedChat: Boolean
    ): Int {
        // Checks run in list order and the first id or client-id match wins. A start-flow match
        // (bot message against bot message in a bot-locked chat) is checked only at index 0, where
        // it returns 0 even if a later item matches by id.
        list.forEachIndexed { index, it ->
            val byId = it.id.isValid() && it.id == message.id
            val byLocalId = it.clientId.isNotBlank() && it.clientId == message.clientId

            val byStartFlow = !byId && !byLocalId
                    && isBotLockedChat
                    && it.isBotMessage
                    && message.isBotMessage

            if (byId || byLocalId) return index
            // a start-flow match only counts for the first message
            if (byStartFlow && index == 0) return 0
        }
        return -1
    }

    fun addArticle(
        messageId: Int,
        article: KbOutModel,
        isBotLockedChat: Boolean
    ) {
        // The article is wrapped in a message carrying the target id and sent through
        // updateMessages. It merges into the message with that id, or is prepended if none
        // matches.
        val messageModel = MessageModel(id = messageId, messageParts = mutableListOf<MessagePart>(
            MessagePart.Article(
                MessageModel.Article(article.id, article.title, article.url, langTag = article.langTag)
            )
        ))
        updateMessages(listOf(messageModel), isBotLockedChat)
    }
}
