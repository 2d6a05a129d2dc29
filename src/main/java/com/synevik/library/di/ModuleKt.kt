package com.synevik.library.di

import com.gapps.library.api.VideoService
import com.synevik.library.core.SyneVikViewModel
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatModelUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatUrlUseCase
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcObserveAllDraftMessagesUseCase
import com.synevik.library.repository.use_cases.HcObserveChatsStateCounterUseCase
import com.synevik.library.repository.use_cases.HcSaveLastChatIdUseCase
import com.synevik.library.repository.use_cases.HcSetCustomerHaveChatsUseCase
import com.synevik.library.ui.screens.url.HcUrlWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Mutable top-level state. Whatever reads it sees the value current at the time of reading.
 */
var base_package = "com"

var fallback_tld = "com"

val baseModule = module(moduleDeclaration = Module::declareBaseModule)

val coreModule = module(moduleDeclaration = Module::declareCoreModule)

val articleRatingModule = module(moduleDeclaration = Module::declareArticleRatingModule)

val repositoryModule = module(moduleDeclaration = Module::declareRepositoryModule)

val articleViewersModule = module(moduleDeclaration = Module::declareArticleViewersModule)

val connectivityModule = module(moduleDeclaration = Module::declareConnectivityModule)

val dataModule = module(moduleDeclaration = Module::declareDataModule)

val databaseModule = module(moduleDeclaration = Module::declareDatabaseModule)

val loggerModule = module(moduleDeclaration = Module::declareLoggerModule)

val preChatModule = module(moduleDeclaration = Module::declarePreChatModule)

val contentCardsRepositoryModule = module(moduleDeclaration = Module::declareContentCardsRepositoryModule)

val contentMapperModule = module(moduleDeclaration = Module::declareContentMapperModule)

val customerModule = module(moduleDeclaration = Module::declareCustomerModule)

val notificationsModule = module(moduleDeclaration = Module::declareNotificationsModule)

val botApiModule = module(moduleDeclaration = Module::declareBotApiModule)

val coreModule2 = module(moduleDeclaration = Module::declareCoreModule2)

val diModule = module(moduleDeclaration = Module::declareDiModule)

/**
 * The parameters argument is ignored here and in every factory below. All dependencies come from
 * the scope.
 */
private fun Scope.deviceHcApi(parameters: ParametersHolder): HcApi {
    // Same return type as organizationHcApi. Only the qualified dependency differs, so the
    // qualifier decides which client is built.
    return createHcApi(get(), get(named("device")))
}

private fun Scope.observeAllDraftMessagesUseCase(parameters: ParametersHolder): HcObserveAllDraftMessagesUseCase {
    return HcObserveAllDraftMessagesUseCase(get())
}

private fun Scope.initSocketRepositoryUseCase(parameters: ParametersHolder): HcInitSocketRepositoryUseCase {
    return HcInitSocketRepositoryUseCase(get())
}

private fun Scope.organizationHcApi(parameters: ParametersHolder): HcApi {
    return createHcApi(get(), get(named("organization")))
}

private fun Scope.observeChatsStateCounterUseCase(parameters: ParametersHolder): HcObserveChatsStateCounterUseCase {
    return HcObserveChatsStateCounterUseCase(get())
}

private fun Scope.getAgentUseCase(parameters: ParametersHolder): HcGetAgentUseCase {
    // androidContext() throws if Koin was started without an Android context.
    return HcGetAgentUseCase(androidContext(), get())
}

private fun Scope.authApi(parameters: ParametersHolder): AuthApi {
    // The "auth" qualifier keeps this client's dependency apart from the device and organization
    // ones.
    return createAuthApi(get(), get(named("auth")))
}

private fun Scope.setCustomerHaveChatsUseCase(parameters: ParametersHolder): HcSetCustomerHaveChatsUseCase {
    return HcSetCustomerHaveChatsUseCase(get())
}

private fun Scope.urlWrapper(parameters: ParametersHolder): HcUrlWrapper {
    return HcUrlWrapper()
}

private fun Scope.kbApi(parameters: ParametersHolder): KbApi {
    return createKbApi(get(), get(named("kb")))
}

private fun Scope.saveLastChatIdUseCase(parameters: ParametersHolder): HcSaveLastChatIdUseCase {
    return HcSaveLastChatIdUseCase(get())
}

private fun Scope.sdkCoroutineScope(parameters: ParametersHolder): CoroutineScope {
    // SupervisorJob keeps one failed child coroutine from cancelling its siblings or the scope.
    // Each call builds a new scope on Dispatchers.Default, and nothing here ever cancels it.
    return CoroutineScope(Dispatchers.Default + SupervisorJob())
}

private fun Scope.botApi(parameters: ParametersHolder): BotApi {
    // Uses the same "device" dependency as deviceHcApi rather than a bot-specific one.
    return createBotApi(get(), get(named("device")))
}

private fun Scope.getLastChatUrlUseCase(parameters: ParametersHolder): HcGetLastChatUrlUseCase {
    return HcGetLastChatUrlUseCase(get(), get())
}

private fun Scope.syneVikViewModel(parameters: ParametersHolder): SyneVikViewModel {
    // Arguments are resolved by type and passed by position, so their order must match the
    // constructor exactly. Only the first is qualified with "customer", which picks that binding
    // over any unqualified one of the same type.
    return SyneVikViewModel(
        androidContext(),
        get(named("customer")),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get()
    )
}

private fun Scope.videoService(parameters: ParametersHolder): VideoService {
    // androidContext() throws if Koin was started without an Android context.
    return createVideoService(androidContext(), get(named("video")))
}

private fun Scope.getLastChatModelUseCase(parameters: ParametersHolder): HcGetLastChatModelUseCase {
    return HcGetLastChatModelUseCase(get(), get(), get())
}
