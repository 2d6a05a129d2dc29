/*
 * Loads one knowledge-base article by id and locale in a coroutine and reports progress through a
 * LiveData as Loading, then Loaded or Error. After a successful load, it records a view for the
 * locale the article actually came back in. The loaded article and its author id are kept on the
 * view model, and agent, articleTimestamp and rateArticle are derived from them. Until a load
 * succeeds, article is null and the agent lookup uses -1.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetKbArticleUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcRateArticleUseCase
import com.synevik.library.repository.use_cases.HcUpdateArticleViewersUseCase
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.utils.extensions.toTimeMillis
import kotlinx.coroutines.launch

internal class HcKbArticleViewModel(
    private val kbArticleUseCase: HcGetKbArticleUseCase,
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
    private val getAgentUseCase: HcGetAgentUseCase,
    private val rateKbArticleUseCase: HcRateArticleUseCase,
    private val updateArticleViewersUseCase: HcUpdateArticleViewersUseCase
) : BaseViewModel() {

    private val stateLiveData: MutableLiveData<HcKbArticleViewState> = MutableLiveData()

    /**
     * Stays -1 until an article loads. After that it holds the article's author, which the agent
     * getter passes to the lookup on every access.
     */
    private var agentId = -1

    internal var articleId = -1
        private set

    internal var article: KbArticle? = null
        private set

    internal val localeCode: String
        get() = getKbLocaleUseCase.getLocale().currentLocale

    internal val articleTimestamp: Long
        get() = article?.updatedAt.toTimeMillis("yyyy-MM-dd HH:mm")

    internal val agent: HcUserModel
        get() = getAgentUseCase.getAgent(agentId)

    internal fun getStateLiveData(): MutableLiveData<HcKbArticleViewState> {
        return stateLiveData
    }

    internal fun loadArticle(
        id: Int,
        localeCode: String?
    ) {
        // This is set synchronously, before the request starts, so it changes even if the load
        // then fails.
        articleId = id

        launch {
            stateLiveData.postValue(HcKbArticleViewState.Loading)
            try {
                val article = kbArticleUseCase.getArticle(id, localeCode)
                this@HcKbArticleViewModel.article = article
                agentId = article.author
                stateLiveData.postValue(HcKbArticleViewState.Loaded(article))
                val articleLocale = article.currentLocale.currentLocale
                // This runs after Loaded has been posted. If it throws, the catch block posts
                // Error, which replaces the Loaded state.
                updateArticleViewersUseCase.updateViewers(id, articleLocale)
            } catch (e: Exception) {
                e.printStackTrace()
                stateLiveData.postValue(HcKbArticleViewState.Error(e))
            }

        }
    }

    fun rateArticle(rating: Int) {
        launch {
            val article = article ?: return@launch
            // With no loaded article or no locale on it, the rating is dropped without any state
            // change.
            val locale = article.currentLocale?.currentLocale ?: return@launch
            try {
                rateKbArticleUseCase.rateArticle(articleId, rating, locale)
            } catch (e: Exception) {
                // Rating failures are ignored
            }
        }
    }
}
