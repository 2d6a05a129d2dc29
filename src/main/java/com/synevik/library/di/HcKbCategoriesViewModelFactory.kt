/*
 * Koin factory for the knowledge-base categories list. invoke looks up the search, categories and
 * SDK-config use cases in the given scope and builds a fresh HcKbCategoriesViewModel from them on
 * every call.
 */
package com.synevik.library.di

import androidx.lifecycle.ViewModel
import com.synevik.library.repository.use_cases.HcGetKbCategoriesUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcSearchKbUseCase
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HcKbCategoriesViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val searchKbUseCase: HcSearchKbUseCase = scope.get()
        val getKbCategoriesUseCase: HcGetKbCategoriesUseCase = scope.get()
        val getSdkConfigUseCase: HcGetSdkConfigUseCase = scope.get()
        // Koin throws on any lookup that has no definition, so this constructor is never reached
        // with a missing dependency.
        return HcKbCategoriesViewModel(
            searchKbUseCase,
            getKbCategoriesUseCase,
            getSdkConfigUseCase,
        )
    }
}
