/*
 * Builds HCPreChatViewModel for Koin from a pre-chat delegate and two use cases. All three are
 * looked up in the supplied scope and passed in constructor order on each invoke.
 */
package com.synevik.library.di

import androidx.lifecycle.ViewModel
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HCPreChatViewModel
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HcPreChatViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // The concrete PreChatDelegateImpl class is requested here. The scope must therefore hold
        // a definition under that exact type, because one registered only under a supertype would
        // not satisfy this lookup.
        val preChatDelegateImpl: PreChatDelegateImpl = scope.get()
        val loadDepartmentsUseCase: HcLoadDepartmentsUseCase = scope.get()
        val preChatDataUseCase: HcPreChatDataUseCase = scope.get()
        return HCPreChatViewModel(
            preChatDelegateImpl,
            loadDepartmentsUseCase,
            preChatDataUseCase,
        )
    }
}
