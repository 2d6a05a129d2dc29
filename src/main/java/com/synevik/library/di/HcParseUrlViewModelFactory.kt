/*
 * Koin factory that takes HcParseUrlUseCase from the given scope, selected by the local's declared
 * type, and returns a new HcParseUrlViewModel wrapping it.
 */
package com.synevik.library.di

import androidx.lifecycle.ViewModel
import com.synevik.library.repository.use_cases.HcParseUrlUseCase
import com.synevik.library.ui.screens.url.HcParseUrlViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HcParseUrlViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val parseUrlUseCase: HcParseUrlUseCase = scope.get()
        return HcParseUrlViewModel(
            parseUrlUseCase,
        )
    }
}
