package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcAuthUseCase
import com.synevik.library.repository.use_cases.HcChatsPageUseCase
import com.synevik.library.repository.use_cases.HcCurrentCustomerIdUseCase
import com.synevik.library.repository.use_cases.HcCurrentDeviceIdUseCase
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcDisconnectSocketUseCase
import com.synevik.library.repository.use_cases.HcEmitInnerSocketEventUseCase
import com.synevik.library.repository.use_cases.HcEmitTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcEndChatUseCase
import com.synevik.library.repository.use_cases.HcGetAdvancedSettingsUseCase
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetAgentsListUseCase
import com.synevik.library.repository.use_cases.HcGetArticlePreviewUseCase
import com.synevik.library.repository.use_cases.HcGetChatsCreationThresholdUseCase
import com.synevik.library.repository.use_cases.HcGetInitDataUseCase
import com.synevik.library.repository.use_cases.HcGetKbArticleUseCase
import com.synevik.library.repository.use_cases.HcGetKbCategoriesUseCase
import com.synevik.library.repository.use_cases.HcGetKbCategoryUseCase
import com.synevik.library.repository.use_cases.HcGetKbConfigUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetKbPrimaryLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatModelUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatUrlUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcGetUserDeviceDataUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase
import com.synevik.library.repository.use_cases.HcLoadChatUseCase
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcLogoutUseCase
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase
import com.synevik.library.repository.use_cases.HcObserveAgentsUseCase
import com.synevik.library.repository.use_cases.HcObserveAllDraftMessagesUseCase
import com.synevik.library.repository.use_cases.HcObserveChatsStateCounterUseCase
import com.synevik.library.repository.use_cases.HcObserveCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcObserveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcObserveSdkStateUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import com.synevik.library.repository.use_cases.HcParseUrlUseCase
import com.synevik.library.repository.use_cases.HcPingUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.repository.use_cases.HcRateArticleUseCase
import com.synevik.library.repository.use_cases.HcRateChatUseCase
import com.synevik.library.repository.use_cases.HcReadChatUseCase
import com.synevik.library.repository.use_cases.HcSaveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcSaveInitDataUseCase
import com.synevik.library.repository.use_cases.HcSaveLastChatIdUseCase
import com.synevik.library.repository.use_cases.HcSaveOptionsUseCase
import com.synevik.library.repository.use_cases.HcSaveScreenTagUseCase
import com.synevik.library.repository.use_cases.HcSaveUserDataModelUseCase
import com.synevik.library.repository.use_cases.HcSearchKbUseCase
import com.synevik.library.repository.use_cases.HcSendCustomerEventUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageRepliedUseCase
import com.synevik.library.repository.use_cases.HcSetChatReadStateUseCase
import com.synevik.library.repository.use_cases.HcSetChatVisibilityUseCase
import com.synevik.library.repository.use_cases.HcSetChatVisibleUseCase
import com.synevik.library.repository.use_cases.HcSetCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcSetCustomerHaveChatsUseCase
import com.synevik.library.repository.use_cases.HcSetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageRepliedUseCase
import com.synevik.library.repository.use_cases.HcSetOrganizationOnlineUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcSignInKbUseCase
import com.synevik.library.repository.use_cases.HcSubscribeOnTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcUnreadChatsCountUseCase
import com.synevik.library.repository.use_cases.HcUnsubscribeFromTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcUpdateArticleViewersUseCase
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Wraps the network definitions in a module value so registerUseCases can include them. Every
 * module built from that function then carries the same definitions.
 */
private val baseModule = module {
    networkDefinitions()
}

/**
 * Holds the view model definitions. registerUseCases does not include it, so it has to be loaded
 * on its own for those definitions to resolve.
 */
private val contentMapperModule = module {
    declareViewModelDefinitions()
}

// Registers all use cases; only the auth use case is a singleton, the rest are factories
private fun Module.registerUseCases() {
    // Koin flattens included modules when loading, so the network definitions load with any module
    // built from this function. The use case creators below can only resolve network dependencies
    // if baseModule is loaded too.
    includes(baseModule)

    // factory builds a new instance on every get or inject and never caches it. params is the
    // caller's ParametersHolder, forwarded unchanged, so whatever the create function reads from
    // it must be supplied by each caller through parametersOf.
    factory<HcMessagesPageUseCase> { params -> createMessagesPageUseCase(params) }
    factory<HcLogoutUseCase> { params -> createLogoutUseCase(params) }
    factory<HcUpdateUserUseCase> { params -> createUpdateUserUseCase(params) }
    factory<HcGetUserDeviceDataUseCase> { params -> createGetUserDeviceDataUseCase(params) }
    factory<HcSetChatVisibleUseCase> { params -> createSetChatVisibleUseCase(params) }
    factory<HcSetOrganizationOnlineUseCase> { params -> createSetOrganizationOnlineUseCase(params) }

    factory<HcLoadApplicationUseCase> { params -> createLoadApplicationUseCase(params) }

    factory<HcChatsPageUseCase> { params -> createChatsPageUseCase(params) }

    factory<HcCurrentCustomerIdUseCase> { params -> createCurrentCustomerIdUseCase(params) }
    factory<HcCurrentDeviceIdUseCase> { params -> createCurrentDeviceIdUseCase(params) }
    factory<HcCustomerInitializedUseCase> { params -> createCustomerInitializedUseCase(params) }
    factory<HcLoadDepartmentsUseCase> { params -> createLoadDepartmentsUseCase(params) }
    factory<HcPreChatDataUseCase> { params -> createPreChatDataUseCase(params) }

    // single keeps one instance for the Koin context's lifetime, created lazily on the first get
    // or inject. The parameters passed on that first resolution are the only ones
    // createAuthUseCase ever sees. Later callers get the cached instance whatever parametersOf
    // values they pass. Anything the instance holds is shared by every caller. Changing this to
    // factory would give each caller a separate object built from its own parameters.
    single<HcAuthUseCase> { params -> createAuthUseCase(params) }

    factory<HcReadChatUseCase> { params -> createReadChatUseCase(params) }

    factory<HcPingUseCase> { params -> createPingUseCase(params) }

    factory<HcUnreadChatsCountUseCase> { params -> createUnreadChatsCountUseCase(params) }


    factory<HcGetUserModelUseCase> { params -> createGetUserModelUseCase(params) }
    factory<HcSaveUserDataModelUseCase> { params -> createSaveUserDataModelUseCase(params) }

    // These three are separate factories, so a setter and an observer are never the same object. A
    // value set through one instance can reach an observer only through a dependency both resolve,
    // not through fields of the use case instances.
    factory<HcGetSdkStateUseCase> { params -> createGetSdkStateUseCase(params) }
    factory<HcSetSdkStateUseCase> { params -> createSetSdkStateUseCase(params) }
    factory<HcObserveSdkStateUseCase> { params -> createObserveSdkStateUseCase(params) }

    factory<HcSearchKbUseCase> { params -> createSearchKbUseCase(params) }
    factory<HcGetKbCategoriesUseCase> { params -> createGetKbCategoriesUseCase(params) }
    factory<HcGetKbCategoryUseCase> { params -> createGetKbCategoryUseCase(params) }
    factory<HcGetKbConfigUseCase> { params -> createGetKbConfigUseCase(params) }
    factory<HcGetKbLocaleUseCase> { params -> createGetKbLocaleUseCase(params) }
    factory<HcGetKbPrimaryLocaleUseCase> { params -> createGetKbPrimaryLocaleUseCase(params) }
    factory<HcSetKbLocaleUseCase> { params -> createSetKbLocaleUseCase(params) }
    factory<HcSignInKbUseCase> { params -> createSignInKbUseCase(params) }
    factory<HcGetKbArticleUseCase> { params -> createGetKbArticleUseCase(params) }

    factory<HcGetSdkConfigUseCase> { params -> createGetSdkConfigUseCase(params) }

    // Init and disconnect are also separate factories. Each resolution is a new object, so
    // connection state cannot be kept between them in the use case itself. It has to sit in
    // whatever they resolve from the container.
    factory<HcInitSocketRepositoryUseCase> { params -> createInitSocketRepositoryUseCase(params) }

    factory<HcGetAgentUseCase> { params -> createGetAgentUseCase(params) }

    factory<HcDisconnectSocketUseCase> { params -> createDisconnectSocketUseCase(params) }

    factory<HcLoadChatUseCase> { params -> createLoadChatUseCase(params) }
    factory<HcSetChatVisibilityUseCase> { params -> createSetChatVisibilityUseCase(params) }

    factory<HcGetArticlePreviewUseCase> { params -> createGetArticlePreviewUseCase(params) }
    factory<HcParseUrlUseCase> { params -> createParseUrlUseCase(params) }
    factory<HcRateArticleUseCase> { params -> createRateArticleUseCase(params) }
    factory<HcSaveOptionsUseCase> { params -> createSaveOptionsUseCase(params) }
    factory<HcUpdateArticleViewersUseCase> { params -> createUpdateArticleViewersUseCase(params) }

    factory<HcSaveScreenTagUseCase> { params -> createSaveScreenTagUseCase(params) }
    factory<HcSendCustomerEventUseCase> { params -> createSendCustomerEventUseCase(params) }
    factory<HcEndChatUseCase> { params -> createEndChatUseCase(params) }
    factory<HcRateChatUseCase> { params -> createRateChatUseCase(params) }

    factory<HcSetChatReadStateUseCase> { params -> createSetChatReadStateUseCase(params) }

    // The manual and auto message variants are registered as separate types. Each binding resolves
    // only to its own create function, and none falls back to another.
    factory<HcSetManualMessageClickedUseCase> { params -> createSetManualMessageClickedUseCase(params) }
    factory<HcSetAutoMessageClickedUseCase> { params -> createSetAutoMessageClickedUseCase(params) }
    factory<HcSetManualMessageOpenedUseCase> { params -> createSetManualMessageOpenedUseCase(params) }
    factory<HcSetAutoMessageOpenedUseCase> { params -> createSetAutoMessageOpenedUseCase(params) }
    factory<HcSetAutoMessageRepliedUseCase> { params -> createSetAutoMessageRepliedUseCase(params) }
    factory<HcSetManualMessageRepliedUseCase> { params -> createSetManualMessageRepliedUseCase(params) }

    // Saving and observing drafts follow the same rule: the save and observe instances differ, and
    // only a dependency they share can connect them.
    factory<HcSaveDraftMessageUseCase> { params -> createSaveDraftMessageUseCase(params) }
    factory<HcObserveDraftMessageUseCase> { params -> createObserveDraftMessageUseCase(params) }
    factory<HcObserveAllDraftMessagesUseCase> { params -> createObserveAllDraftMessagesUseCase(params) }

    factory<HcObserveChatsStateCounterUseCase> { params -> createObserveChatsStateCounterUseCase(params) }

    factory<HcSetCustomerHaveChatsUseCase> { params -> createSetCustomerHaveChatsUseCase(params) }
    factory<HcSaveLastChatIdUseCase> { params -> createSaveLastChatIdUseCase(params) }
    factory<HcGetLastChatUrlUseCase> { params -> createGetLastChatUrlUseCase(params) }
    factory<HcGetLastChatModelUseCase> { params -> createGetLastChatModelUseCase(params) }
    factory<HcSaveInitDataUseCase> { params -> createSaveInitDataUseCase(params) }
    factory<HcGetInitDataUseCase> { params -> createGetInitDataUseCase(params) }
    // it is the same ParametersHolder the entries above name params, passed through as is. These
    // definitions behave exactly like the factory entries above.
    factory<HcGetChatsCreationThresholdUseCase> { provideGetChatsCreationThresholdUseCase(it) }
    factory<HcGetAgentsListUseCase> { provideGetAgentsListUseCase(it) }
    factory<HcObserveAgentsUseCase> { provideObserveAgentsUseCase(it) }
    factory<HcObserveSocketEventsUseCase> { provideObserveSocketEventsUseCase(it) }
    factory<HcSubscribeOnTypingEventsUseCase> { provideSubscribeOnTypingEventsUseCase(it) }
    factory<HcUnsubscribeFromTypingEventsUseCase> { provideUnsubscribeFromTypingEventsUseCase(it) }
    factory<HcEmitTypingEventsUseCase> { provideEmitTypingEventsUseCase(it) }
    factory<HcObserveSocketStatusUseCase> { provideObserveSocketStatusUseCase(it) }
    factory<HcEmitInnerSocketEventUseCase> { provideEmitInnerSocketEventUseCase(it) }
    factory<HcGetAdvancedSettingsUseCase> { provideGetAdvancedSettingsUseCase(it) }

    // Setting and observing the current chat state are separate factories, like the SDK state
    // pair. A change set here is visible to an observer only through a dependency both instances
    // resolve.
    factory<HcSetCurrentChatStateUseCase> { provideSetCurrentChatStateUseCase(it) }
    factory<HcObserveCurrentChatStateUseCase> { provideObserveCurrentChatStateUseCase(it) }
}
