/*
 * Builds the SDK's Koin dependency graph. Each top-level module calls a helper that registers
 * definitions, and the Scope extension functions build each object by resolving its dependencies
 * with get(), often under a qualifier. Network objects start from one Gson and one Cache, pass
 * into several OkHttpClients that differ in interceptors and authenticator, and end in Retrofit
 * APIs held by HcRemoteRepository. Storage uses four SharedPreferences files, a Room database and
 * an in-memory repository, all singles shared by the use cases. Definitions in one module resolve
 * types registered in others, so the modules have to be loaded into one Koin container together.
 */
package com.synevik.library.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import com.gapps.library.api.VideoService
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.R
import com.synevik.library.core.HcMessageReplyReceiver
import com.synevik.library.core.SyneVikViewModel
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.repository.AgentModelProvider
import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NTechToMessageTechMapper
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.BooleanParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DateParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DefaultParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.SystemParserPlaceholderStrategyI
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TechParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.repository.remote.interceptors.ErrorHandlerInterceptor
import com.synevik.library.repository.remote.interceptors.HcAuthenticator
import com.synevik.library.repository.remote.interceptors.HostSelectionInterceptor
import com.synevik.library.repository.remote.interceptors.KbRegistrationInterceptor
import com.synevik.library.repository.remote.interceptors.RegistrationInterceptor
import com.synevik.library.repository.remote.interceptors.TokenInterceptor
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.chains.BotAnswerHandler
import com.synevik.library.repository.remote.messages.chains.CheckFilesMessageHandler
import com.synevik.library.repository.remote.messages.chains.CreateChatHandler
import com.synevik.library.repository.remote.messages.chains.CreateCustomerHandler
import com.synevik.library.repository.remote.messages.chains.CreateTempMessageHandler
import com.synevik.library.repository.remote.messages.chains.DebugSendMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.ReplyBroadcastChatHandler
import com.synevik.library.repository.remote.messages.chains.SdkNotifyMessageSentHandler
import com.synevik.library.repository.remote.messages.chains.SendBotAiOptionAnswerHandler
import com.synevik.library.repository.remote.messages.chains.SendMessageChain
import com.synevik.library.repository.remote.messages.chains.SendMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.UpdateMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.UploadFileHandler
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.in_memory.MemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.client.SpCustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.domain.SpDomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.settings.SpAdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SpSettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.SpSecureRepository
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
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HCPreChatViewModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.delegates.MessagesDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.MetricsDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.ui.screens.chats_list.HcChatsListViewModel
import com.synevik.library.ui.screens.chats_list.delegates.ChatsUpdatesDelegate
import com.synevik.library.ui.screens.file_picker.MediaPickerBottomSheetViewModel
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleViewModel
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesViewModel
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationViewModel
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import com.synevik.library.ui.screens.url.HcParseUrlViewModel
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory
import com.synevik.library.utils.isNetworkLoggingEnabled
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.notifications.HcNotificationsHelper
import com.synevik.library.utils.theme_controller.ThemeController
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Koin module setup: helpers that build the HTTP client, the Retrofit APIs, the storage and
// repository objects, the chat mappers, the message chain and the module definitions that
// register them.

var basePackage: String = "com"

// Top-level domain of the service hosts.
private var domainZone = "example"

// REST base URL. A host may point it at another server (e.g. http://127.0.0.1:PORT/); with no "_dps_"
// placeholder in it, the gateway and the socket use that server too.
var restBaseUrl = "https://_dps_.chatdesk." + domainZone

/**
 * Holds only the "customer"-qualified HcNotificationsHelper factory, which needs the
 * ThemeController single from connectivityModule to be loaded alongside it.
 */
val notificationsModule = module { declareNotificationsDefinitions() }

/**
 * Registers the messaging objects: the "customer" MessagesSender single and the SendMessageChain
 * factory it is built from. The chain draws on networkModule, dataModule, supportModule,
 * commonModule and packageBase.
 */
val customerModule = module { declareMessagingDefinitions() }

/**
 * Registers the HTTP stack: the Cache, Gson, the Authenticator, five qualified OkHttpClient
 * factories, the Retrofit APIs, VideoService and HcRemoteRepository.
 */
val networkModule = module { networkDefinitions(this) }

/**
 * Groups the logger, the UploadWarden and the URL helpers, including the "SDKCoroutineScope"
 * single that view models, delegates and wardens resolve.
 */
val supportModule = module {
    loggerDefinitions(this)
    uploadWardenDefinitions(this)
    declareUrlDefinitions()
}

/**
 * registerUseCases puts nearly every use case here; HcRateArticleUseCase is registered in
 * articleRatingModule instead.
 */
val packageBase = module { registerUseCases() }

/**
 * As a factory, this yields a new HcRateArticleUseCase on each resolution, each built over the
 * same storage, remote and customer repository singles.
 */
val articleRatingModule = module {
    factory<HcRateArticleUseCase> { params -> createRateArticleUseCase(params) }
}

/**
 * Registers the four SharedPreferences singles, the repositories built on them, the in-memory
 * repository and the socket repository; several of these resolve Gson from networkModule.
 */
val storageModule = module {
    storageDefinitions()
    declareSocketDefinitions()
}

/**
 * Registers the pre-chat delegate as a factory, so each chat view model gets its own.
 */
val preChatModule = module { preChatDefinitions(this) }

/**
 * Registers the Room database and the two objects derived from it; all three are singles, so every
 * consumer shares one database instance.
 */
val dataModule = module { dataDefinitions(this) }

/**
 * Registers the ThemeController and AgentModelProvider singles; ThemeController is resolved by the
 * text-parsing tools and the notifications helper.
 */
val connectivityModule = module { declareThemeAndAgentDefinitions() }

/**
 * Registers HcStorageRepository; the bind makes the same single answer requests for
 * DraftMessagesRepositoryI, which createChatDataMapper resolves.
 */
val articleViewersModule = module { articleViewersDefinitions(this) }

/**
 * Registers the view models: SyneVikViewModel as a single, the chat and main view models as plain
 * factories, and the rest through viewModelOf, which ties them to the Android ViewModel store.
 */
val settingsModule = module { declareViewModelDefinitions() }

/**
 * Registers the message and chat mappers and the placeholder parser strategies those mappers rely
 * on.
 */
val commonModule = module { declareMapperDefinitions() }

/**
 * Registers the chat-screen helpers: the chats threshold warden and the updates delegate as
 * singles, and the messages and metrics delegates and ChatWarden as factories.
 */
val mediaModule = module { chatDefinitions(this) }

/**
 * Koin matches a qualifier together with the requested type, so named("device") names both an
 * OkHttpClient factory and an HcApi single without clash. Each client factory builds a fresh
 * OkHttpClient, but the APIs are singles and keep the client they received on first resolution.
 */
private fun networkDefinitions(module: Module) {
    module.run {
        // A single: OkHttp allows one Cache per directory.
        single<Cache>(definition = Scope::createHttpCache)
        // One Gson is shared by every Retrofit converter, the SharedPreferences-backed
        // repositories and SocketRepository, so its adapters and lenient setting apply to all of
        // them.
        single<Gson> { createGson() }
        // In this file only the "device" client is given this authenticator. It resolves the
        // "auth" AuthApi, whose client is built with authenticator = null, so building that client
        // does not need the authenticator itself.
        single<Authenticator>(definition = Scope::provideAuthenticator)
        // Device client: cache, host selection, TokenInterceptor and the shared Authenticator. The
        // "device" HcApi and BotApi use it.
        factory<OkHttpClient>(qualifier = named("device"), definition = Scope::provideTokenOkHttpClient)
        // Video client: only the shared cache, with no DomainRepository, extra interceptor or
        // authenticator; only VideoService resolves it.
        factory<OkHttpClient>(qualifier = named("video"), definition = Scope::provideBaseOkHttpClient)
        // Organization client: cache, host selection and a RegistrationInterceptor, with no
        // authenticator.
        factory<OkHttpClient>(qualifier = named("organization"), definition = Scope::provideRegistrationOkHttpClient)
        // Knowledge-base client: like the organization client but with KbRegistrationInterceptor;
        // only KbApi resolves it.
        factory<OkHttpClient>(qualifier = named("kb"), definition = Scope::provideKbRegistrationOkHttpClient)
        // Auth client: cache and host selection only. AuthApi uses it, and the Authenticator
        // reaches it through that API.
        factory<OkHttpClient>(qualifier = named("auth"), definition = Scope::provideDomainOkHttpClient)
        // Same HcApi interface as the organization API but over the device client; the qualifier a
        // caller asks for decides which interceptors and authenticator its calls pass through.
        single<HcApi>(qualifier = named("device"), definition = Scope::deviceHcApi)
        single<HcApi>(qualifier = named("organization"), definition = Scope::organizationHcApi)
        single<AuthApi>(qualifier = named("auth"), definition = Scope::authApi)
        single<KbApi>(qualifier = named("kb"), definition = Scope::kbApi)
        // The "gateway" qualifier names only the API. Its base URL comes from gatewayBaseUrl(),
        // but its client is a fresh "device" client, so bot calls also carry the token interceptor
        // and the authenticator.
        single<BotApi>(qualifier = named("gateway"), definition = Scope::botApi)
        // One VideoService over the "video" client; createVideoService sets its options.
        single<VideoService>(definition = Scope::videoService)
        // Aggregates the five qualified APIs; createRemoteRepository decides which qualifier feeds
        // which argument.
        single<HcRemoteRepository>(definition = Scope::createRemoteRepository)
    }
}

/**
 * Each SharedPreferences single is a separate file: secure maps to hc.sdk.sp, settings to
 * hc.sdk.settings, advanced to hc.sdk.settings.a and customer to hc.sdk.client.
 */
private fun Module.storageDefinitions() {
    // SecureRepository and DomainRepository are both built on this "secure" file, so they share
    // one preferences object and any key both used would collide.
    single(named("secure"), definition = Scope::provideSdkSharedPreferences)
    single(named("settings"), definition = Scope::provideSettingsSharedPreferences)
    // The "advanced" file is created by provideSettingsPreferences, whatever that name suggests;
    // here only AdvancedSettingsRepository reads it.
    single(named("advanced"), definition = Scope::provideSettingsPreferences)
    single(named("customer"), definition = Scope::provideClientPreferences)
    single(definition = Scope::provideSecureRepository)
    single(definition = Scope::provideDomainRepository)
    // The bind makes this same SettingsRepository single also answer
    // get<ThemeController.DefaultThemeProvider>(), so one instance stands behind both types.
    single(definition = Scope::provideSettingsRepository) bind ThemeController.DefaultThemeProvider::class
    single(definition = Scope::provideCustomerRepository)
    single(definition = Scope::provideAdvancedSettingsRepository)
    // One in-memory repository is shared by the many use cases, the socket repository and the
    // authenticator that resolve it, so state written through one is seen by the others for the
    // life of the process.
    single(definition = Scope::provideInMemoryRepository)
}

private fun Module.declareSocketDefinitions() {
    // A single SocketRepository is shared by the logout and disconnect use cases and by every
    // other resolver of the type.
    single(definition = Scope::provideSocketRepository)
}

private fun dataDefinitions(module: Module) {
    // Passes false as useInMemory to HcSdkDatabase.create through createDatabase.
    module.single<HcSdkDatabase> {
        createDatabase(
            androidApplication(),
            false
        )
    }

    // RoomRepository and FilesDao are both derived from the single database above, so they work on
    // the same instance.
    module.single<RoomRepository> { createRoomRepository(get()) }

    // FilesDao reaches the send-message chain, where UploadFileHandler receives it.
    module.single<FilesDao> {
        provideFilesDao(get())
    }
}

private fun loggerDefinitions(module: Module) {
    // One HcLogger instance goes to every object in this file that resolves a logger.
    module.single<HcLogger> { createHcLogger() }
}

private fun uploadWardenDefinitions(module: Module) {
    // As a single, the same UploadWarden reaches both CreateTempMessageHandler and
    // UploadFileHandler in the send-message chain, and every other resolver.
    module.single<UploadWarden> { createUploadWarden() }
}

private fun Module.declareUrlDefinitions() {
    // Each resolution creates a new HcUrlWrapper with no dependencies.
    factory(definition = Scope::urlWrapper)
    // Every resolver of this qualifier shares one scope; sdkCoroutineScope sets its dispatcher and
    // job.
    single(named("SDKCoroutineScope"), definition = Scope::sdkCoroutineScope)
}

private fun articleViewersDefinitions(module: Module) {
    module.run {
        single<HcStorageRepository>(definition = Scope::provideStorageRepository) bind DraftMessagesRepositoryI::class
    }
}

private fun preChatDefinitions(module: Module) {
    module.run {
        // A factory, so each resolver, such as each HcChatViewModel, gets its own
        // PreChatDelegateImpl.
        factory<PreChatDelegateImpl>(definition = Scope::providePreChatDelegate)
    }
}

private fun chatDefinitions(module: Module) {
    module.run {
        // Singles: all chat screens share one ChatsThresholdWarden and one ChatsUpdatesDelegate,
        // and the warden resolves the delegate, so it holds this same instance.
        single<ChatsThresholdWarden>(definition = Scope::createChatsThresholdWarden)
        single<ChatsUpdatesDelegate>(definition = Scope::provideChatsUpdatesDelegate)
        // Factories: each HcChatViewModel built by createChatViewModel gets a fresh messages
        // delegate and metrics delegate.
        factory<MessagesDelegateImpl>(definition = Scope::provideMessagesDelegate)
        // ChatWarden is a factory that also needs four values passed by the caller;
        // provideChatWarden reads them.
        factory<ChatWarden>(definition = Scope::provideChatWarden)
        factory<MetricsDelegateImpl> {
            // Named arguments tie each dependency to its constructor parameter. The six
            // message-metric use cases are factories, so each delegate gets its own, while the
            // scope is the shared SDK single.
            MetricsDelegateImpl(
                sdkCoroutineScope = get(named("SDKCoroutineScope")),
                manualMessageClickedUseCase = get(),
                autoMessageClickedUseCase = get(),
                manualMessageOpenedUseCase = get(),
                autoMessageOpenedUseCase = get(),
                manualMessageRepliedUseCase = get(),
                autoMessageRepliedUseCase = get(),
            )
        }
    }
}

private fun Module.declareMessagingDefinitions() {
    // A single under "customer", so the chain below is resolved only when this sender is first
    // built, and one SendMessageChain lives for the process even though the chain is a factory.
    // The arguments go to createMessagesSender as context, logger and chain.
    single(named("customer")) {
        createMessagesSender(
            androidContext(),
            get(),
            get(named("customer"))
        )
    }
    // The HcApi is the "device" one and the BotApi the "gateway" one. The five untyped get() calls
    // take their types from createSendMessageChain's parameters: FilesDao, MessageMappers,
    // UploadWarden, HcUpdateUserUseCase and HcLogger.
    factory(named("customer")) {
        createSendMessageChain(
            androidContext(),
            get(named("device")),
            get(named("gateway")),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}

private fun Module.declareThemeAndAgentDefinitions() {
    single { ThemeController(androidContext(), get()) }
    // The bind lets callers ask for IAgentModelProvider and get this same AgentModelProvider
    // single.
    single { AgentModelProvider(get(), get()) } bind IAgentModelProvider::class
}

private fun Module.declareViewModelDefinitions() {
    // SyneVikViewModel is a single: its init block starts collectors, and the router keeps it.
    single { syneVikViewModel(it) }
    // A plain factory rather than viewModelOf: each get creates a new HcChatViewModel that Koin
    // does not attach to any ViewModelStore. createChatViewModel wires it.
    factory { createChatViewModel(it) }
    // Also a plain factory, with each get building a new SyneVikMainViewModel through
    // createMainViewModel.
    factory { createMainViewModel(it) }
    // viewModelOf builds each of these through its constructor and resolves every parameter by
    // type from this graph.
    viewModelOf(::HcChatsListViewModel)
    viewModelOf(::HCPreChatViewModel)
    viewModelOf(::HcKbArticleViewModel)
    viewModelOf(::HcKbCategoriesViewModel)
    viewModelOf(::HcKbCategoryDetailsViewModel)
    viewModelOf(::HcKbBaseViewModel)
    viewModelOf(::MediaPickerBottomSheetViewModel)
    viewModelOf(::HcParseUrlViewModel)
    viewModelOf(::HcKbAuthenticationViewModel)
}

private fun Module.declareNotificationsDefinitions() {
    // A factory under "customer": each resolution builds a new HcNotificationsHelper with the same
    // fixed Config.
    factory(named("customer")) { provideNotificationsHelper() }
}

private fun Module.declareMapperDefinitions() {
    // Registered as Map<*, *>. Koin matches on the Map class, so the get(named("replacementData"))
    // in createBooleanParserStrategy finds it whatever key and value types that constructor
    // declares.
    single<Map<*, *>>(named("replacementData")) { provideBotAnswers(it) }
    // Mapper
    factory<NMessageToMessageItemMapper>() { createMessageToItemMapper(it) }
    factory<MessageOutModelToMessageItemMapper>() { createMessageOutModelToMessageItemMapper(it) }
    factory<MessageSocketEditToMessageItemMapper>() { createMessageSocketEditToMessageItemMapper(it) }
    // MessageMappers bundles the three message mappers; createSendMessageChain reads the item and
    // out-model mappers for its handlers from it.
    factory<MessageMappers>() { createMessageMappers(it) }
    // The customer mapper has no dependencies, so each factory call just constructs a new one.
    factory<NCustomerToHcUserModelMapper>() { createCustomerMapper() }
    // Passes the scope as an explicit argument rather than as a receiver; createChatDataMapper
    // resolves from it.
    factory<NChatDataToChatInfoMapper>() { createChatDataMapper(this, it) }
    factory<NMessageToChatInfoMapper>() { createChatInfoMapper(it) }
    factory<SChatChangedToChatInfoMapper>() { createChatChangedToChatInfoMapper(it) }
    factory<NTechToMessageTechMapper>() { createTechToMessageTechMapper(it) }
    factory<NContentItemToMessageContentMapper>() { createContentItemToMessageContentMapper(it) }
    // Qualified by MessageModel.From.CUSTOMER. Every lookup in this file passes that same
    // qualifier, and an unqualified get<TextBundleToMessagePartMapper>() would not match it.
    factory<TextBundleToMessagePartMapper>(named(MessageModel.From.CUSTOMER)) { createTextBundleMapper(it) }
    // The parser strategies are singles, so each keeps the one customer TextParsingTools instance
    // it resolved on first creation, even though the tools themselves are a factory.
    single<BooleanParserPlaceholderStrategy> { createBooleanParserStrategy(it) }
    single<DateParserPlaceholderStrategy> { createDateParserStrategy(this, it) }
    single<DefaultParserPlaceholderStrategy> { createDefaultParserStrategy(it) }
    // The bind also exposes this TechParserPlaceholderStrategy single as
    // SystemParserPlaceholderStrategyI, with one instance behind both types.
    single<TechParserPlaceholderStrategy> { createTechParserStrategy() } bind SystemParserPlaceholderStrategyI::class
    // TextParserFactory is a single shared by the item, out-model and content mappers.
    single<TextParserFactory> { createTextParserFactory() }
    // A factory with the customer qualifier, so a new TextParsingTools is built for each resolver.
    factory<TextParsingTools>(named(MessageModel.From.CUSTOMER)) { createTextParsingTools() }
}

// Registers all use cases; only the auth use case is a singleton, the rest are factories
private fun Module.registerUseCases() {
    // Each lambda names its ParametersHolder and passes it to a builder, which resolves the use
    // case's dependencies from the scope with get().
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

    // The one single in this list, so every HcUpdateUserUseCase built by the factory above
    // receives the same HcAuthUseCase instance.
    single<HcAuthUseCase> { params -> createAuthUseCase(params) }

    factory<HcReadChatUseCase> { params -> createReadChatUseCase(params) }

    factory<HcPingUseCase> { params -> createPingUseCase(params) }

    factory<HcUnreadChatsCountUseCase> { params -> createUnreadChatsCountUseCase(params) }

    factory<HcGetUserModelUseCase> { params -> createGetUserModelUseCase(params) }
    factory<HcSaveUserDataModelUseCase> { params -> createSaveUserDataModelUseCase(params) }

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

    // This and several later builders drop the create prefix; initSocketRepositoryUseCase builds
    // this one.
    factory<HcInitSocketRepositoryUseCase> { params -> initSocketRepositoryUseCase(params) }

    factory<HcGetAgentUseCase> { params -> getAgentUseCase(params) }

    factory<HcDisconnectSocketUseCase> { params -> createDisconnectSocketUseCase(params) }

    factory<HcLoadChatUseCase> { params -> createLoadChatUseCase(params) }
    factory<HcSetChatVisibilityUseCase> { params -> createSetChatVisibilityUseCase(params) }

    factory<HcGetArticlePreviewUseCase> { params -> createGetArticlePreviewUseCase(params) }
    factory<HcParseUrlUseCase> { params -> createParseUrlUseCase(params) }
    factory<HcSaveOptionsUseCase> { params -> createSaveOptionsUseCase(params) }
    factory<HcUpdateArticleViewersUseCase> { params -> createUpdateArticleViewersUseCase(params) }

    factory<HcSaveScreenTagUseCase> { params -> createSaveScreenTagUseCase(params) }
    factory<HcSendCustomerEventUseCase> { params -> createSendCustomerEventUseCase(params) }
    factory<HcEndChatUseCase> { params -> createEndChatUseCase(params) }
    factory<HcRateChatUseCase> { params -> createRateChatUseCase(params) }

    factory<HcSetChatReadStateUseCase> { params -> createSetChatReadStateUseCase(params) }

    factory<HcSetManualMessageClickedUseCase> { params -> createSetManualMessageClickedUseCase(params) }
    factory<HcSetAutoMessageClickedUseCase> { params -> createSetAutoMessageClickedUseCase(params) }
    factory<HcSetManualMessageOpenedUseCase> { params -> createSetManualMessageOpenedUseCase(params) }
    factory<HcSetAutoMessageOpenedUseCase> { params -> createSetAutoMessageOpenedUseCase(params) }
    factory<HcSetAutoMessageRepliedUseCase> { params -> createSetAutoMessageRepliedUseCase(params) }
    factory<HcSetManualMessageRepliedUseCase> { params -> createSetManualMessageRepliedUseCase(params) }

    factory<HcSaveDraftMessageUseCase> { params -> createSaveDraftMessageUseCase(params) }
    factory<HcObserveDraftMessageUseCase> { params -> createObserveDraftMessageUseCase(params) }
    factory<HcObserveAllDraftMessagesUseCase> { params -> observeAllDraftMessagesUseCase(params) }

    factory<HcObserveChatsStateCounterUseCase> { params -> observeChatsStateCounterUseCase(params) }

    factory<HcSetCustomerHaveChatsUseCase> { params -> setCustomerHaveChatsUseCase(params) }
    factory<HcSaveLastChatIdUseCase> { params -> saveLastChatIdUseCase(params) }
    factory<HcGetLastChatUrlUseCase> { params -> getLastChatUrlUseCase(params) }
    factory<HcGetLastChatModelUseCase> { params -> getLastChatModelUseCase(params) }
    factory<HcSaveInitDataUseCase> { params -> createSaveInitDataUseCase(params) }
    factory<HcGetInitDataUseCase> { params -> createGetInitDataUseCase(params) }
    // From here on the lambdas use the implicit it, which is the same ParametersHolder.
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

    factory<HcSetCurrentChatStateUseCase> { provideSetCurrentChatStateUseCase(it) }
    factory<HcObserveCurrentChatStateUseCase> { provideObserveCurrentChatStateUseCase(it) }
}

/**
 * Every argument is resolved by its parameter type except messagesSender, which takes the
 * "customer" MessagesSender single, so all chat view models share that sender with the main view
 * model and the logout use case. Delegates and use cases are factories and come fresh with each
 * view model.
 */
private fun Scope.createChatViewModel(params: ParametersHolder) = HcChatViewModel(
    observeAgentsUseCase = get(),
    observeUnreadChatsCounterUseCase = get(),
    chatsThresholdWarden = get(),
    videoService = get(),
    messagesSender = get(named("customer")),
    messageMappers = get(),
    customerMapper = get(),
    chatMapper = get(),
    messagesPageUseCase = get(),
    saveUserDataModelUseCase = get(),
    sdkConfigUseCase = get(),
    getAgentUseCase = get(),
    getUserUseCase = get(),
    loadChatUseCase = get(),
    saveDraftMessageUseCase = get(),
    subscribeMessagingSocketUseCase = get(),
    getArticlePreviewUseCase = get(),
    rateChatUseCase = get(),
    endChatUseCase = get(),
    setChatReadStateUseCase = get(),
    saveLastChatIdUseCase = get(),
    customerInitializedUseCase = get(),
    observeDraftMessageUseCase = get(),
    observeSocketEventsUseCase = get(),
    observeSocketStatusUseCase = get(),
    subscribeOnTypingEventsUseCase = get(),
    unsubscribeFromTypingEventsUseCase = get(),
    emitTypingEventsUseCase = get(),
    emitInnerSocketEventUseCase = get(),
    getAdvancedSettingsUseCase = get(),
    setCurrentChatStateUseCase = get(),
    metricsDelegate = get(),
    preChatDelegate = get(),
    messagesDelegate = get(),
    logger = get()
)

/**
 * deviceApi and productApi are both HcApi, so only their qualifiers tell them apart and the
 * compiler would not catch a swap. The arguments pass on in the order device, organization, kb,
 * gateway, auth.
 */
private fun Scope.createRemoteRepository(params: ParametersHolder): HcRemoteRepository {
    return buildRemoteRepository(
        deviceApi = get(named("device")),
        productApi = get(named("organization")),
        kbApi = get(named("kb")),
        botApi = get(named("gateway")),
        authApi = get(named("auth")),
    )
}

private fun Scope.createSaveInitDataUseCase(params: ParametersHolder): HcSaveInitDataUseCase {
    // Five positional get() calls, each typed by the HcSaveInitDataUseCase constructor parameter
    // in that position.
    return HcSaveInitDataUseCase(get(), get(), get(), get(), get())
}

private fun Scope.createMainViewModel(params: ParametersHolder): SyneVikMainViewModel {
    // Only sdkScope and messagesSender use qualifiers. They resolve the shared SDK scope and the
    // customer MessagesSender singles, so the main view model shares both with the chat side.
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

private fun Scope.createHttpCache(params: ParametersHolder): Cache {
    // Called once, through the Cache single, with the directory taken from androidContext().
    return createCache(androidContext())
}

private fun Scope.createGetInitDataUseCase(params: ParametersHolder): HcGetInitDataUseCase {
    // The use case needs only the SecureRepository single.
    return HcGetInitDataUseCase(secureRepository = get())
}

/**
 * sdkCoroutineScope uses the same "SDKCoroutineScope" qualifier as the main view model, so both
 * receive whatever definition is registered under that name.
 */
private fun Scope.createChatsThresholdWarden(params: ParametersHolder): ChatsThresholdWarden {
    return ChatsThresholdWarden(
        sdkCoroutineScope = get(named("SDKCoroutineScope")),
        chatsUpdatesDelegate = get(),
        customerInitializedUseCase = get(),
        getChatsCreationThresholdUseCase = get(),
        logger = get(),
    )
}

/**
 * Returns restBaseUrl as it stands at the moment of the call. The API singles read it once on
 * first resolution, so changing restBaseUrl afterwards does not reach APIs that are already built.
 */
fun dpsBaseUrl(): String {
    return restBaseUrl
}

fun gatewayBaseUrl(): String {
    return restBaseUrl.replace("_dps_", "gateway")
}

/**
 * TimeData and NMessage get custom deserializers, and enums go through
 * LowercaseEnumTypeAdapterFactory. IDENTITY naming makes JSON keys match field names unless
 * annotated otherwise, and lenient mode accepts some malformed JSON that strict parsing rejects.
 */
internal fun createGson(): Gson {
    return GsonBuilder()
        .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
        .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
        .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .setLenient()
        .create()
}

/**
 * Backs the InMemoryRepository interface with MemoryRepository, which keeps no persisted state.
 */
private fun createInMemoryRepository(): InMemoryRepository {
    return MemoryRepository()
}

/**
 * The base URL is fixed when the API is created.
 */
private fun createHcApi(gson: Gson, client: OkHttpClient): HcApi {
    // HcApi, AuthApi and KbApi all use the dps base URL and differ only in the client they are
    // given.
    return createRetrofitService(dpsBaseUrl(), gson, client, HcApi::class.java)
}

/**
 * Same as createHcApi except that the base URL comes from gatewayBaseUrl().
 */
private fun createBotApi(
    gson: Gson,
    client: OkHttpClient
): BotApi = createRetrofitService(gatewayBaseUrl(), gson, client, BotApi::class.java)

private fun Scope.createMessageMappers(params: ParametersHolder): MessageMappers {
    // The order is item mapper, out-model mapper, socket-edit mapper. All three are factories, so
    // each MessageMappers gets new ones.
    return MessageMappers(
        get<NMessageToMessageItemMapper>(),
        get<MessageOutModelToMessageItemMapper>(),
        get<MessageSocketEditToMessageItemMapper>()
    )
}

private fun Scope.createChatInfoMapper(params: ParametersHolder): NMessageToChatInfoMapper {
    // Passes the customer role, then the item mapper and the customer repository, whose types fix
    // what the two get() calls resolve.
    return createMessageToChatInfoMapper(
        MessageModel.From.CUSTOMER,
        get(),
        get()
    )
}

private fun Scope.createTextBundleMapper(params: ParametersHolder): TextBundleToMessagePartMapper {
    // Resolves the tools with the customer qualifier, matching how they are registered.
    return TextBundleToMessagePartMapper(get<TextParsingTools>(named(MessageModel.From.CUSTOMER)))
}

private fun Scope.createBooleanParserStrategy(params: ParametersHolder): BooleanParserPlaceholderStrategy {
    // Needs both the customer TextParsingTools and the replacementData map of localized true and
    // false labels.
    return BooleanParserPlaceholderStrategy(
        get<TextParsingTools>(named(MessageModel.From.CUSTOMER)),
        get(named("replacementData"))
    )
}

private fun Scope.createDefaultParserStrategy(params: ParametersHolder): DefaultParserPlaceholderStrategy {
    return DefaultParserPlaceholderStrategy(get<TextParsingTools>(named(MessageModel.From.CUSTOMER)))
}

// 10 MiB HTTP cache in the app's cache directory
private fun createCache(context: Context): Cache {
    // 10 * 1024 * 1024 = 10485760 bytes, computed as an Int and widened to Long; OkHttp evicts
    // entries once the cache directory exceeds that size.
    val result = Cache(context.cacheDir, (10 * 1024 * 1024).toLong())
    return result
}

private fun createSpSecureRepository(
    secureSharedPreferences: SharedPreferences,
    gson: Gson
): SecureRepository {
    // The SharedPreferences-backed implementation fills the SecureRepository interface, with Gson
    // for the stored objects.
    return SpSecureRepository(secureSharedPreferences, gson)
}

private fun createSettingsRepository(preferences: SharedPreferences, gson: Gson): SettingsRepository {
    return SpSettingsRepository(preferences, gson)
}

/**
 * A null argument leaves that part out of the client. authenticator has no default, so every
 * caller has to state it, even as null.
 */
private fun createHttpClient(
    cache: Cache? = null,
    domainRepository: DomainRepository? = null,
    errorHandlerInterceptor: Interceptor? = null,
    authenticator: Authenticator?,
): OkHttpClient {
    val builder = OkHttpClient.Builder()

    // Connect, read and write each get three minutes, so a stalled call can wait that long per
    // phase before OkHttp fails it. retryOnConnectionFailure(true) lets OkHttp retry some
    // connection-level failures without the caller seeing them.
    builder.connectTimeout(3, TimeUnit.MINUTES)
        .readTimeout(3, TimeUnit.MINUTES)
        .writeTimeout(3, TimeUnit.MINUTES)
        .retryOnConnectionFailure(true)

    // Every caller in this file passes the Cache single, so all clients read and write one on-disk
    // cache.
    cache?.let { builder.cache(it) }

    // Added first, so host selection runs before the extra and error interceptors on each request;
    // the video client passes no DomainRepository and goes without it.
    domainRepository?.let { builder.addInterceptor(HostSelectionInterceptor(it)) }

    // OkHttp calls the Authenticator when a response comes back 401 so it can supply a retried
    // request; with null, the 401 reaches the caller unchanged.
    authenticator?.let { builder.authenticator(it) }

    // Whatever this parameter is called, callers put the Registration, KbRegistration or Token
    // interceptor here; it runs after host selection and before ErrorHandlerInterceptor.
    errorHandlerInterceptor?.let { builder.addInterceptor(it) }

    // Every client gets a new ErrorHandlerInterceptor whatever the arguments. Being added after
    // the caller's interceptor, it sees the response before that interceptor does on the way back.
    builder.addInterceptor(ErrorHandlerInterceptor())

    // Added last, so it logs the request as the earlier interceptors rewrote it; BODY level logs
    // headers and bodies.
    if (isNetworkLoggingEnabled()) {
        builder.addInterceptor(
            HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
        )
    }

    return builder.build()
}

private fun createDatabase(application: Application, useInMemory: Boolean): HcSdkDatabase {
    // useInMemory passes straight through, and the database single passes false.
    return HcSdkDatabase.create(application, useInMemory)
}

private fun provideFilesDao(database: HcSdkDatabase): FilesDao = database.getFilesDao()

private fun createRoomRepository(roomDb: HcSdkDatabase): RoomRepository {
    return RoomRepository(
        roomDb
    )
}

/**
 * MODE_PRIVATE limits the file to this app. Context.getSharedPreferences returns the same object
 * for the same name within a process, so the named singles share it with any other user of that
 * name.
 */
private fun createPreferences(context: Context, name: String): SharedPreferences {
    return context.getSharedPreferences(
        name,
        Context.MODE_PRIVATE
    )
}

private fun createSocketRepository(
    gson: Gson,
    customerRepository: CustomerRepository,
    inMemoryRepository: InMemoryRepository,
    settingsRepository: SettingsRepository,
    domainRepository: DomainRepository,
    tokenRepository: SecureRepository,
    logger: HcLogger,
): SocketRepository {
    // The constructor receives the token repository fifth and the domain repository sixth, the
    // reverse of this function's parameter list. The types differ, so the compiler checks that
    // order against the constructor.
    return SocketRepository(
        gson,
        customerRepository,
        inMemoryRepository,
        settingsRepository,
        tokenRepository,
        domainRepository,
        logger,
    )
}

private fun createStorageRepository(
    roomRepository: RoomRepository
): HcStorageRepository = HcStorageRepository(roomRepository)

private fun createCustomerRepository(
    sp: SharedPreferences,
    gson: Gson,
): CustomerRepository {
    return SpCustomerRepository(
        sp,
        gson
    )
}

/**
 * lastChatId is read from the customer repository once, when this runs, and handed to the mapper;
 * since the mapper is a factory, each new mapper takes a fresh read.
 */
private fun createChatDataToChatInfoMapper(
    customerRepository: CustomerRepository,
    mapper: NMessageToMessageItemMapper,
    customerMapper: NCustomerToHcUserModelMapper,
    draftMessagesRepository: DraftMessagesRepositoryI
): NChatDataToChatInfoMapper {
    // The draft repository lets the chat-data mapper consult drafts, and the last argument fixes
    // the role to customer.
    return NChatDataToChatInfoMapper(
        customerRepository.lastChatId,
        draftMessagesRepository,
        mapper,
        customerMapper,
        MessageModel.From.CUSTOMER,
    )
}

/**
 * Reads lastChatId once per construction, the same way as the chat-data mapper.
 */
private fun createMessageToChatInfoMapper(
    from: MessageModel.From,
    mapper: NMessageToMessageItemMapper,
    customerRepository: CustomerRepository,
): NMessageToChatInfoMapper {
    return NMessageToChatInfoMapper(
        customerRepository.lastChatId,
        from,
        mapper
    )
}

/**
 * Builds every handler, then links them through SendMessageChain.Builder. Both API handlers share
 * the one hcApi, and the bot answer handler alone uses botApi.
 */
private fun createSendMessageChain(
    context: Context,
    hcApi: HcApi,
    botApi: BotApi,
    filesDao: FilesDao,
    mappers: MessageMappers,
    uploadWarden: UploadWarden,
    updateUserUseCase: HcUpdateUserUseCase,
    logger: HcLogger,
): SendMessageChain {
    // The sent-notification handler is built first but added last to the chain.
    val onComplete = SdkNotifyMessageSentHandler(context)
    val checkFiles = CheckFilesMessageHandler(16194304, logger)
    // CreateTempMessageHandler takes the out-model mapper, while the bot, update and send handlers
    // take the item mapper; all come from the same MessageMappers.
    val createTempHandler = CreateTempMessageHandler(mappers.getMessageOutItemMapper(), uploadWarden, logger)
    val createCustomerHandler = CreateCustomerHandler(updateUserUseCase)
    val createReplyMessageHandler = ReplyBroadcastChatHandler(hcApi, logger)
    val createChatHandler = CreateChatHandler(hcApi, logger)
    val responseBotHandler =
        BotAnswerHandler(
            botApi,
            mappers.getMessageItemMapper(),
            logger
        )
    val uploadFileHandler = UploadFileHandler(filesDao, uploadWarden, logger)
    val updateModel =
        UpdateMessageModelHandler(
            hcApi,
            mappers.getMessageItemMapper(),
            logger
        )
    val sendMessage =
        SendMessageModelHandler(
            hcApi,
            mappers.getMessageItemMapper(),
            logger
        )
    val sendBotOptionAnswer = SendBotAiOptionAnswerHandler(
        hcApi, logger,
    )

    // Created but not added to the chain
    val debugHandler = DebugSendMessageModelHandler(mappers.getMessageOutItemMapper(), logger)

    // Eleven handlers are added in this order: file check, temp message, customer creation, reply
    // broadcast, chat creation, bot answer, bot option answer, upload, model update, send, and the
    // sent notification last. The chain's sequence is the order of these calls, so moving a call
    // moves that handler.
    val builder = SendMessageChain.Builder()
        .addHandler(checkFiles)
        .addHandler(createTempHandler)
        .addHandler(createCustomerHandler)
        .addHandler(createReplyMessageHandler)
        .addHandler(createChatHandler)
        .addHandler(responseBotHandler)
        .addHandler(sendBotOptionAnswer)
        .addHandler(uploadFileHandler)
        .addHandler(updateModel)
        .addHandler(sendMessage)
        .addHandler(onComplete)

    return builder.build()
}

private fun createMessagesSender(
    context: Context,
    logger: HcLogger,
    chain: SendMessageChain,
): MessagesSender {
    // Tags the sender with the "customer" string and gives it the one chain resolved for it.
    return MessagesSender(context = context, sender = "customer", sendMessageChain = chain, logger = logger)
}

/**
 * The same helper builds HcApi, AuthApi, KbApi and BotApi; only the base URL, client and interface
 * differ between them.
 */
private fun <T> createRetrofitService(
    baseUrl: String,
    gson: Gson,
    httpClient: OkHttpClient,
    service: Class<T>,
): T {
    // Retrofit needs the base URL, converter and client here; the proxy made by create(service)
    // keeps all three for its lifetime.
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(
            GsonConverterFactory.create(gson)
        )
        .client(httpClient)
        .build()
        .create(service)
}

private fun createAuthApi(gson: Gson, httpClient: OkHttpClient): AuthApi {
    // Uses the dps base URL like HcApi and KbApi; only its client differs.
    return createRetrofitService(
        dpsBaseUrl(),
        gson,
        httpClient,
        AuthApi::class.java,
    )
}

private fun createVideoService(context: Context, client: OkHttpClient): VideoService {
    // Inside apply the builder is the receiver, and the standard-library with needs two arguments,
    // so with(context) calls the builder's own method.
    return VideoService.Builder().apply {
        with(context)
        httpClient(client)
        enableCache(true)
        // Video logging follows the same isNetworkLoggingEnabled() switch as HTTP body logging.
        enableLog(isNetworkLoggingEnabled())
    }.build()
}

/**
 * All eight parameter types differ, so the untyped get() calls in provideAuthenticator each
 * resolve a distinct definition by position.
 */
private fun createAuthenticator(
    authApi: AuthApi,
    domainRepository: DomainRepository,
    customerRepository: CustomerRepository,
    tokenRepository: SecureRepository,
    inMemoryRepository: InMemoryRepository,
    setSdkStateUseCase: HcSetSdkStateUseCase,
    initSocket: HcInitSocketRepositoryUseCase,
    logger: HcLogger,
): Authenticator {
    // Passes all eight arguments to HcAuthenticator in the order they arrive.
    return HcAuthenticator(
        authApi,
        domainRepository,
        customerRepository,
        tokenRepository,
        inMemoryRepository,
        setSdkStateUseCase,
        initSocket,
        logger,
    )
}

private fun buildRemoteRepository(
    deviceApi: HcApi,
    productApi: HcApi,
    kbApi: KbApi,
    botApi: BotApi,
    authApi: AuthApi,
): HcRemoteRepository {
    // Keeps the order device, organization, kb, bot, auth.
    return HcRemoteRepository(
        deviceApi,
        productApi,
        kbApi,
        botApi,
        authApi,
    )
}

/**
 * DomainRepository stores its data in whatever preferences it is given; provideDomainRepository
 * passes the "secure" file.
 */
private fun createDomainRepository(preferences: SharedPreferences): DomainRepository {
    return SpDomainRepository(preferences)
}

private fun createAdvancedSettingsRepository(
    preferences: SharedPreferences,
    gson: Gson,
): AdvancedSettingsRepository {
    // Gson goes along with the "advanced" preferences file.
    return SpAdvancedSettingsRepository(preferences, gson)
}

/**
 * Named arguments tie each scope.get() to a parameter type. draftMessagesRepository resolves as
 * DraftMessagesRepositoryI, which the bind in articleViewersDefinitions points at the
 * HcStorageRepository single.
 */
private fun createChatDataMapper(scope: Scope, parameters: ParametersHolder): NChatDataToChatInfoMapper =
    createChatDataToChatInfoMapper(
        customerRepository = scope.get(),
        mapper = scope.get(),
        customerMapper = scope.get(),
        draftMessagesRepository = scope.get()
    )

private fun createDateParserStrategy(scope: Scope, parameters: ParametersHolder): DateParserPlaceholderStrategy {
    // Takes the scope explicitly and resolves the customer TextParsingTools from it.
    return DateParserPlaceholderStrategy(scope.get<TextParsingTools>(named(MessageModel.From.CUSTOMER)))
}

private fun Scope.deviceHcApi(parameters: ParametersHolder): HcApi {
    // Resolves the shared Gson and a new "device" client.
    return createHcApi(get(), get(named("device")))
}

private fun Scope.observeAllDraftMessagesUseCase(parameters: ParametersHolder): HcObserveAllDraftMessagesUseCase {
    return HcObserveAllDraftMessagesUseCase(get())
}

private fun Scope.initSocketRepositoryUseCase(parameters: ParametersHolder): HcInitSocketRepositoryUseCase {
    return HcInitSocketRepositoryUseCase(get())
}

private fun Scope.organizationHcApi(parameters: ParametersHolder): HcApi {
    // Same as deviceHcApi but over a new "organization" client.
    return createHcApi(get(), get(named("organization")))
}

private fun Scope.observeChatsStateCounterUseCase(parameters: ParametersHolder): HcObserveChatsStateCounterUseCase {
    return HcObserveChatsStateCounterUseCase(get())
}

private fun Scope.getAgentUseCase(parameters: ParametersHolder): HcGetAgentUseCase {
    return HcGetAgentUseCase(androidContext(), get())
}

private fun Scope.authApi(parameters: ParametersHolder): AuthApi {
    // Resolves the shared Gson and a new "auth" client, which has no authenticator.
    return createAuthApi(get(), get(named("auth")))
}

private fun Scope.setCustomerHaveChatsUseCase(parameters: ParametersHolder): HcSetCustomerHaveChatsUseCase {
    return HcSetCustomerHaveChatsUseCase(get())
}

private fun Scope.urlWrapper(parameters: ParametersHolder): HcUrlWrapper {
    // Ignores its parameters and has no dependencies.
    return HcUrlWrapper()
}

private fun Scope.kbApi(parameters: ParametersHolder): KbApi {
    // Resolves the shared Gson and a new "kb" client.
    return provideKbApi(get(), get(named("kb")))
}

private fun Scope.saveLastChatIdUseCase(parameters: ParametersHolder): HcSaveLastChatIdUseCase {
    return HcSaveLastChatIdUseCase(get())
}

private fun Scope.sdkCoroutineScope(parameters: ParametersHolder): CoroutineScope {
    // Runs on Dispatchers.Default. SupervisorJob keeps one failed child coroutine from cancelling
    // its siblings or the scope; as a single, cancelling this scope would stop work for every
    // holder.
    return CoroutineScope(Dispatchers.Default + SupervisorJob())
}

private fun Scope.botApi(parameters: ParametersHolder): BotApi {
    // The gateway API runs over a "device" client, so the token interceptor and the authenticator
    // apply to bot calls.
    return createBotApi(get(), get(named("device")))
}

private fun Scope.getLastChatUrlUseCase(parameters: ParametersHolder): HcGetLastChatUrlUseCase {
    // Two dependencies, each resolved by the constructor's parameter type.
    return HcGetLastChatUrlUseCase(get(), get())
}

private fun Scope.syneVikViewModel(parameters: ParametersHolder): SyneVikViewModel {
    // Each untyped get() takes its type from the constructor parameter in the same position, so
    // only the first two arguments are tied to position: the constructor has to start with a
    // Context and a parameter whose type is registered under "customer".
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
    // The context comes from the Koin Android context and the client is a new "video" client.
    return createVideoService(androidContext(), get(named("video")))
}

private fun Scope.getLastChatModelUseCase(parameters: ParametersHolder): HcGetLastChatModelUseCase {
    // Three dependencies, each resolved by constructor parameter type.
    return HcGetLastChatModelUseCase(get(), get(), get())
}

private fun Scope.createMessagesPageUseCase(params: ParametersHolder): HcMessagesPageUseCase {
    // The mapper is a factory, so each page use case builds its own mapper tree.
    return HcMessagesPageUseCase(get<HcRemoteRepository>(), get<NMessageToMessageItemMapper>())
}

private fun Scope.provideSettingsPreferences(params: ParametersHolder): SharedPreferences {
    // Serves the "advanced" qualifier, using its own file apart from the "settings" file.
    return createPreferences(androidContext(), "hc.sdk.settings.a")
}

private fun Scope.createLogoutUseCase(params: ParametersHolder): HcLogoutUseCase {
    // Gathers the remote and socket repositories, the domain, secure, customer and in-memory
    // repositories, RoomRepository and the customer MessagesSender. All are singles, so logout
    // acts on the same instances the rest of the SDK uses.
    return HcLogoutUseCase(
        get<HcRemoteRepository>(),
        get<SocketRepository>(),
        get<DomainRepository>(),
        get<SecureRepository>(),
        get<CustomerRepository>(),
        get<InMemoryRepository>(),
        get<RoomRepository>(),
        get<MessagesSender>(named("customer"))
    )
}

private fun Scope.provideClientPreferences(params: ParametersHolder): SharedPreferences {
    // Serves the "customer" qualifier that CustomerRepository reads.
    return createPreferences(androidContext(), "hc.sdk.client")
}

private fun Scope.createUpdateUserUseCase(params: ParametersHolder): HcUpdateUserUseCase {
    // Mixes repositories with other use cases: the user-model, device-data and auth use cases. The
    // auth use case is the single, so every update-user instance shares it.
    return HcUpdateUserUseCase(
        get<CustomerRepository>(),
        get<HcStorageRepository>(),
        get<InMemoryRepository>(),
        get<HcGetUserModelUseCase>(),
        get<HcRemoteRepository>(),
        get<HcGetUserDeviceDataUseCase>(),
        get<HcAuthUseCase>(),
        get<HcLogger>()
    )
}

private fun Scope.provideSecureRepository(params: ParametersHolder): SecureRepository {
    // The secure repository uses the "secure" file and the shared Gson.
    return createSpSecureRepository(get<SharedPreferences>(named("secure")), get<Gson>())
}

private fun Scope.createGetUserDeviceDataUseCase(params: ParametersHolder): HcGetUserDeviceDataUseCase {
    // Device data comes from the context together with the customer and secure repositories.
    return HcGetUserDeviceDataUseCase(
        androidContext(),
        get<CustomerRepository>(),
        get<SecureRepository>(),
        get<HcLogger>()
    )
}

private fun Scope.provideDomainRepository(params: ParametersHolder): DomainRepository {
    // Uses the same "secure" file as SecureRepository.
    return createDomainRepository(get<SharedPreferences>(named("secure")))
}

private fun Scope.createSetChatVisibleUseCase(params: ParametersHolder): HcSetChatVisibleUseCase {
    // Backed only by the in-memory repository, so the visibility it sets lives for the process.
    return HcSetChatVisibleUseCase(get<InMemoryRepository>())
}

private fun Scope.provideSettingsRepository(params: ParametersHolder): SettingsRepository {
    // The settings repository reads the "settings" file, and the bind at 284 exposes this instance
    // as the default theme provider.
    return createSettingsRepository(get<SharedPreferences>(named("settings")), get<Gson>())
}

private fun Scope.createSetOrganizationOnlineUseCase(params: ParametersHolder): HcSetOrganizationOnlineUseCase {
    // Backed only by the in-memory repository.
    return HcSetOrganizationOnlineUseCase(get<InMemoryRepository>())
}

private fun Scope.provideCustomerRepository(params: ParametersHolder): CustomerRepository {
    // The customer repository reads the "customer" file.
    return createCustomerRepository(get<SharedPreferences>(named("customer")), get<Gson>())
}

private fun Scope.createLoadApplicationUseCase(params: ParametersHolder): HcLoadApplicationUseCase {
    // Beyond the repositories, it receives two in-memory-backed use cases, for organization online
    // state and chat visibility, each as a fresh factory instance.
    return HcLoadApplicationUseCase(
        get<HcRemoteRepository>(),
        get<SecureRepository>(),
        get<SettingsRepository>(),
        get<InMemoryRepository>(),
        get<HcSetOrganizationOnlineUseCase>(),
        get<HcSetChatVisibleUseCase>()
    )
}

private fun Scope.provideAdvancedSettingsRepository(params: ParametersHolder): AdvancedSettingsRepository {
    // The advanced settings repository reads the "advanced" file.
    return createAdvancedSettingsRepository(get<SharedPreferences>(named("advanced")), get<Gson>())
}

private fun Scope.createChatsPageUseCase(params: ParametersHolder): HcChatsPageUseCase {
    // The mapper goes first in the constructor, then the remote and in-memory repositories.
    val repository = get<HcRemoteRepository>()
    val mapper = get<NChatDataToChatInfoMapper>()
    val inMemoryRepository = get<InMemoryRepository>()
    return HcChatsPageUseCase(mapper, repository, inMemoryRepository)
}

private fun Scope.provideInMemoryRepository(params: ParametersHolder): InMemoryRepository {
    // Called once, through the InMemoryRepository single.
    return createInMemoryRepository()
}

private fun Scope.createCurrentCustomerIdUseCase(params: ParametersHolder): HcCurrentCustomerIdUseCase {
    // Reads the customer ID through the customer repository single.
    return HcCurrentCustomerIdUseCase(get<CustomerRepository>())
}

/**
 * Not a Scope extension: its caller supplies the Gson and OkHttpClient.
 */
private fun provideKbApi(gson: Gson, client: OkHttpClient): KbApi {
    // Uses the dps base URL like the other REST APIs.
    return createRetrofitService(dpsBaseUrl(), gson, client, KbApi::class.java)
}

private fun Scope.provideSocketRepository(params: ParametersHolder): SocketRepository {
    // Arguments are typed explicitly; createSocketRepository sets the order they reach the
    // constructor.
    return createSocketRepository(
        get<Gson>(),
        get<CustomerRepository>(),
        get<InMemoryRepository>(),
        get<SettingsRepository>(),
        get<DomainRepository>(),
        get<SecureRepository>(),
        get<HcLogger>()
    )
}

private fun Scope.createCurrentDeviceIdUseCase(params: ParametersHolder): HcCurrentDeviceIdUseCase {
    // Shares the customer repository single with the customer-ID use case.
    return HcCurrentDeviceIdUseCase(get<CustomerRepository>())
}

private fun Scope.provideStorageRepository(params: ParametersHolder): HcStorageRepository {
    // Called once, through the HcStorageRepository single, over the RoomRepository single.
    return createStorageRepository(get<RoomRepository>())
}

private fun Scope.createCustomerInitializedUseCase(params: ParametersHolder): HcCustomerInitializedUseCase {
    // Combines the customer-ID and device-ID use cases, both read from the customer repository.
    return HcCustomerInitializedUseCase(get<HcCurrentCustomerIdUseCase>(), get<HcCurrentDeviceIdUseCase>())
}

// Localized labels for the "true"/"false" bot answers
private fun Scope.provideBotAnswers(params: ParametersHolder): Map<String, String> {
    // Maps the keys "true" and "false" to string resources read from the Koin Android context when
    // the single is first built; a later locale change does not refresh them.
    return mapOf(
        "true" to androidContext().getString(R.string.hc_bot_answer_yes),
        "false" to androidContext().getString(R.string.hc_bot_answer_no)
    )
}

private fun Scope.createDisconnectSocketUseCase(params: ParametersHolder): HcDisconnectSocketUseCase {
    // Acts on the SocketRepository single.
    return HcDisconnectSocketUseCase(get<SocketRepository>())
}

private fun Scope.createLoadDepartmentsUseCase(params: ParametersHolder): HcLoadDepartmentsUseCase {
    // Needs the secure, remote and in-memory repositories.
    return HcLoadDepartmentsUseCase(
        get<SecureRepository>(),
        get<HcRemoteRepository>(),
        get<InMemoryRepository>()
    )
}

private fun Scope.createMessageToItemMapper(params: ParametersHolder): NMessageToMessageItemMapper {
    // Combines the shared TextParserFactory with fresh tech and content mappers.
    return NMessageToMessageItemMapper(
        get<TextParserFactory>(),
        get<NTechToMessageTechMapper>(),
        get<NContentItemToMessageContentMapper>()
    )
}

private fun Scope.createLoadChatUseCase(params: ParametersHolder): HcLoadChatUseCase {
    // Maps chat data through a fresh NChatDataToChatInfoMapper, which reads lastChatId when it is
    // built.
    return HcLoadChatUseCase(get<HcRemoteRepository>(), get<NChatDataToChatInfoMapper>())
}

private fun Scope.createPreChatDataUseCase(parameters: ParametersHolder): HcPreChatDataUseCase {
  // Pre-chat data comes from the settings and in-memory repositories.
  return HcPreChatDataUseCase(
    get<SettingsRepository>(),
    get<InMemoryRepository>()
  )
}

private fun Scope.createMessageOutModelToMessageItemMapper(parameters: ParametersHolder): MessageOutModelToMessageItemMapper {
  // The factory is the shared single, while the customer-qualified bundle mapper is new for each
  // mapper built.
  val factory = get<TextParserFactory>()
  val qualifier: Qualifier = named(MessageModel.From.CUSTOMER)
  val mapper = get<TextBundleToMessagePartMapper>(qualifier)
  return MessageOutModelToMessageItemMapper(factory, mapper)
}

private fun Scope.createSetChatVisibilityUseCase(parameters: ParametersHolder): HcSetChatVisibilityUseCase {
  // Backed only by the in-memory repository.
  return HcSetChatVisibilityUseCase(get<InMemoryRepository>())
}

// Used as a single definition.
private fun Scope.createAuthUseCase(parameters: ParametersHolder): HcAuthUseCase {
  // Needs the domain, customer, secure and remote repositories and the socket-init use case; as a
  // single, it keeps those instances for the process.
  return HcAuthUseCase(
    get<DomainRepository>(),
    get<CustomerRepository>(),
    get<SecureRepository>(),
    get<HcRemoteRepository>(),
    get<HcInitSocketRepositoryUseCase>()
  )
}

private fun Scope.createMessageSocketEditToMessageItemMapper(parameters: ParametersHolder): MessageSocketEditToMessageItemMapper {
  // Uses the customer qualifier for the tools, the same as every other TextParsingTools lookup
  // here.
  val qualifier: Qualifier = named(MessageModel.From.CUSTOMER)
  val tools = get<TextParsingTools>(qualifier)
  val mapper = get<NContentItemToMessageContentMapper>()
  return MessageSocketEditToMessageItemMapper(tools, mapper)
}

private fun Scope.createGetArticlePreviewUseCase(parameters: ParametersHolder): HcGetArticlePreviewUseCase {
  // Needs the KB locale and SDK config use cases plus the remote repository.
  return HcGetArticlePreviewUseCase(
    get<HcGetKbLocaleUseCase>(),
    get<HcGetSdkConfigUseCase>(),
    get<HcRemoteRepository>()
  )
}

private fun Scope.createReadChatUseCase(parameters: ParametersHolder): HcReadChatUseCase {
  // Backed only by the remote repository.
  return HcReadChatUseCase(get<HcRemoteRepository>())
}

private fun Scope.createParseUrlUseCase(parameters: ParametersHolder): HcParseUrlUseCase {
  // Backed only by the remote repository.
  return HcParseUrlUseCase(get<HcRemoteRepository>())
}

private fun Scope.createPingUseCase(parameters: ParametersHolder): HcPingUseCase {
  // Uses androidApplication(), which requires the Koin Android context to be an Application.
  return HcPingUseCase(
    androidApplication(),
    get<HcCustomerInitializedUseCase>(),
    get<HcRemoteRepository>(),
    get<HcGetSdkConfigUseCase>()
  )
}

private fun Scope.createRateArticleUseCase(parameters: ParametersHolder): HcRateArticleUseCase {
  // Constructor order is storage, remote, customer, which differs from the order of the local
  // values.
  val remoteRepository = get<HcRemoteRepository>()
  val storageRepository = get<HcStorageRepository>()
  val customerRepository = get<CustomerRepository>()
  return HcRateArticleUseCase(storageRepository, remoteRepository, customerRepository)
}

private fun Scope.createUnreadChatsCountUseCase(parameters: ParametersHolder): HcUnreadChatsCountUseCase {
  // Needs the remote and in-memory repositories.
  return HcUnreadChatsCountUseCase(
    get<HcRemoteRepository>(),
    get<InMemoryRepository>()
  )
}

private fun Scope.createSaveOptionsUseCase(parameters: ParametersHolder): HcSaveOptionsUseCase {
  // Constructor order is context, settings, secure, in-memory; the types differ, so the compiler
  // checks that order.
  val context: Context = androidContext()
  val settingsRepository = get<SettingsRepository>()
  val inMemoryRepository = get<InMemoryRepository>()
  val secureRepository = get<SecureRepository>()
  return HcSaveOptionsUseCase(context, settingsRepository, secureRepository, inMemoryRepository)
}

private fun Scope.createGetUserModelUseCase(parameters: ParametersHolder): HcGetUserModelUseCase {
  // Reads the user model through the customer repository.
  return HcGetUserModelUseCase(get<CustomerRepository>())
}

private fun Scope.createUpdateArticleViewersUseCase(parameters: ParametersHolder): HcUpdateArticleViewersUseCase {
  // Same three repositories and order as the rate-article use case.
  val remoteRepository = get<HcRemoteRepository>()
  val storageRepository = get<HcStorageRepository>()
  val customerRepository = get<CustomerRepository>()
  return HcUpdateArticleViewersUseCase(storageRepository, remoteRepository, customerRepository)
}

private fun Scope.createSaveUserDataModelUseCase(parameters: ParametersHolder): HcSaveUserDataModelUseCase {
  // Writes the user data model through the customer repository.
  return HcSaveUserDataModelUseCase(get<CustomerRepository>())
}

private fun Scope.createChatChangedToChatInfoMapper(parameters: ParametersHolder): SChatChangedToChatInfoMapper {
  // Has no dependencies beyond the fixed customer role.
  return SChatChangedToChatInfoMapper(MessageModel.From.CUSTOMER)
}

private fun Scope.createSaveScreenTagUseCase(parameters: ParametersHolder): HcSaveScreenTagUseCase {
  // Saves the screen tag through the customer repository.
  return HcSaveScreenTagUseCase(get<CustomerRepository>())
}

private fun Scope.createGetSdkStateUseCase(parameters: ParametersHolder): HcGetSdkStateUseCase {
  // The get, set and observe SDK-state use cases all share the one in-memory repository, so each
  // sees the others' changes.
  return HcGetSdkStateUseCase(get<InMemoryRepository>())
}

private fun Scope.createTechToMessageTechMapper(parameters: ParametersHolder): NTechToMessageTechMapper {
  // Has no dependencies.
  return NTechToMessageTechMapper()
}

private fun Scope.createSendCustomerEventUseCase(parameters: ParametersHolder): HcSendCustomerEventUseCase {
  // Needs the customer and remote repositories.
  return HcSendCustomerEventUseCase(
    get<CustomerRepository>(),
    get<HcRemoteRepository>()
  )
}

private fun Scope.createSetSdkStateUseCase(parameters: ParametersHolder): HcSetSdkStateUseCase {
  // Writes to the same in-memory repository that the get and observe SDK-state use cases read.
  return HcSetSdkStateUseCase(get<InMemoryRepository>())
}

private fun Scope.createContentItemToMessageContentMapper(parameters: ParametersHolder): NContentItemToMessageContentMapper {
  // Same inputs as the out-model mapper: the shared factory and a new customer bundle mapper.
  val factory = get<TextParserFactory>()
  val qualifier: Qualifier = named(MessageModel.From.CUSTOMER)
  val mapper = get<TextBundleToMessagePartMapper>(qualifier)
  return NContentItemToMessageContentMapper(factory, mapper)
}

private fun Scope.createEndChatUseCase(parameters: ParametersHolder): HcEndChatUseCase {
  // Backed only by the remote repository.
  return HcEndChatUseCase(get<HcRemoteRepository>())
}

private fun Scope.createObserveSdkStateUseCase(parameters: ParametersHolder): HcObserveSdkStateUseCase {
  // Reads the in-memory repository shared with the other SDK-state use cases.
  return HcObserveSdkStateUseCase(get<InMemoryRepository>())
}

private fun Scope.createRateChatUseCase(parameters: ParametersHolder): HcRateChatUseCase {
  // Backed only by the remote repository.
  return HcRateChatUseCase(get<HcRemoteRepository>())
}

private fun Scope.createSearchKbUseCase(parameters: ParametersHolder): HcSearchKbUseCase {
  // Constructor order is locale use case, then remote repository.
  val remoteRepository = get<HcRemoteRepository>()
  val kbLocaleUseCase = get<HcGetKbLocaleUseCase>()
  return HcSearchKbUseCase(kbLocaleUseCase, remoteRepository)
}

/**
 * Called once, through the HcLogger single.
 */
private fun Scope.createHcLogger(): HcLogger = HcLogger()

private fun Scope.createCustomerMapper(): NCustomerToHcUserModelMapper {
    // Called on each factory resolution.
    return NCustomerToHcUserModelMapper()
}

/**
 * Uses the Koin Android context and one more dependency resolved by the constructor's type.
 */
private fun Scope.createUploadWarden(): UploadWarden = UploadWarden(androidContext(), get())

private fun Scope.provideSdkSharedPreferences(params: ParametersHolder): SharedPreferences {
    // Serves the "secure" qualifier that both the secure and domain repositories read.
    return createPreferences(androidContext(), "hc.sdk.sp")
}

// Settings use a separate file from "secure", so the two sets of keys are kept apart.
private fun Scope.provideSettingsSharedPreferences(params: ParametersHolder): SharedPreferences {
    return createPreferences(androidContext(), "hc.sdk.settings")
}

// Video hosts are outside the service, so this client gets neither the host selection nor auth.
private fun Scope.provideBaseOkHttpClient(params: ParametersHolder): OkHttpClient {
    // Passes only the Cache single; domainRepository and the extra interceptor keep their null
    // defaults.
    return createHttpClient(get(), authenticator = null)
}

private fun Scope.provideDomainOkHttpClient(params: ParametersHolder): OkHttpClient {
    // Passes the Cache and DomainRepository singles; the extra interceptor defaults to null.
    return createHttpClient(get(), get(), authenticator = null)
}

private fun Scope.provideRegistrationOkHttpClient(params: ParametersHolder): OkHttpClient {
    // Third argument is a new RegistrationInterceptor built from one resolved dependency; the
    // authenticator is null.
    return createHttpClient(get(), get(), RegistrationInterceptor(get()), null)
}

private fun Scope.provideKbRegistrationOkHttpClient(params: ParametersHolder): OkHttpClient {
    // Same as the registration client but with KbRegistrationInterceptor.
    return createHttpClient(get(), get(), KbRegistrationInterceptor(get()), null)
}

// The interceptor reads the token from SecureRepository, and the shared authenticator handles
// auth failures.
private fun Scope.provideTokenOkHttpClient(params: ParametersHolder): OkHttpClient {
    // Each call builds a new TokenInterceptor over the SecureRepository single and takes the
    // Authenticator single.
    return createHttpClient(get(), get(), TokenInterceptor(get<SecureRepository>()), get())
}

private fun Scope.provideAuthenticator(params: ParametersHolder): Authenticator {
    // Only the first get() carries a qualifier, the "auth" AuthApi; the remaining seven take their
    // types from createAuthenticator's parameters.
    return createAuthenticator(
        get(named("auth")),
        get(),
        get(),
        get(),
        get(),
        get(),
        get(),
        get()
    )
}

private fun Scope.provideNotificationsHelper(): HcNotificationsHelper {
    // The Config values go in by position, ending with the reply receiver class and the main
    // activity class; every helper gets the same values.
    return HcNotificationsHelper(
        context = androidContext(),
        themeController = get(),
        soundProvider = NotificationsModuleSoundProvider(),
        config = HcNotificationsHelper.Config(
            "com.synevik.sdk.ANDROID.customer",
            "com.synevik.library.ACTION_MESSAGE_REPLY",
            66895,
            "customer",
            HcMessageReplyReceiver::class.java,
            SyneVikMainActivity::class.java
        )
    )
}

private fun Scope.provideChatsUpdatesDelegate(params: ParametersHolder): ChatsUpdatesDelegate {
    // Takes the shared SDK scope and three dependencies typed by the constructor; as a single, it
    // is built once.
    return ChatsUpdatesDelegate(
        get(named("SDKCoroutineScope")),
        get(),
        get(),
        get()
    )
}

/**
 * Has no dependencies, so each chat view model's delegate starts empty.
 */
private fun Scope.provideMessagesDelegate(params: ParametersHolder): MessagesDelegateImpl = MessagesDelegateImpl()

private fun Scope.providePreChatDelegate(params: ParametersHolder): PreChatDelegateImpl {
    // Two dependencies, each resolved by the constructor's parameter type.
    return PreChatDelegateImpl(
        get(),
        get()
    )
}

// Chat warden, built from the parameters passed by the chat screen
private fun Scope.provideChatWarden(parameters: ParametersHolder): ChatWarden {
    // Four of the five arguments come from the caller's parameters, matched by type; only the last
    // comes from the graph.
    return ChatWarden(
        parameters.get<LifecycleOwner>(),
        parameters.get<FragmentHcChatBinding>(),
        parameters.get<HcChatViewModel>(),
        parameters.get<ChatWarden.Listener>(),
        get()
    )
}

private fun Scope.createTechParserStrategy(): TechParserPlaceholderStrategy {
    // The Koin Android context plus two dependencies typed by the constructor; built once, as a
    // single.
    return TechParserPlaceholderStrategy(
        androidContext(),
        get(),
        get()
    )
}

private fun Scope.createTextParserFactory(): TextParserFactory {
    // Four untyped get() calls, each resolved by TextParserFactory's parameter type in that
    // position.
    return TextParserFactory(
        get(),
        get(),
        get(),
        get(),
    )
}

// Always parses from the customer side.
private fun Scope.createTextParsingTools(): TextParsingTools {
    // Built for each resolver with the ThemeController single.
    return TextParsingTools(
        context = androidContext(),
        themeController = get(),
        currentRole = MessageModel.From.CUSTOMER
    )
}

/**
 * Three dependencies, each resolved by constructor parameter type.
 */
private fun Scope.createGetKbArticleUseCase(params: ParametersHolder): HcGetKbArticleUseCase =
    HcGetKbArticleUseCase(get(), get(), get())

/**
 * Two dependencies, each resolved by constructor parameter type.
 */
private fun Scope.createGetKbCategoriesUseCase(params: ParametersHolder): HcGetKbCategoriesUseCase =
    HcGetKbCategoriesUseCase(get(), get())

private fun Scope.createGetKbCategoryUseCase(params: ParametersHolder): HcGetKbCategoryUseCase =
    HcGetKbCategoryUseCase(get(), get())

/**
 * Three dependencies resolved by type.
 */
private fun Scope.createGetKbConfigUseCase(params: ParametersHolder): HcGetKbConfigUseCase =
    HcGetKbConfigUseCase(get(), get(), get())

/**
 * The get, set and primary KB locale use cases each take one dependency resolved by type.
 */
private fun Scope.createGetKbLocaleUseCase(params: ParametersHolder): HcGetKbLocaleUseCase =
    HcGetKbLocaleUseCase(get())

private fun Scope.createSetKbLocaleUseCase(params: ParametersHolder): HcSetKbLocaleUseCase =
    HcSetKbLocaleUseCase(get())

/**
 * One dependency resolved by type.
 */
private fun Scope.createSetChatReadStateUseCase(params: ParametersHolder): HcSetChatReadStateUseCase =
    HcSetChatReadStateUseCase(get())

private fun Scope.createSignInKbUseCase(params: ParametersHolder): HcSignInKbUseCase =
    HcSignInKbUseCase(get(), get())

/**
 * The six message metric use cases each take one dependency and are built fresh for each
 * MetricsDelegateImpl.
 */
private fun Scope.createSetManualMessageClickedUseCase(params: ParametersHolder): HcSetManualMessageClickedUseCase =
    HcSetManualMessageClickedUseCase(get())

private fun Scope.createSetAutoMessageClickedUseCase(params: ParametersHolder): HcSetAutoMessageClickedUseCase =
    HcSetAutoMessageClickedUseCase(get())

private fun Scope.createSetManualMessageOpenedUseCase(params: ParametersHolder): HcSetManualMessageOpenedUseCase =
    HcSetManualMessageOpenedUseCase(get())

private fun Scope.createSetAutoMessageOpenedUseCase(params: ParametersHolder): HcSetAutoMessageOpenedUseCase =
    HcSetAutoMessageOpenedUseCase(get())

private fun Scope.createSetManualMessageRepliedUseCase(params: ParametersHolder): HcSetManualMessageRepliedUseCase =
    HcSetManualMessageRepliedUseCase(get())

private fun Scope.createSetAutoMessageRepliedUseCase(params: ParametersHolder): HcSetAutoMessageRepliedUseCase =
    HcSetAutoMessageRepliedUseCase(get())

/**
 * draftRepository is passed by name, so this compiles only against a constructor with a parameter
 * of that name.
 */
private fun Scope.createSaveDraftMessageUseCase(params: ParametersHolder): HcSaveDraftMessageUseCase =
    HcSaveDraftMessageUseCase(draftRepository = get())

private fun Scope.createObserveDraftMessageUseCase(params: ParametersHolder): HcObserveDraftMessageUseCase =
    HcObserveDraftMessageUseCase(draftRepository = get())

/**
 * Named arguments bind the settings and in-memory repositories by parameter name.
 */
private fun Scope.createGetSdkConfigUseCase(params: ParametersHolder): HcGetSdkConfigUseCase =
    HcGetSdkConfigUseCase(settingsRepository = get(), memoryRepository = get())

private fun Scope.createGetKbPrimaryLocaleUseCase(params: ParametersHolder): HcGetKbPrimaryLocaleUseCase =
    HcGetKbPrimaryLocaleUseCase(settingsRepository = get())

/**
 * These one-line builders rely on inferred return types; each wraps one dependency resolved by its
 * constructor's type.
 */
private fun Scope.provideObserveSocketEventsUseCase(params: ParametersHolder) = HcObserveSocketEventsUseCase(get())

private fun Scope.provideObserveSocketStatusUseCase(params: ParametersHolder) = HcObserveSocketStatusUseCase(get())

private fun Scope.provideEmitTypingEventsUseCase(params: ParametersHolder) = HcEmitTypingEventsUseCase(get())

private fun Scope.provideSubscribeOnTypingEventsUseCase(params: ParametersHolder) = HcSubscribeOnTypingEventsUseCase(get())

private fun Scope.provideUnsubscribeFromTypingEventsUseCase(params: ParametersHolder) =
    HcUnsubscribeFromTypingEventsUseCase(get())

private fun Scope.provideObserveAgentsUseCase(params: ParametersHolder) = HcObserveAgentsUseCase(get())

private fun Scope.provideGetAgentsListUseCase(params: ParametersHolder) = HcGetAgentsListUseCase(get())

private fun Scope.provideGetAdvancedSettingsUseCase(params: ParametersHolder) = HcGetAdvancedSettingsUseCase(get())

private fun Scope.provideEmitInnerSocketEventUseCase(params: ParametersHolder) = HcEmitInnerSocketEventUseCase(get())

private fun Scope.provideSetCurrentChatStateUseCase(params: ParametersHolder) = HcSetCurrentChatStateUseCase(get())

private fun Scope.provideObserveCurrentChatStateUseCase(params: ParametersHolder) = HcObserveCurrentChatStateUseCase(get())

/**
 * Two dependencies resolved by type. It is a factory, but ChatsThresholdWarden is a single and
 * keeps the one it received when built.
 */
private fun Scope.provideGetChatsCreationThresholdUseCase(params: ParametersHolder) =
    HcGetChatsCreationThresholdUseCase(get(), get())
