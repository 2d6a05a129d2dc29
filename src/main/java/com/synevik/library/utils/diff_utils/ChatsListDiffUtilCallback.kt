/*
 * Tells DiffUtil how two chat lists differ. Rows are the same chat when their ids match and
 * unchanged when the ChatData values are equal. A changed row gets a Change payload holding both
 * versions.
 */
package com.synevik.library.utils.diff_utils

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.ui.models.chat.ChatData

internal class ChatsListDiffUtilCallback(
    private val oldList: List<ChatData>,
    private val newList: List<ChatData>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.id == new.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * DiffUtil asks for a payload only for rows whose ids match but whose contents differ.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return Change(old, new)
    }

    class Change(private val oldItem: ChatData, private val newItem: ChatData)
}
