/*
 * Turns the parse view model's states into Listener callbacks. parseUrl rebinds an observer under
 * the given lifecycle owner and then starts the parse. Loading maps to onLoading, while Data and
 * any unhandled Error go through notifyParsedUrl, which picks onArticle or onUnknown by URL type
 * and then calls onDone. With no listener set, states are dropped.
 */
package com.synevik.library.ui.screens.url

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.utils.getKoin2
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HcUrlWrapper : KoinComponent {

    /**
     * Resolved lazily on first use, so the container from getKoin2 must be ready before the first
     * parseUrl call.
     */
    private val viewModel by inject<HcParseUrlViewModel>()

    private var listener: Listener? = null

    /**
     * Overriding getKoin makes inject resolve from the container returned by getKoin2 rather than
     * Koin's default context.
     */
    override fun getKoin(): Koin = getKoin2()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun parseUrl(viewLifecycleOwner: LifecycleOwner, url: String) {
        // Observe before starting the parse so no state it emits is missed. The owner's earlier
        // observer is dropped first, so one parse reports once.
        viewModel.stateEvents.removeObservers(viewLifecycleOwner)
        viewModel.stateEvents.observe(viewLifecycleOwner, ::onUrlParseStateChanged)
        viewModel.parseUrl(url)
    }

    private fun onUrlParseStateChanged(state: HcParseUrlViewState) {
        when (state) {
            HcParseUrlViewState.Loading -> {
                listener?.onLoading()
            }
            is HcParseUrlViewState.Data -> {
                notifyParsedUrl(state.data)
            }
            is HcParseUrlViewState.Error -> {
                // The listener may handle the error itself; otherwise fall back to the parsed data
                val isHandled = listener?.onError(state.data.originalUrl, state.exception) == true
                when {
                    // A handled error skips onArticle and onUnknown but still ends with onDone, so
                    // Data and Error each close with exactly one onDone.
                    isHandled -> listener?.onDone()
                    else -> notifyParsedUrl(state.data)
                }
            }
        }
    }

    private fun notifyParsedUrl(parsedUrl: ParsedUrl) {
        when (parsedUrl.type) {
            // An ARTICLE type without an articleId is reported as unknown, and a null subdomain
            // becomes an empty organization string.
            ParsedUrl.Type.ARTICLE -> when (parsedUrl.articleId) {
                null -> listener?.onUnknown(parsedUrl.originalUrl)
                else -> listener?.onArticle(
                    articleId = parsedUrl.articleId,
                    organization = parsedUrl.subdomain.orEmpty(),
                    originalUrl = parsedUrl.originalUrl,
                    locale = parsedUrl.locale
                )
            }
            ParsedUrl.Type.UNKNOWN -> {
                listener?.onUnknown(parsedUrl.originalUrl)
            }
        }

        listener?.onDone()
    }

    interface Listener {
        fun onLoading()

        fun onError(url: String, exception: Exception?): Boolean = false

        fun onDone()

        fun onArticle(
            articleId: Int,
            organization: String,
            originalUrl: String,
            locale: String?,
        )

        fun onUnknown(url: String)
    }
}
