/*
 * Base holder for chat message rows. bind stores the message and resolves its user. It then
 * updates the edited mark, date header, send-status icon, time, corners, avatar, reply label,
 * author name and click handler. Subclasses call applyColors afterwards to tint the bubble, date,
 * time and edited mark from the theme. The stored message and user stay set between binds, and
 * click handlers such as onPartClick read them.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders.base

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.bindUrl
import com.synevik.library.utils.extensions.getColorCompat
import com.synevik.library.utils.extensions.getLocale
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.formatDate
import com.synevik.library.utils.extensions.withAlphaFraction
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.HCRoundCornerLayout

internal abstract class BaseHolder(
    view: View,
    private val themeController: ThemeController,
    private val isAuthor: Boolean,
    private val listener: MessagesListener
) : RecyclerView.ViewHolder(view), ThemeController.Listener {

    private val dateText = itemView.findViewById<TextView>(R.id.hc_date_text)
    private val iconContainer = itemView.findViewById<View>(R.id.hc_ic_container)
    private val messageContainer = itemView.findViewById<View>(R.id.main_message_container)
    private val avatar = itemView.findViewById<AvatarView>(R.id.hc_avatar)
    private val cardLayout = itemView.findViewById<HCRoundCornerLayout>(R.id.hc_card_group_chat_message)
    private val noAvatarSpace = itemView.findViewById<View>(R.id.hc_no_avatar_space)
    private val messageGroupContainer = itemView.findViewById<LinearLayout>(R.id.hc_group_chat_message_container)
    private val sentStatus = itemView.findViewById<AppCompatImageView>(R.id.hc_sent_status)
    private val updatedStatus = itemView.findViewById<AppCompatImageView>(R.id.hc_updated_status)
    private val timeText = itemView.findViewById<TextView>(R.id.hc_text_group_chat_time)
    private val authorText = itemView.findViewById<TextView>(R.id.hc_text_author)
    private val replyText = view.findViewById<TextView>(R.id.hc_text_re)

    /**
     * Null until the first bind; only this class can assign it.
     */
    protected var message: MessageModel? = null
        private set
    private var isPrivate: Boolean = false

    private var width: Int? = null
    protected var user: HcUserModel? = null
        private set

    protected fun getTheme() = themeController
    protected fun isAuthor() = isAuthor
    protected fun getListener() = listener

    open fun bind(message: MessageModel, isNewDay: Boolean, position: HCPosition) {
        this.message = message
        isPrivate = message.isPrivate
        val userId = message.agentId
        // A non-negative agentId is looked up as a participant, for example 7 gives
        // getUserById(7). A null or negative id, such as -1, resolves to the current user.
        val user = if (userId != null && userId >= 0) {
            listener.getUserById(userId)
        } else {
            listener.getCurrentUser()
        }
        this.user = user

        updatedStatus.visibility = if (message.isEdited) View.VISIBLE else View.GONE
        updateDate(isNewDay, message)
        updateStatusIcon(message)

        timeText.text = message.createdAtText
        // All four corners are rounded on every bind.
        roundAllCorners()
        updateAvatar(position, user)
        // The reply label is hidden on every bind.
        replyText.visibility = View.GONE

        updateAuthorName(message)
        // Clicking the message container calls the listener's onLoadMore.
        messageContainer.setOnClickListener { onMessageClick() }
    }

    open fun applyColors(message: MessageModel) {
        // Subclass overrides of colorizeViews run here too.
        colorizeViews(themeController)
        // Overridable: ContentHolder returns transparent for single-emoji content.
        val bubbleColor = getBubbleColor(message)
        messageGroupContainer.setBackgroundColor(bubbleColor)
        dateText.setTextColor(themeController.getColor("chatArea.systemMessageColor"))
        val timeColor = themeController.getColor("chatArea.timeTextColor")
        timeText.setTextColor(timeColor)
        // The edited mark shares the time text color.
        updatedStatus.setColorFilter(timeColor)
    }

    private fun onMessageClick() {
        listener.onLoadMore()
    }

    private fun updateAuthorName(message: MessageModel) {
        val textColor = themeController.getColor("chatArea.authorNameColor")
        authorText.setTextColor(textColor)
        // The author name is never shown on the viewer's own messages, though its color is still
        // set.
        if (isAuthor) {
            authorText.visibility = View.GONE
            return
        }
        val v = user
        authorText.visibility =
            if (v?.name != null && (message.hcPosition == HCPosition.FIRST || message.hcPosition == HCPosition.SINGLE)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The text is set even when the label is hidden.
        authorText.text = user?.name
    }

    private fun roundAllCorners() {
        cardLayout.setCorners(true, true, true, true)
    }

    private fun updateDate(isNewDay: Boolean, message: MessageModel) {
        dateText.visibility = if (isNewDay) View.VISIBLE else View.GONE
        if (isNewDay) {
            val time = message.createdAtMillis
            // Today and yesterday get fixed labels; any other day is formatted with the view's
            // locale.
            dateText.text = when {
                time.isToday() -> itemView.context.getString(R.string.hc_time_today)
                time.isYesterday() -> itemView.context.getString(R.string.hc_time_yesterday)
                else -> time.formatDate(locale = dateText.context.getLocale())
            }
        }
    }

    private fun updateStatusIcon(message: MessageModel) {
        sentStatus.visibility = if (isAuthor) View.VISIBLE else View.GONE

        if (isAuthor) {
            // An error shows the error icon. Otherwise, if id > 0 or isSent, a non-private message
            // shows a double check when read and a single check when not, and a private one shows
            // no icon. A message with id 0 that is not sent shows the clock icon.
            val icon = when {
                message.isError -> R.drawable.ic_hc_error
                else -> when {
                    message.id > 0 || message.isSent -> when {
                        !message.isPrivate -> when {
                            message.isRead -> R.drawable.hc_ic_done_all
                            (!message.isRead) -> R.drawable.hc_ic_done
                            else -> null
                        }
                        else -> null
                    }
                    else -> R.drawable.hc_ic_watch_later
                }
            }
            // Errors are tinted red; every other state uses the time color at half alpha.
            val color = if (message.isError) {
                sentStatus.context.getColorCompat(R.color.hc_color_red_error)
            } else {
                themeController.getColor("chatArea.timeTextColor")
                    .withAlphaFraction(0.5f)
            }
            sentStatus.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            if (icon != null) {
                sentStatus.setImageResource(icon)
            } else {
                sentStatus.setImageDrawable(null)
            }
        } else {
            // Messages by others always have the status icon cleared.
            sentStatus.setImageDrawable(null)
        }
    }

    private fun updateAvatar(
        position: HCPosition,
        user: HcUserModel?
    ) {
        updateAvatarSpace(themeController.isAvatarVisible, position)
        // Without an avatar URL, including when no user was found, the fallback color comes from
        // the user's avatarColor. With a URL, the chat background color is used.
        val defaultColor = if (user?.avatar == null) {
            themeController.resolveAvatarColor(user?.avatarColor)
        } else {
            themeController.getColor("chatArea.backgroundColor")
        }
        when (position) {
            // The avatar is drawn only on the last or single message of a group and cleared on
            // every other row. Initials fall back to "?".
            HCPosition.LAST, HCPosition.SINGLE -> {
                avatar.bindUrl(
                    imageUrl = resolveImageUrl(0, user?.avatar),
                    initialsText = user?.shortName ?: "?",
                    defaultColor = defaultColor,
                    drawable = user?.avatarDrawable
                )
            }
            else -> {
                avatar.setImageDrawable(null)
            }
        }
    }

    private fun updateAvatarSpace(isAvatarVisible: Boolean, positionInGroup: HCPosition) {
        // Own messages with avatars turned off collapse the icon column and show a spacer instead.
        // Otherwise the column is visible on LAST or SINGLE rows and INVISIBLE on others, so it
        // keeps its layout space.
        if (!isAvatarVisible && isAuthor) {
            iconContainer.visibility = View.GONE
            noAvatarSpace.visibility = View.VISIBLE
        } else {
            noAvatarSpace.visibility = View.GONE
            when (positionInGroup) {
                HCPosition.LAST, HCPosition.SINGLE -> {
                    iconContainer.visibility = View.VISIBLE
                }
                else -> {
                    iconContainer.visibility = View.INVISIBLE
                }
            }
        }
    }

    open fun setWidth(width: Int?) {
        this.width = width
    }

    open fun onPartClick(
        concreteContent: MessagePart?
    ) {
        // Nothing is reported until a message has been bound.
        message?.let {
            listener.onContentClick(user?.name, it, concreteContent)
        }
    }

    open fun getBubbleColor(message: MessageModel): Int {
        // The choice follows the message's isOwnMessage flag, not the holder's isAuthor flag.
        return if (message.isOwnMessage) {
            themeController.getColor("chatArea.outcomingBubbleColor")
        } else {
            themeController.getColor("chatArea.incomingBubbleColor")
        }
    }
}
