/*
 * Turns a URL string into view states: each parseUrl call emits Loading, then Data with the use
 * case's result, or, if anything in the try block throws, Error with a fallback built by
 * ParsedUrl.fromUrl from the same string and the caught exception.
 */
package com.synevik.library.ui.screens.url

import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcParseUrlUseCase
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.utils.live_data.LiveEvent
import kotlinx.coroutines.launch

internal class HcParseUrlViewModel(
    private val parseUrlUseCase: HcParseUrlUseCase
) : BaseViewModel() {

    val stateEvents = LiveEvent<HcParseUrlViewState>()

    fun parseUrl(url: String) {
        launch {
            try {
                stateEvents.value = HcParseUrlViewState.Loading
                // Loading is set before the use case runs, so receivers can show progress until
                // Data or Error replaces it.
                stateEvents.value = HcParseUrlViewState.Data(
                    data = parseUrlUseCase.parseUrl(url)
                )
            } catch (ex: Exception) {
                stateEvents.value = HcParseUrlViewState.Error(
                    data = ParsedUrl.fromUrl(url),
                    exception = ex
                )
            }
        }
    }
}
