/*
 * Builds HcKbBaseViewModel for Koin. It resolves four use cases from the supplied scope, each
 * chosen by the declared type of its local, and passes them positionally; both the locale reader
 * and the locale setter are included.
 */
package com.synevik.library.di

import androidx.lifecycle.ViewModel
import com.synevik.library.repository.use_cases.HcGetKbConfigUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcSetKbLocaleUseCase
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HcKbBaseViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val getKbLocaleUseCase: HcGetKbLocaleUseCase = scope.get()
        val getKbConfigUseCase: HcGetKbConfigUseCase = scope.get()
        val setKbLocaleUseCase: HcSetKbLocaleUseCase = scope.get()
        val getSdkConfigUseCase: HcGetSdkConfigUseCase = scope.get()
        // The argument order must follow the constructor. Since all four arguments have different
        // types, a swapped pair is caught at compile time rather than at runtime.
        return HcKbBaseViewModel(
            getKbLocaleUseCase,
            getKbConfigUseCase,
            setKbLocaleUseCase,
            getSdkConfigUseCase,
        )
    }
}
