/*
 * Loads knowledge-base categories and runs searches through the injected use cases. It reports
 * progress through viewState and the data through the categories and searchResults LiveData. Each
 * call starts a coroutine with BaseViewModel's launch and posts Loading first. On success it posts
 * the data and Loaded; on failure it posts an Error carrying the caught exception. Both operations
 * share viewState, so an observer sees the state from whichever call posted last.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcGetKbCategoriesUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcSearchKbUseCase
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.ui.models.organization.HcChatsConfig
import kotlinx.coroutines.launch

internal class HcKbCategoriesViewModel(
    private val searchKbUseCase: HcSearchKbUseCase,
    private val getKbCategoriesUseCase: HcGetKbCategoriesUseCase,
    private val sdkConfigUseCase: HcGetSdkConfigUseCase
) : BaseViewModel() {

    /**
     * Shared by loadCategories and search, so it reflects the most recent operation rather than a
     * particular list.
     */
    val viewState = MutableLiveData<HcKbCategoriesViewState>()

    val categories = MutableLiveData<List<KbCategory>>()
    val searchResults = MutableLiveData<List<KbSearchItem>>()

    /**
     * Reads the config synchronously from the use case, with no coroutine and no state change.
     */
    fun getChatsConfig(): HcChatsConfig {
        return sdkConfigUseCase.getChatsConfig()
    }

    fun loadCategories() {
        launch {
            try {
                viewState.postValue(HcKbCategoriesViewState.Loading)
                val categories = getKbCategoriesUseCase.getCategories()
                // The label is needed because the local val categories shadows the property, and
                // postValue would not resolve on the plain List.
                this@HcKbCategoriesViewModel.categories.postValue(categories)
                viewState.postValue(HcKbCategoriesViewState.Loaded)
            } catch (e: Exception) {
                // Unlike search, the previous categories value is left as it was on failure.
                viewState.postValue(HcKbCategoriesViewState.Error(e))
            }
        }
    }

    fun search(query: String) {
        launch {
            try {
                viewState.postValue(HcKbCategoriesViewState.Loading)
                val results = searchKbUseCase.searchKb(query)
                // Posted after Loaded, so the empty-result placeholder comes after Loaded has
                // hidden the spinner.
                viewState.postValue(HcKbCategoriesViewState.Loaded)
                searchResults.postValue(results)
            } catch (e: Exception) {
                // The results are reset to an empty list before Error is posted, so hits from an
                // earlier query do not stay on screen.
                searchResults.value = emptyList()
                viewState.postValue(HcKbCategoriesViewState.Error(e))
            }
        }
    }

}
