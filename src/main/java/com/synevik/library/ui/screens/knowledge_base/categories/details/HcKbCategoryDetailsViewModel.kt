/*
 * Loads one knowledge-base category on a coroutine and exposes it to the fragment through two
 * LiveData streams: the mapped block list and a view state. Each load posts Loading, then the
 * blocks, then Loaded or LoadedEmpty, or posts Error carrying the thrown exception instead.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.models.mappers.categories.CategoryDetailBlockMapper
import com.synevik.library.repository.use_cases.HcGetKbCategoryUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.ui.models.organization.HcChatsConfig
import kotlinx.coroutines.launch

internal class HcKbCategoryDetailsViewModel(
    private val sdkConfigUseCase: HcGetSdkConfigUseCase,
    private val getKbCategoryUseCase: HcGetKbCategoryUseCase
) : BaseViewModel() {

    /**
     * postValue is used because values are set from the coroutine; if several posts land before
     * the main thread runs, observers see only the last, so a quick load may skip Loading.
     */
    private val stateLiveData: MutableLiveData<HcKbCategoryDetailsViewState> = MutableLiveData()
    private val categoriesLiveData: MutableLiveData<List<CategoryDetailBlock>> = MutableLiveData()

    private var categoryId = -1

    fun getCategories(): MutableLiveData<List<CategoryDetailBlock>> {
        return categoriesLiveData
    }

    fun getChatsConfig(): HcChatsConfig {
        return sdkConfigUseCase.getChatsConfig()
    }

    fun getState(): MutableLiveData<HcKbCategoryDetailsViewState> {
        return stateLiveData
    }

    fun loadCategory(categoryId: Int) {
        // Negative ids, such as the fragment's -1 fallback, return at once without posting any
        // state.
        if (categoryId < 0) return
        this.categoryId = categoryId
        launch {
            try {
                stateLiveData.postValue(HcKbCategoryDetailsViewState.Loading)
                val category = getKbCategoryUseCase.getCategory(categoryId).let {
                    CategoryDetailBlockMapper().map(it)
                }
                categoriesLiveData.postValue(category)
                if (category.isEmpty()) {
                    stateLiveData.postValue(HcKbCategoryDetailsViewState.LoadedEmpty)
                } else {
                    stateLiveData.postValue(HcKbCategoryDetailsViewState.Loaded)
                }
            } catch (e: Exception) {
                stateLiveData.postValue(HcKbCategoryDetailsViewState.Error(e))
            }
        }

    }

}
