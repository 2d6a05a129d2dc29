/*
 * Tells DiffUtil how two message lists differ, using isSameMessage for identity and equality for
 * unchanged contents.
 */
package com.synevik.library.utils.diff_utils

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.ui.models.messages.MessageModel

internal class MessagesListDiffUtilCallback(
    private val oldList: List<MessageModel>,
    private val newList: List<MessageModel>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.isSameMessage(new)
    }

    /**
     * With no getChangePayload override, the default null payload makes a changed message rebind
     * in full.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old == new
    }
}
