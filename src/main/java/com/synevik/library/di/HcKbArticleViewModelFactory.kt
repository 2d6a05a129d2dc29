/*
 * Creates the knowledge-base article ViewModel. invoke resolves five use cases from the given Koin
 * scope into typed locals and hands them to HcKbArticleViewModel in constructor order. A new
 * ViewModel is built on every call.
 */
package com.synevik.library.di

import androidx.lifecycle.ViewModel
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetKbArticleUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcRateArticleUseCase
import com.synevik.library.repository.use_cases.HcUpdateArticleViewersUseCase
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HcKbArticleViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Each scope.get() picks what to look up from the declared type of its local. The type
        // annotations are what select the dependency, and without one the call has no type to
        // resolve.
        val getKbArticleUseCase: HcGetKbArticleUseCase = scope.get()
        val getKbLocaleUseCase: HcGetKbLocaleUseCase = scope.get()
        val getAgentUseCase: HcGetAgentUseCase = scope.get()
        val rateArticleUseCase: HcRateArticleUseCase = scope.get()
        val updateArticleViewersUseCase: HcUpdateArticleViewersUseCase = scope.get()
        return HcKbArticleViewModel(
            getKbArticleUseCase,
            getKbLocaleUseCase,
            getAgentUseCase,
            rateArticleUseCase,
            updateArticleViewersUseCase,
        )
    }
}
