/*
 * Converts a chat from the server into the ChatData model. The last message and the customer go
 * through the injected mappers, and the draft comes from the draft repository by chat id. Several
 * absent values get fallbacks, while createdAt, closedAt, lastMessage and rating stay null when
 * missing. map suspends, so it has to be called from a coroutine.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

/**
 * Missing times become 0 and a missing unread count Int.MIN_VALUE, which ChatData.merge skips.
 * Status 5 is a closed chat.
 */
internal class NChatDataToChatInfoMapper(
    lastChatId: Int?,
    private val draftMessagesRepository: DraftMessagesRepositoryI,
    private val messageMapper: NMessageToMessageItemMapper,
    private val customerMapper: NCustomerToHcUserModelMapper,
    role: MessageModel.From
) : Mapper<NChatData, ChatData> {

    /**
     * The draft is read from the repository on every call. A null agent list becomes an empty set
     * and duplicates drop, so [3, 3, 7] gives {3, 7}. A missing agent or department becomes -1, a
     * null locked flag counts as not locked, and any non-null integrationError sets the error
     * flag.
     */
    override suspend fun map(from: NChatData) = ChatData(
        id = from.id,
        heardFrom = from.heardFrom?.getTime() ?: 0,
        status = from.status,
        createdAt = from.createdAt?.getTime(),
        dateToSort = from.dateToSort?.getTime() ?: 0,
        lastMessageAt = from.lastMessageAt?.getTime() ?: 0,
        lastMessage = from.lastMessage?.let { messageMapper.map(it) },
        customer = from.customer?.let { customerMapper.map(it) } ?: HcUserModel(),
        agent = from.agent ?: -1,
        closedAt = from.closedAt?.getTime(),
        rating = from.rating,
        communicatedAgents = from.communicatedAgents.orEmpty().toMutableSet(),
        draftMessage = draftMessagesRepository.getDraft(from.id),
        unreadMessagesCount = from.unreadMessagesCount ?: Int.MIN_VALUE,
        isClosed = from.status == 5,
        isBroadcast = from.isBroadcastChat,
        departmentId = from.department ?: -1,
        applicationId = from.applicationId,
        isLockedByBot = from.locked == true,
        isIntegrationError = from.integrationError != null,
        createdBy = ChatData.CreatedWith.fromValue(from.createdBy),
        chatProvider = ChatData.ChatProvider.fromValue(from.provider)
    )
}
