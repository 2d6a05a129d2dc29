/*
 * Immutable chat summary read through getters; by default there are zero unread chats and no
 * chats.
 */
package com.synevik.library.repository.models.state

data class ChatsStateModel(
    private val unreadChatsCount: Int = 0,
    private val customerHasChats: Boolean = false
) {
    fun getCustomerHasChats(): Boolean = customerHasChats

    fun getUnreadChatsCount(): Int = unreadChatsCount
}
