/*
 * Fetches a knowledge-base article preview in a locale chosen by the SDK chats config and returns
 * it as a KbOutModel.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.messages.model.KbOutModel

internal class HcGetArticlePreviewUseCase(
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
    private val getSdkConfigUseCase: HcGetSdkConfigUseCase,
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun getArticlePreview(articleId: Int): KbOutModel {
        // The config is read on every call, so a changed option applies to the next preview.
        val isLocalizedPreviewEnabled = getSdkConfigUseCase.getChatsConfig().options.isArticlesLocalizedPreviewEnabled

        val kbLocale = getKbLocaleUseCase.getLocale()
        // When isArticlesLocalizedPreviewEnabled is true the current KB locale is requested;
        // otherwise the default one is.
        val locale = when (isLocalizedPreviewEnabled) {
            true -> kbLocale.currentLocale
            else -> kbLocale.defaultLocale
        }

        val article = remoteRepository.getKbArticlePreview(articleId, locale)
        // The result keeps the requested articleId rather than an id from the response, and maps
        // preview into url.
        return KbOutModel(
            id = articleId,
            title = article.title,
            url = article.preview
        )
    }
}
