/*
 * Bundles paging, assignee, search text, ordering and unread filter for a chat list request.
 */
package com.synevik.library.ui.models.chat

data class ChatsQuery (
    val pageSize: Int = 20,
    val page: Int = 0,
    val assignee: Int = -1,
    val query: String? = null,
    val orderBy: String = "unread",
    val unread: Boolean = false,
) {
    companion object
}
