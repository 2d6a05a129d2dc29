/*
 * Koin factory for HcKbAuthenticationViewModel. invoke pulls HcSignInKbUseCase from the scope,
 * chosen by the local's declared type, and wraps it in a new ViewModel on each call.
 */
package com.synevik.library.di

import androidx.lifecycle.ViewModel
import com.synevik.library.repository.use_cases.HcSignInKbUseCase
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HcKbAuthenticationViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        val signInKbUseCase: HcSignInKbUseCase = scope.get()
        return HcKbAuthenticationViewModel(
            signInKbUseCase,
        )
    }
}
