/*
 * Builds the chats-list ViewModel for Koin. invoke takes the active Scope and the call's
 * ParametersHolder, looks up sixteen dependencies in that scope, and passes them straight to the
 * HcChatsListViewModel constructor. Every lookup runs again on each invoke, so each call returns a
 * new ViewModel instance.
 */
package com.synevik.library.di

import androidx.lifecycle.ViewModel
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.use_cases.HcChatsPageUseCase
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcObserveAgentsUseCase
import com.synevik.library.repository.use_cases.HcObserveAllDraftMessagesUseCase
import com.synevik.library.repository.use_cases.HcObserveCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.ui.screens.chats_list.HcChatsListViewModel
import com.synevik.library.ui.screens.chats_list.delegates.ChatsUpdatesDelegate
import com.synevik.library.utils.logger.HcLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a function of (Scope, ParametersHolder) to ViewModel, an instance has the same shape as a
 * Koin definition lambda and can be handed over wherever such a factory is expected.
 */
class HcChatsListViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // The arguments are positional. Each scope.get looks up the class literal it is given, but
        // its return type is inferred from the constructor parameter in that slot. A literal
        // placed in the wrong slot therefore still compiles and only fails at runtime with a cast
        // error. If any of these types has no definition reachable from the scope, Koin throws and
        // no ViewModel is created.
        return HcChatsListViewModel(
            scope.get(HcObserveAgentsUseCase::class),
            scope.get(HcObserveAllDraftMessagesUseCase::class),
            scope.get(NChatDataToChatInfoMapper::class),
            scope.get(NMessageToChatInfoMapper::class),
            scope.get(SChatChangedToChatInfoMapper::class),
            scope.get(HcChatsPageUseCase::class),
            scope.get(HcGetAgentUseCase::class),
            scope.get(HcGetSdkConfigUseCase::class),
            scope.get(HcGetUserModelUseCase::class),
            scope.get(HcObserveSocketStatusUseCase::class),
            scope.get(HcObserveSocketEventsUseCase::class),
            scope.get(ChatsUpdatesDelegate::class),
            scope.get(HcCustomerInitializedUseCase::class),
            scope.get(HcObserveCurrentChatStateUseCase::class),
            scope.get(ChatsThresholdWarden::class),
            scope.get(HcLogger::class),
        )
    }
}
