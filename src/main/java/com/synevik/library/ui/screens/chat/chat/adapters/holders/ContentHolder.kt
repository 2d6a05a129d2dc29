/*
 * Renders a chat message made of content parts inside a bubble. The base holder's bind runs first
 * and stores the message and its resolved user, and the rest of bind reads that state. Each bind
 * then builds a fresh view listener around the message. The listener forwards link, file, article,
 * video, image, cancel and request events from the message view to the MessagesListener, adding
 * the message's broadcast type and id where the call takes them. Parts are set before colors are
 * applied, so the bubble-color check sees the newly set content.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders

import android.graphics.Color
import android.view.View
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.ui.screens.chat.chat.adapters.holders.base.BaseHolder
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.messages.HcMessageView

internal class ContentHolder(
    view: View,
    themeController: ThemeController,
    isAuthor: Boolean,
    listener: MessagesListener
) : BaseHolder(view, themeController, isAuthor, listener), ImageContainerHolder {

    private val messageView = view.findViewById<HcMessageView>(R.id.hc_text_group_chat_message)

    /**
     * Captures the message passed to bind. onMessageCanceled and requestArticle instead read the
     * holder's message property, which the base bind sets to the same object.
     */
    private fun createMessageListener(message: MessageModel): HcMessageView.Listener {
        return object : HcMessageView.Listener {

            override fun onLinkClick(link: Link) {
                // A message without a broadcast passes null for both type and id.
                getListener().onLinkClicked(link, message.broadcast?.type, message.broadcast?.id)
            }

            override fun onFileClicked(file: MessagePart.File) {
                getListener().onFileClick(file)
            }

            override fun onArticleClick(article: MessageModel.Article) {
                getListener().onArticleClick(article)
            }

            /**
             * If no message has been bound yet, the cancel event is dropped.
             */
            override fun onMessageCanceled(canceledByUser: Boolean) {
                // Uses the message currently bound to the holder
                this@ContentHolder.message?.let { getListener().onMessageCanceled(it, canceledByUser) }
            }

            /**
             * A long press on a part is reported as a content click through the base onPartClick,
             * together with the resolved user's name; a null part is passed through as is.
             */
            override fun onPartLongClick(concreteContent: MessagePart?) {
                onPartClick(concreteContent)
            }

            override fun onLinkLongClick(link: Link) {
                getListener().onLinkLongClicked(link, message.broadcast?.type, message.broadcast?.id)
            }

            override fun onVideoPreviewClick(videoModel: VideoPreviewModel?) {
                // A null preview model returns early, so nothing is reported.
                getListener().onVideoPreview(videoModel ?: return, message.broadcast?.type, message.broadcast?.id)
            }

            override fun onImageUriClick(imageUrl: String?, uri: SUri?) {
                // The user name comes from the user resolved in the base bind and is null when
                // none was found.
                getListener().onImageClick(user?.name, imageUrl, uri, message)
            }

            override fun requestArticle(articleId: Int, callback: (KbOutModel) -> Unit) {
                // Passes -1 as the message id when the holder has no bound message.
                getListener().requestArticle(this@ContentHolder.message?.id ?: -1, articleId, callback)
            }

            override fun requestUrl(url: String, callback: (Any) -> Unit) {
                // URL requests carry only the URL and callback, with no broadcast information.
                getListener().onUrlClick(url, callback)
            }
        }
    }

    override fun colorizeViews(themeController: ThemeController) {
        // Tints only the inner message view; the bubble, date and time colors are set in
        // applyColors.
        messageView.colorizeViews(themeController)
    }

    override fun bind(message: MessageModel, isNewDay: Boolean, position: HCPosition) {
        // Must run first, because it sets the message and user that later steps and the listener
        // callbacks read.
        super.bind(message, isNewDay, position)
        messageView.author = isAuthor()
        messageView.isPrivate = message.isPrivate

        // The listener is replaced on every bind, so events from a recycled view refer to the
        // message now shown.
        messageView.textListener = createMessageListener(message)

        colorizeViews(getTheme())
        messageView.setParts(message.messageParts, message.clientId)
        // Runs after setParts, so getBubbleColor checks the emoji state of the new content;
        // applyColors also calls colorizeViews again.
        applyColors(message)
    }

    override fun getBubbleColor(message: MessageModel): Int {
        // A message shown as a single emoji gets a transparent bubble, and every other message
        // keeps the base incoming or outgoing color.
        return if (messageView.isSingleEmoji()) Color.TRANSPARENT
        else super.getBubbleColor(message)
    }
}
