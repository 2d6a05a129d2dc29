/*
 * Closed set of parse states: Loading, Data with the result, or Error holding fallback data and a
 * nullable exception.
 */
package com.synevik.library.ui.screens.url

import com.synevik.library.ui.models.url.ParsedUrl

internal sealed class HcParseUrlViewState {

    data object Loading : HcParseUrlViewState()

    class Data(val data: ParsedUrl) : HcParseUrlViewState()

    class Error(val data: ParsedUrl, val exception: Exception?) : HcParseUrlViewState()
}
