/*
 * Loads one knowledge-base category by id for the stored current locale and maps it with both the
 * current and the primary locale. Only the remote call is wrapped, so only its failures pass
 * through mapException.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.extensions.mapException

internal class HcGetKbCategoryUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase
) : UseCase {

    suspend fun getCategory(categoryId: Int): KbCategory {
        val kbLocale = getKbLocaleUseCase.getLocale()

        val category = try {
            remoteRepository.getKbCategory(categoryId, kbLocale.currentLocale)
        } catch (exception: Exception) {
            throw exception.mapException()
        }

        return KbCategoryMapper(kbLocale).map(category)
    }
}
