package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.ui.models.knowledge_base.KbCategory

internal class HcGetKbCategoryUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase
) : UseCase {

    suspend fun getCategory(categoryId: Int): KbCategory {
        val kbLocale = getKbLocaleUseCase.getLocale()

        // Unlike the category list, failures here are not passed through mapException.
        val category =
            remoteRepository.getKbCategory(categoryId, kbLocale.locale)

        return KbCategoryMapper(kbLocale).map(category)
    }
}
