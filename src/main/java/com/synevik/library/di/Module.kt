package com.synevik.library.di

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.use_cases.HcGetInitDataUseCase
import com.synevik.library.repository.use_cases.HcSaveInitDataUseCase
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import okhttp3.Cache
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

private var topLevelDomain = "com"

/**
 * messagesSender must use the "customer" qualifier, the same one the main view model uses. Every
 * other argument resolves by type. params is not read.
 */
private fun Scope.createChatViewModel(params: ParametersHolder) = HcChatViewModel(
    hcObserveAgentsUseCase = get(),
    hcObserveChatsStateCounterUseCase = get(),
    chatsThresholdWarden = get(),
    videoService = get(),
    messagesSender = get(named("customer")),
    messageMappers = get(),
    customerToHcUserModelMapper = get(),
    nChatDataToChatInfoMapper = get(),
    hcMessagesPageUseCase = get(),
    hcSaveUserDataModelUseCase = get(),
    hcGetSdkConfigUseCase = get(),
    hcGetAgentUseCase = get(),
    hcGetUserModelUseCase = get(),
    hcLoadChatUseCase = get(),
    hcSaveDraftMessageUseCase = get(),
    hcInitSocketRepository = get(),
    getArticlePreviewUseCase = get(),
    hcRateChatUseCase = get(),
    hcEndChatUseCase = get(),
    hcSetChatReadStateUseCase = get(),
    hcSaveLastChatIdUseCase = get(),
    hcCustomerInitializedUseCase = get(),
    hcObserveDraftMessageUseCase = get(),
    hcObserveSocketEventsUseCase = get(),
    hcObserveSocketStatusUseCase = get(),
    hcSubscribeOnTypingEventsUseCase = get(),
    hcUnsubscribeFromTypingEventsUseCase = get(),
    hcEmitTypingEventsUseCase = get(),
    hcEmitInnerSocketEventUseCase = get(),
    hcGetAdvancedSettingsUseCase = get(),
    hcSetCurrentChatStateUseCase = get(),
    hcChatViewModelMetricsDelegate = get(),
    preChatDelegate = get(),
    messagesDelegate = get(),
    logger = get()
)

/**
 * Each API is looked up by its qualifier name rather than by type alone. Note that botApi comes
 * from the "gateway" name. A name with no matching definition fails only when this repository is
 * first resolved.
 */
private fun Scope.createRemoteRepository(params: ParametersHolder): HcRemoteRepository {
    return buildRemoteRepository(
        deviceApi = get(named("device")),
        organizationApi = get(named("organization")),
        kbApi = get(named("kb")),
        botApi = get(named("gateway")),
        authApi = get(named("auth")),
    )
}

/**
 * Each positional get() takes its type from the constructor parameter in that slot, so reordering
 * parameters of different types still resolves correctly.
 */
private fun Scope.createSaveInitDataUseCase(params: ParametersHolder): HcSaveInitDataUseCase {
    return HcSaveInitDataUseCase(get(), get(), get(), get(), get())
}

private fun Scope.createMainViewModel(params: ParametersHolder): SyneVikMainViewModel {
    return SyneVikMainViewModel(
        hcObserveChatsStateCounterUseCase = get(),
        sdkScope = get(named("SDKCoroutineScope")),
        messagesSender = get(named("customer")),
        hcLoadApplicationUseCase = get(),
        hcObserveSdkStateUseCase = get(),
        hcInitSocketUseCase = get(),
        hcDisconnectSocketUseCase = get(),
        hcGetSdkConfigUseCase = get(),
        hcSaveScreenTagUseCase = get(),
        hcSetCustomerHaveChatsUseCase = get(),
        hcGetLastChatModelUseCase = get(),
        hcUnreadChatsCountUseCase = get(),
        logger = get(),
    )
}

/**
 * androidContext() throws if Koin was started without an Android context. The result is nullable,
 * so consumers must accept a missing cache.
 */
private fun Scope.createHttpCache(params: ParametersHolder): Cache? {
    return createCache(androidContext())
}

private fun Scope.createGetInitDataUseCase(params: ParametersHolder): HcGetInitDataUseCase {
    return HcGetInitDataUseCase(secureRepository = get())
}

/**
 * sdkScope uses the same "SDKCoroutineScope" qualifier as the main view model, so both receive
 * whatever definition is registered under that name.
 */
private fun Scope.createChatsThresholdWarden(params: ParametersHolder): ChatsThresholdWarden {
    return ChatsThresholdWarden(
        sdkScope = get(named("SDKCoroutineScope")),
        chatsUpdatesDelegate = get(),
        hcCustomerInitializedUseCase = get(),
        hcGetChatsCreationThresholdUseCase = get(),
        logger = get(),
    )
}
