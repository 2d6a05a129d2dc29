/*
 * RecyclerView adapter for the chats list. applyNewList diffs a fresh snapshot against the shown
 * one with ChatsListDiffUtilCallback and reports the count. updateDrafts feeds only draft changes
 * through the same path. setLoading adds or removes a single progress row after the last chat.
 * ChatHolder asks the listener for agent data and online state on every bind, and all colors come
 * from ThemeModel.
 */
package com.synevik.library.ui.screens.chats_list.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.diff_utils.ChatsListDiffUtilCallback
import com.synevik.library.utils.extensions.bindUrl
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.formatDate
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.extensions.getLocale
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.toInitials
import com.synevik.library.utils.message.buildDraftMessage
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

/**
 * One row per chat: the agent, the last message or the draft, its time and an unread mark. While
 * loading, a progress row follows the chats.
 */
internal class ChatsAdapter(
    private val context: Context,
    private val theme: ThemeModel,
    private val themeController: ThemeController,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {

    /**
     * Color ints. ChatHolder applies the name, time, avatar and unread colors once when it is
     * created, and the message colors on each bind.
     */
    data class ThemeModel(
        val mainColor: Int,
        val primaryTextColor: Int,
        val secondaryTextColor: Int,
        val draftTextColor: Int,
        val timeTextColor: Int,
        val avatarBackgroundColor: Int,
        val uploadViewsColor: Int,
        val avatarTextColor: Int
    )

    interface Listener {
        fun onChatClicked(item: ChatData)
        fun getUser(id: Int?): HcUserModel
        fun onCountChanged(newSize: Int)
        fun isUserOnline(id: Int): Boolean
    }

    /**
     * Always replaced as a whole, never mutated, so the diff compares two stable lists.
     */
    private var items: List<ChatData> = emptyList()
    private var isLoading = false

    /**
     * Example: 5 chats while loading give 6 rows, the last being the progress row.
     */
    override fun getItemCount() = items.size + if (isLoading) 1 else 0

    /**
     * Any position past the chats is the progress row.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) TYPE_CHAT else TYPE_PROGRESS

    /**
     * Gives the decoration listener 0 for every position.
     */
    override fun getSpacing(position: Int) = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_CHAT) {
            ChatHolder(inflater.inflate(R.layout.item_hc_chat, parent, false))
        } else {
            // The progress row needs no holder class of its own; only its indicator color is set,
            // once, here.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_hc_progress, parent, false)) {}.apply {
                itemView.findViewById<AVLoadingIndicatorView>(R.id.hc_progress_indicator)
                    .setIndicatorColor(theme.uploadViewsColor)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows have nothing to bind.
        if (holder is ChatHolder) holder.bind(items[position])
    }

    fun setLoading(loading: Boolean) {
        // Returning on no change keeps the progress row from being inserted or removed twice.
        if (isLoading == loading) return
        isLoading = loading
        // The progress row sits at items.size both when it is added and when it is removed, since
        // it always follows the last chat.
        if (loading) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
    }

    fun applyNewList(chats: MutableList<ChatData>) {
        // Copies the caller's mutable list, so later changes to it cannot alter what is shown or
        // what the diff compared.
        val newItems = chats.toList()
        val diff = DiffUtil.calculateDiff(ChatsListDiffUtilCallback(items, newItems))
        // items must hold the new list before dispatching, because the bind calls it triggers read
        // items by position.
        items = newItems
        diff.dispatchUpdatesTo(this)
        // Called after every new list, even when the count did not change.
        listener.onCountChanged(items.size)
    }

    /**
     * Takes only the drafts from the given chats; everything else stays as shown.
     */
    fun updateDrafts(chats: MutableList<ChatData>) {
        // A chat in the argument that is not shown is ignored. A shown chat listed in the argument
        // takes its draft even when that draft is null.
        val drafts = chats.associate { it.id to it.draftMessage }
        applyNewList(items.map { chat ->
            if (drafts.containsKey(chat.id)) chat.copy(draftMessage = drafts[chat.id]) else chat
        }.toMutableList())
    }

    private inner class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar = view.findViewById<AvatarView>(R.id.hc_avatar)
        private val name = view.findViewById<TextView>(R.id.hc_chat_name)
        private val time = view.findViewById<TextView>(R.id.hc_chat_time)
        private val message = view.findViewById<TextView>(R.id.hc_chat_message)
        private val unread = view.findViewById<View>(R.id.hc_chat_unread)

        init {
            name.setTextColor(theme.primaryTextColor)
            time.setTextColor(theme.timeTextColor)
            avatar.setTextColor(theme.avatarTextColor)
            avatar.setBorderColor(theme.mainColor)
            unread.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(theme.mainColor)
            }
        }

        fun bind(chat: ChatData) {
            // Looked up on every bind, so names and avatars follow the listener's current data.
            val agent = listener.getUser(chat.agent)
            val agentName = agent.name.orEmpty()
            name.text = agentName
            avatar.bindUrl(agent.avatar, agentName.toInitials(), theme.avatarBackgroundColor, agent.avatarDrawable)
            // Online agents get a 2 dp border in the main color, and offline agents get none.
            avatar.setBorderWidth(if (listener.isUserOnline(chat.agent)) context.dpToPx(2) else 0)

            val lastMessage = chat.lastMessage
            val draft = chat.draftMessage
            when {
                // A non-blank draft is shown instead of the last message.
                !draft.isNullOrBlank() -> {
                    message.setTextColor(theme.draftTextColor)
                    message.text = buildDraftMessage(context, draft)
                }
                else -> {
                    message.setTextColor(theme.secondaryTextColor)
                    // Preview of the first message part, falling back to the message text, or
                    // empty when there is no last message.
                    val preview = lastMessage?.messageParts?.firstOrNull()
                        ?.getPreview(context, themeController.getAttachmentIconsColor())
                        ?: lastMessage?.text.orEmpty()
                    // Own messages are prefixed with the hc_you string and a colon.
                    message.text = if (lastMessage?.isOwnMessage == true) {
                        "${context.getString(R.string.hc_you)}: $preview"
                    } else {
                        preview
                    }
                }
            }

            // lastMessageAt is used when positive, otherwise dateToSort. If neither is positive
            // the time stays blank. Today shows a clock time, yesterday a label, and anything
            // older a date in the context's locale.
            val at = if (chat.lastMessageAt > 0) chat.lastMessageAt else chat.dateToSort
            time.text = when {
                at <= 0 -> ""
                at.isToday() -> formatTime(at)
                at.isYesterday() -> context.getString(R.string.hc_time_yesterday)
                else -> at.formatDate(context.getLocale())
            }

            unread.visibility = if (chat.hasUnreadMessages) View.VISIBLE else View.GONE
            // Closed chats dim only the name, to 60 percent opacity.
            name.alpha = if (chat.isClosed) 0.6f else 1f
            // The click reports the ChatData bound here, so after a rebind it reports the chat now
            // shown.
            itemView.setOnClickListener { listener.onChatClicked(chat) }
        }
    }

    companion object {
        private const val TYPE_CHAT = 0
        private const val TYPE_PROGRESS = 1
    }
}
