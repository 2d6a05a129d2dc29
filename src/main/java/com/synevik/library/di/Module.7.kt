package com.synevik.library.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.gapps.library.api.VideoService
import com.google.gson.Gson
import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DateParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.repository.remote.interceptors.ErrorHandlerInterceptor
import com.synevik.library.repository.remote.interceptors.HcAuthenticator
import com.synevik.library.repository.remote.interceptors.HostSelectionInterceptor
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
import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.client.SpCustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.domain.SpDomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.settings.SpAdvancedSettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.delegates.MetricsDelegateImpl
import com.synevik.library.utils.isNetworkLoggingEnabled
import com.synevik.library.utils.logger.HcLogger
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Koin module setup: helpers that build the HTTP client, the Retrofit APIs, the storage and
// repository objects, the chat mappers, the message chain and the module definitions that
// register them.
private var basePackage = "com"

private var fallbackTld = "com"

private val baseModule: Module = module {
    networkDefinitions(this)
}

private val coreModule: Module = module {
    storageDefinitions(this)
}

private val articleRatingModule: Module = module {
    articleRatingDefinitions(this)
}

private val repositoryModule: Module = module {
    repositoryDefinitions(this)
}

private val preChatModule: Module = module {
    preChatDefinitions(this)
}

private val diModule: Module = module {
    chatDefinitions(this)
}

private val metricsModule: Module = module {
    // includes() pulls the chat definitions into this module, so loading it also registers
    // everything from diModule.
    includes(diModule)
    factory<MetricsDelegateImpl> { createMetricsDelegate(this, it) }
}

private val useCasesModule: Module = module {
    registerUseCases(this)
}

private fun createHttpClient(
    cache: Cache? = null,
    domainRepository: DomainRepository? = null,
    errorHandlerInterceptor: Interceptor? = null,
    authenticator: Authenticator?,
): OkHttpClient {
    val builder = OkHttpClient.Builder()

    // Each of the connect, read and write timeouts is three minutes, so a stalled request can wait
    // that long in each phase before failing, and failed connections are retried once more by
    // OkHttp.
    builder.connectTimeout(3, TimeUnit.MINUTES)
        .readTimeout(3, TimeUnit.MINUTES)
        .writeTimeout(3, TimeUnit.MINUTES)
        .retryOnConnectionFailure(true)

    cache?.let { builder.cache(it) }

    // Application interceptors run in the order they are added, so the host is chosen here before
    // the error handlers and the logger see the request.
    domainRepository?.let { builder.addInterceptor(HostSelectionInterceptor(it)) }

    authenticator?.let { builder.authenticator(it) }

    errorHandlerInterceptor?.let { builder.addInterceptor(it) }

    // This handler is always added, even when a custom error interceptor was passed in, so in that
    // case both run, the custom one first.
    builder.addInterceptor(ErrorHandlerInterceptor())

    // Added last so the log shows the request after the host has been rewritten. BODY level logs
    // full request and response bodies.
    if (isNetworkLoggingEnabled()) {
        builder.addInterceptor(
            HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
        )
    }

    return builder.build()
}

private fun createDatabase(application: Application, useInMemory: Boolean): HcSdkDatabase {
    return HcSdkDatabase.build(application, false)
}

private fun provideFilesDao(database: HcSdkDatabase): FilesDao = database.filesDao()

private fun createRoomRepository(roomDb: HcSdkDatabase): RoomRepository {
    return RoomRepository(
        roomDb
    )
}

/**
 * MODE_PRIVATE keeps the file readable only by this app's user id.
 */
private fun openPreferences(context: Context, name: String): SharedPreferences {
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
    // Arguments are passed by position in a different order from this function's parameters, with
    // the token repository before the domain repository. Reordering either list changes which
    // object lands in which slot.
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

private fun createChatDataToChatInfoMapper(
    customerRepository: CustomerRepository,
    mapper: NMessageToMessageItemMapper,
    customerMapper: NCustomerToHcUserModelMapper,
    draftMessagesRepository: DraftMessagesRepositoryI
): NChatDataToChatInfoMapper {
    // The last chat id is read once, when the mapper is built, not on each mapping call.
    return NChatDataToChatInfoMapper(
        customerRepository.getLastChatId(),
        draftMessagesRepository,
        mapper,
        customerMapper,
        MessageModel.From.CUSTOMER,
    )
}

private fun createMessageToChatInfoMapper(
    from: MessageModel.From,
    mapper: NMessageToMessageItemMapper,
    customerRepository: CustomerRepository,
): NMessageToChatInfoMapper {
    return NMessageToChatInfoMapper(
        customerRepository.getLastChatId(),
        from,
        mapper
    )
}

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
    val onComplete = SdkNotifyMessageSentHandler(context)
    val checkFiles = CheckFilesMessageHandler(16194304, logger)
    val createTempHandler = CreateTempMessageHandler(mappers.messageOutItemMapper, uploadWarden, logger)
    val createCustomerHandler = CreateCustomerHandler(updateUserUseCase)
    val createReplyMessageHandler = ReplyBroadcastChatHandler(hcApi, logger)
    val createChatHandler = CreateChatHandler(hcApi, logger)
    val responseBotHandler =
        BotAnswerHandler(
            botApi,
            mappers.messageItemMapper,
            logger
        )
    val uploadFileHandler = UploadFileHandler(filesDao, uploadWarden, logger)
    val updateModel =
        UpdateMessageModelHandler(
            hcApi,
            mappers.messageItemMapper,
            logger
        )
    val sendMessage =
        SendMessageModelHandler(
            hcApi,
            mappers.messageItemMapper,
            logger
        )
    val sendBotOptionAnswer = SendBotAiOptionAnswerHandler(
        hcApi, logger,
    )

    // Created but not added to the chain
    val debugHandler = DebugSendMessageModelHandler(mappers.messageOutItemMapper, logger)

    // The chain is built in the order of these calls. Files are checked before a temporary message
    // is created, the customer and chat exist before the bot or send steps, and uploads finish
    // before the model is updated and sent. The completion notice is added last.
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
    // The sender is fixed to the "customer" side. Message mappers built in this file use
    // MessageModel.From.CUSTOMER for the same side.
    return MessagesSender(context = context, from = "customer", chain = chain, logger = logger)
}

private fun <T> createRetrofitService(
    baseUrl: String,
    gson: Gson,
    httpClient: OkHttpClient,
    service: Class<T>,
): T {
    // Retrofit rejects a base URL whose path does not end in '/', so every base URL passed here
    // must end with one.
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
    return createRetrofitService(
        dpsBaseUrl(),
        gson,
        httpClient,
        AuthApi::class.java,
    )
}

/**
 * The video service reuses the given client, so it shares that client's timeouts, interceptors and
 * authenticator.
 */
private fun createVideoService(context: Context, client: OkHttpClient): VideoService {
    return VideoService.Builder().apply {
        with(context)
        httpClient(client)
        enableCache(true)
        enableLog(isNetworkLoggingEnabled())
    }.build()
}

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
    // OkHttp calls an Authenticator when a response comes back with 401. Returning null from it
    // gives up, while returning a request retries with new credentials.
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

private fun createRemoteRepository(
    deviceApi: HcApi,
    productApi: HcApi,
    kbApi: KbApi,
    botApi: BotApi,
    authApi: AuthApi,
): HcRemoteRepository {
    // Both HcApi instances have the same type, so only their position tells the device API from
    // the product API. Swapping them still compiles.
    return HcRemoteRepository(
        deviceApi,
        productApi,
        kbApi,
        botApi,
        authApi,
    )
}

private fun storageDefinitions(module: Module) {
    // A single database instance is shared across the Koin application. Creating a second one
    // would open the same files twice.
    module.single<HcSdkDatabase> {
        createDatabase(
            androidApplication(),
            false
        )
    }

    module.single<RoomRepository> { createRoomRepository(get()) }

    module.single<FilesDao> {
        provideFilesDao(get())
    }
}

private fun loggerDefinitions(module: Module) {
    module.single<HcLogger> { createHcLogger(this, it) }
}

private fun uploadWardenDefinitions(module: Module) {
    module.single<UploadWarden> { createUploadWarden(this, it) }
}

private fun createDomainRepository(preferences: SharedPreferences): DomainRepository {
    return SpDomainRepository(preferences)
}

private fun createAdvancedSettingsRepository(
    preferences: SharedPreferences,
    gson: Gson,
): AdvancedSettingsRepository {
    return SpAdvancedSettingsRepository(preferences, gson)
}

private fun createChatDataMapper(scope: Scope, parameters: ParametersHolder): NChatDataToChatInfoMapper =
    createChatDataToChatInfoMapper(
        customerRepository = scope.get(),
        mapper = scope.get(),
        customerMapper = scope.get(),
        draftMessagesRepository = scope.get()
    )

private fun createDateParserStrategy(scope: Scope, parameters: ParametersHolder): DateParserPlaceholderStrategy {
    // A TextParsingTools must be registered under the CUSTOMER qualifier, otherwise Koin fails
    // when this strategy is first resolved.
    return DateParserPlaceholderStrategy(scope.get<TextParsingTools>(named(MessageModel.From.CUSTOMER)))
}
