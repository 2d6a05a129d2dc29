/*
 * Resolves the SDK-config and single-category use cases from the Koin scope and builds a new
 * HcKbCategoryDetailsViewModel with them on each invoke.
 */
package com.synevik.library.di

import androidx.lifecycle.ViewModel
import com.synevik.library.repository.use_cases.HcGetKbCategoryUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HcKbCategoryDetailsViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val getSdkConfigUseCase: HcGetSdkConfigUseCase = scope.get()
        val getKbCategoryUseCase: HcGetKbCategoryUseCase = scope.get()
        // The two parameter types differ, so the compiler rejects these arguments if they are
        // passed in the wrong order.
        return HcKbCategoryDetailsViewModel(
            getSdkConfigUseCase,
            getKbCategoryUseCase,
        )
    }
}
