/*
 * Callbacks that message rows use to reach the host screen. They cover loading more messages,
 * opening URLs, images, content, files, articles and video previews, reporting cancelled messages,
 * and looking up the current or another user. Link handling is inherited from LinkListener.
 */
package com.synevik.library.ui.screens.chat.chat.adapters

import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.LinkListener
import com.synevik.library.utils.uri.SUri

interface MessagesListener : LinkListener {
    fun onLoadMore()
    fun getCurrentUser(): HcUserModel?
    fun onUrlClick(url: String, callback: (Any) -> Unit)
    fun onImageClick(
        authorName: String?,
        image: String?,
        uri: SUri?,
        message: MessageModel,
    )

    fun onContentClick(
        authorName: String?,
        model: MessageModel,
        concreteContent: MessagePart?
    )

    fun onFileClick(file: MessagePart.File)

    fun onMessageCanceled(message: MessageModel, canceledByUser: Boolean)

    fun onArticleClick(article: MessageModel.Article)

    fun onVideoPreview(
        videoModel: VideoPreviewModel,
        broadcastType: MessageModel.Broadcast.Type?,
        broadcastId: Int?
    )

    /**
     * The KbOutModel handed to the callback is the same type MessagesAdapter.addArticle takes,
     * together with a message id.
     */
    fun requestArticle(messageId: Int, articleId: Int, callback: (KbOutModel) -> Unit)

    fun getUserById(id: Int?): HcUserModel?
}
