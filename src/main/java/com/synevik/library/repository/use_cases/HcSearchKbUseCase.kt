/*
 * Runs a knowledge base search for the query in the locale from HcGetKbLocaleUseCase, then maps
 * the raw response into the module's search model. Any exception from the remote call is converted
 * by mapException and rethrown.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.search.KbSearchMapper
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.utils.extensions.mapException

internal class HcSearchKbUseCase(
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun searchKb(query: String) = run {
        val locale = getKbLocaleUseCase.getLocale()
        val result: NKbSearchResponse = try {
            remoteRepository.searchKbArticles(query, locale.currentLocale)
        } catch (exception: Exception) {
            throw exception.mapException()
        }
        // The mapper receives the whole locale object, not only the current locale string passed
        // to the request.
        KbSearchMapper(locale).map(result)
    }

}
