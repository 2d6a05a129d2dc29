/*
 * Loads the knowledge-base category list for the stored current locale and maps it with the
 * KbLocale that holds both the current and the primary locale. Only the remote call is wrapped, so
 * only its failures pass through mapException.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.extensions.mapException

internal class HcGetKbCategoriesUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase
) : UseCase {

    suspend fun getCategories(): List<KbCategory> {
        val kbLocale = getKbLocaleUseCase.getLocale()

        val categories = try {
            remoteRepository.getKbCategories(kbLocale.currentLocale)
        } catch (exception: Exception) {
            throw exception.mapException()
        }

        return KbCategoryMapper(kbLocale).mapList(categories)
    }
}
