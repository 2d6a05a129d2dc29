package com.synevik.library.di

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.R
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NTechToMessageTechMapper
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.use_cases.HcAuthUseCase
import com.synevik.library.repository.use_cases.HcChatsPageUseCase
import com.synevik.library.repository.use_cases.HcCurrentCustomerIdUseCase
import com.synevik.library.repository.use_cases.HcCurrentDeviceIdUseCase
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcDisconnectSocketUseCase
import com.synevik.library.repository.use_cases.HcGetUserDeviceDataUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase
import com.synevik.library.repository.use_cases.HcLoadChatUseCase
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcLogoutUseCase
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase
import com.synevik.library.repository.use_cases.HcSetChatVisibleUseCase
import com.synevik.library.repository.use_cases.HcSetOrganizationOnlineUseCase
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import com.synevik.library.utils.logger.HcLogger
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * Reads and writes packagePrefix, not packageBase; basePackage and packageName are backed by
 * separate fields.
 */
var basePackage: String
    get() = packagePrefix
    set(value) {
        packagePrefix = value
    }

var packageName: String
    get() = packageBase
    set(value) {
        packageBase = value
    }

/**
 * Both fields start as "com" and change only through the two setters above.
 */
private var packagePrefix = "com"
private var packageBase = "com"

val baseModule = module { networkDefinitions() }
val coreModule = module { coreDefinitions() }
val articleRatingModule = module { articleRatingDefinitions() }
val repositoryModule = module { repositoryDefinitions() }
val articleViewersModule = module { storageDefinitions() }
val dataModule = module { dataDefinitions() }
val botApiModule = module { chatDefinitions() }

/**
 * Every Scope provider keeps the Koin definition shape Scope.(ParametersHolder) -> T, so the
 * unused params argument has to stay.
 */
private fun Scope.createMessagesPageUseCase(params: ParametersHolder): HcMessagesPageUseCase {
    return HcMessagesPageUseCase(get<HcRemoteRepository>(), get<NMessageToMessageItemMapper>())
}

/**
 * The file name is the persistent storage key: renaming it means settings saved earlier are no
 * longer found.
 */
private fun Scope.provideSettingsPreferences(params: ParametersHolder): SharedPreferences {
    return createPreferences(androidContext(), "hc.sdk.settings.a")
}

/**
 * Needs a MessagesSender registered under the "customer" qualifier; Koin fails at this call if
 * none exists.
 */
private fun Scope.createLogoutUseCase(params: ParametersHolder): HcLogoutUseCase {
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

/**
 * Renaming this file orphans client data already stored under the old name.
 */
private fun Scope.provideClientPreferences(params: ParametersHolder): SharedPreferences {
    return createPreferences(androidContext(), "hc.sdk.client")
}

private fun Scope.createUpdateUserUseCase(params: ParametersHolder): HcUpdateUserUseCase {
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
    // SecureRepository and DomainRepository read the same "secure" preferences file, so their keys
    // must not overlap.
    return createSecureRepository(get<SharedPreferences>(named("secure")), get<Gson>())
}

private fun Scope.createGetUserDeviceDataUseCase(params: ParametersHolder): HcGetUserDeviceDataUseCase {
    return HcGetUserDeviceDataUseCase(
        androidContext(),
        get<CustomerRepository>(),
        get<SecureRepository>(),
        get<HcLogger>()
    )
}

private fun Scope.provideDomainRepository(params: ParametersHolder): DomainRepository {
    // Shares the "secure" preferences with SecureRepository.
    return createDomainRepository(get<SharedPreferences>(named("secure")))
}

private fun Scope.createSetChatVisibleUseCase(params: ParametersHolder): HcSetChatVisibleUseCase {
    return HcSetChatVisibleUseCase(get<InMemoryRepository>())
}

private fun Scope.provideSettingsRepository(params: ParametersHolder): SettingsRepository {
    return createSettingsRepository(get<SharedPreferences>(named("settings")), get<Gson>())
}

private fun Scope.createSetOrganizationOnlineUseCase(params: ParametersHolder): HcSetOrganizationOnlineUseCase {
    return HcSetOrganizationOnlineUseCase(get<InMemoryRepository>())
}

private fun Scope.provideCustomerRepository(params: ParametersHolder): CustomerRepository {
    // Each repository gets its own named preferences file ("settings", "customer", "advanced",
    // "secure").
    return createCustomerRepository(get<SharedPreferences>(named("customer")), get<Gson>())
}

private fun Scope.createLoadApplicationUseCase(params: ParametersHolder): HcLoadApplicationUseCase {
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
    return createAdvancedSettingsRepository(get<SharedPreferences>(named("advanced")), get<Gson>())
}

/**
 * The constructor takes the mapper first and the remote repository second, which is not the order
 * they are resolved in.
 */
private fun Scope.createChatsPageUseCase(params: ParametersHolder): HcChatsPageUseCase {
    val repository = get<HcRemoteRepository>()
    val mapper = get<NChatDataToChatInfoMapper>()
    val inMemoryRepository = get<InMemoryRepository>()
    return HcChatsPageUseCase(mapper, repository, inMemoryRepository)
}

private fun Scope.provideInMemoryRepository(params: ParametersHolder): InMemoryRepository {
    return createInMemoryRepository()
}

private fun Scope.createCurrentCustomerIdUseCase(params: ParametersHolder): HcCurrentCustomerIdUseCase {
    return HcCurrentCustomerIdUseCase(get<CustomerRepository>())
}

/**
 * Not a Scope extension: its caller supplies the Gson and OkHttpClient. The cast throws
 * ClassCastException if createApi returns anything other than a KbApi.
 */
private fun provideKbApi(gson: Gson, client: OkHttpClient): KbApi {
    return createApi(kbBaseUrl(), gson, client, KbApi::class.java) as KbApi
}

private fun Scope.provideSocketRepository(params: ParametersHolder): SocketRepository {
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
    return HcCurrentDeviceIdUseCase(get<CustomerRepository>())
}

private fun Scope.provideStorageRepository(params: ParametersHolder): HcStorageRepository {
    return createStorageRepository(get<RoomRepository>())
}

/**
 * Composed from the customer-id and device-id use cases, so both must be defined in the same
 * graph.
 */
private fun Scope.createCustomerInitializedUseCase(params: ParametersHolder): HcCustomerInitializedUseCase {
    return HcCustomerInitializedUseCase(get<HcCurrentCustomerIdUseCase>(), get<HcCurrentDeviceIdUseCase>())
}

// Localized labels for the "true"/"false" bot answers
private fun Scope.provideBotAnswers(params: ParametersHolder): Map<String, String> {
    // The labels are read when this provider runs, so they follow the locale at that moment. The
    // keys are the literal strings "true" and "false", not Boolean values.
    return mapOf(
        "true" to androidContext().getString(R.string.hc_bot_answer_yes),
        "false" to androidContext().getString(R.string.hc_bot_answer_no)
    )
}

private fun Scope.createDisconnectSocketUseCase(params: ParametersHolder): HcDisconnectSocketUseCase {
    return HcDisconnectSocketUseCase(get<SocketRepository>())
}

private fun Scope.createLoadDepartmentsUseCase(params: ParametersHolder): HcLoadDepartmentsUseCase {
    return HcLoadDepartmentsUseCase(
        get<SecureRepository>(),
        get<HcRemoteRepository>(),
        get<InMemoryRepository>()
    )
}

/**
 * Three sub-mappers must be defined, one each for text parsing, tech data and content items.
 * HcMessagesPageUseCase depends on this mapper as well.
 */
private fun Scope.createMessageToItemMapper(params: ParametersHolder): NMessageToMessageItemMapper {
    return NMessageToMessageItemMapper(
        get<TextParserFactory>(),
        get<NTechToMessageTechMapper>(),
        get<NContentItemToMessageContentMapper>()
    )
}

private fun Scope.createLoadChatUseCase(params: ParametersHolder): HcLoadChatUseCase {
    return HcLoadChatUseCase(get<HcRemoteRepository>(), get<NChatDataToChatInfoMapper>())
}
