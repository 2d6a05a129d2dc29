package com.synevik.library.di

import android.content.Context
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NTechToMessageTechMapper
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.use_cases.HcAuthUseCase
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcEndChatUseCase
import com.synevik.library.repository.use_cases.HcGetArticlePreviewUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcObserveSdkStateUseCase
import com.synevik.library.repository.use_cases.HcParseUrlUseCase
import com.synevik.library.repository.use_cases.HcPingUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.repository.use_cases.HcRateArticleUseCase
import com.synevik.library.repository.use_cases.HcRateChatUseCase
import com.synevik.library.repository.use_cases.HcReadChatUseCase
import com.synevik.library.repository.use_cases.HcSaveOptionsUseCase
import com.synevik.library.repository.use_cases.HcSaveScreenTagUseCase
import com.synevik.library.repository.use_cases.HcSaveUserDataModelUseCase
import com.synevik.library.repository.use_cases.HcSearchKbUseCase
import com.synevik.library.repository.use_cases.HcSendCustomerEventUseCase
import com.synevik.library.repository.use_cases.HcSetChatVisibilityUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcUnreadChatsCountUseCase
import com.synevik.library.repository.use_cases.HcUpdateArticleViewersUseCase
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

// Koin modules, each built from its definition block.
private val articleRatingModule = module {
  articleRatingDefinitions()
}

private val repositoryModule = module {
  settingsDefinitions()
}

private val articleViewersModule = module {
  storageDefinitions()
}

private val connectivityModule = module {
  declareThemeAndAgentDefinitions()
}

private val dataModule = module {
  dataDefinitions()
}

private val databaseModule = module {
  databaseDefinitions()
}

private val loggerModule = module {
  loggerDefinitions()
}

private val preChatModule = module {
  preChatDefinitions()
}

private val baseModule = module {
  registerUseCases()
}

private val contentMapperModule = module {
  declareViewModelDefinitions()
}

private val customerModule = module {
  customerDefinitions()
}

private val notificationsModule = module {
  declareNotificationsDefinitions()
}

private val botApiModule = module {
  botApiDefinitions()
}

/**
 * File-private and mutable, so only code in this file can change it; buildDpsUrl reads it on each
 * call, so a change affects every later call.
 */
private var fallbackTld = "example"

fun buildDpsUrl(): String {
  return "https://_dps_.service.$fallbackTld"
}

fun getArticleRatingModule(): Module {
  return articleRatingModule
}

/**
 * Returns the module built from settingsDefinitions.
 */
fun getSettingsModule(): Module {
  return repositoryModule
}

/**
 * Returns the module built from storageDefinitions.
 */
fun getArticleViewersModule(): Module {
  return articleViewersModule
}

/**
 * Returns the module built from the theme and agent definitions.
 */
fun getConnectivityModule(): Module {
  return connectivityModule
}

private fun Scope.createPreChatDataUseCase(parameters: ParametersHolder): HcPreChatDataUseCase {
  // Settings repository comes before the in-memory repository in the constructor.
  return HcPreChatDataUseCase(
    get<SettingsRepository>(),
    get<InMemoryRepository>()
  )
}

private fun Scope.createMessageOutModelToMessageItemMapper(parameters: ParametersHolder): MessageOutModelToMessageItemMapper {
  val factory = get<TextParserFactory>()
  // This qualifier must equal the one the customer TextBundleToMessagePartMapper was declared
  // with; an unqualified definition of that type is not matched, and Koin throws when resolution
  // fails.
  val qualifier: Qualifier = named(MessageModel.From.CUSTOMER)
  val mapper = get<TextBundleToMessagePartMapper>(qualifier)
  return MessageOutModelToMessageItemMapper(factory, mapper)
}

private fun Scope.createSetChatVisibilityUseCase(parameters: ParametersHolder): HcSetChatVisibilityUseCase {
  return HcSetChatVisibilityUseCase(get<InMemoryRepository>())
}

// Used as a single definition.
private fun Scope.createAuthUseCase(parameters: ParametersHolder): HcAuthUseCase {
  // HcInitSocketRepositoryUseCase is itself resolved from the container, so it needs its own
  // definition.
  return HcAuthUseCase(
    get<DomainRepository>(),
    get<CustomerRepository>(),
    get<SecureRepository>(),
    get<HcRemoteRepository>(),
    get<HcInitSocketRepositoryUseCase>()
  )
}

private fun Scope.createMessageSocketEditToMessageItemMapper(parameters: ParametersHolder): MessageSocketEditToMessageItemMapper {
  // Only TextParsingTools is looked up with the customer qualifier; the content mapper is resolved
  // by type alone.
  val qualifier: Qualifier = named(MessageModel.From.CUSTOMER)
  val tools = get<TextParsingTools>(qualifier)
  val mapper = get<NContentItemToMessageContentMapper>()
  return MessageSocketEditToMessageItemMapper(tools, mapper)
}

private fun Scope.createGetArticlePreviewUseCase(parameters: ParametersHolder): HcGetArticlePreviewUseCase {
  return HcGetArticlePreviewUseCase(
    get<HcGetKbLocaleUseCase>(),
    get<HcGetSdkConfigUseCase>(),
    get<HcRemoteRepository>()
  )
}

private fun Scope.createReadChatUseCase(parameters: ParametersHolder): HcReadChatUseCase {
  return HcReadChatUseCase(get<HcRemoteRepository>())
}

private fun Scope.createParseUrlUseCase(parameters: ParametersHolder): HcParseUrlUseCase {
  return HcParseUrlUseCase(get<HcRemoteRepository>())
}

/**
 * androidApplication() needs Koin started with an Application context; without one, creating this
 * use case fails.
 */
private fun Scope.createPingUseCase(parameters: ParametersHolder): HcPingUseCase {
  return HcPingUseCase(
    androidApplication(),
    get<HcCustomerInitializedUseCase>(),
    get<HcRemoteRepository>(),
    get<HcGetSdkConfigUseCase>()
  )
}

private fun Scope.createRateArticleUseCase(parameters: ParametersHolder): HcRateArticleUseCase {
  val remoteRepository = get<HcRemoteRepository>()
  val storageRepository = get<HcStorageRepository>()
  val customerRepository = get<CustomerRepository>()
  // The constructor takes storage before remote; the order of the get calls above does not set the
  // argument order.
  return HcRateArticleUseCase(storageRepository, remoteRepository, customerRepository)
}

private fun Scope.createUnreadChatsCountUseCase(parameters: ParametersHolder): HcUnreadChatsCountUseCase {
  // Remote repository first, in-memory repository second.
  return HcUnreadChatsCountUseCase(
    get<HcRemoteRepository>(),
    get<InMemoryRepository>()
  )
}

private fun Scope.createSaveOptionsUseCase(parameters: ParametersHolder): HcSaveOptionsUseCase {
  // androidContext() accepts whatever Context Koin was started with, unlike the Application the
  // ping use case requires.
  val context: Context = androidContext()
  val settingsRepository = get<SettingsRepository>()
  val inMemoryRepository = get<InMemoryRepository>()
  val secureRepository = get<SecureRepository>()
  // Arguments go context, settings, secure, then in-memory, which differs from the order they are
  // resolved in.
  return HcSaveOptionsUseCase(context, settingsRepository, secureRepository, inMemoryRepository)
}

private fun Scope.createGetUserModelUseCase(parameters: ParametersHolder): HcGetUserModelUseCase {
  return HcGetUserModelUseCase(get<CustomerRepository>())
}

private fun Scope.createUpdateArticleViewersUseCase(parameters: ParametersHolder): HcUpdateArticleViewersUseCase {
  val remoteRepository = get<HcRemoteRepository>()
  val storageRepository = get<HcStorageRepository>()
  val customerRepository = get<CustomerRepository>()
  // Same argument order as the article rating use case: storage, remote, customer.
  return HcUpdateArticleViewersUseCase(storageRepository, remoteRepository, customerRepository)
}

private fun Scope.createSaveUserDataModelUseCase(parameters: ParametersHolder): HcSaveUserDataModelUseCase {
  return HcSaveUserDataModelUseCase(get<CustomerRepository>())
}

private fun Scope.createChatChangedToChatInfoMapper(parameters: ParametersHolder): SChatChangedToChatInfoMapper {
  // The side is fixed to CUSTOMER here rather than resolved, so this mapper never takes it from
  // the container.
  return SChatChangedToChatInfoMapper(MessageModel.From.CUSTOMER)
}

private fun Scope.createSaveScreenTagUseCase(parameters: ParametersHolder): HcSaveScreenTagUseCase {
  return HcSaveScreenTagUseCase(get<CustomerRepository>())
}

private fun Scope.createGetSdkStateUseCase(parameters: ParametersHolder): HcGetSdkStateUseCase {
  return HcGetSdkStateUseCase(get<InMemoryRepository>())
}

private fun Scope.createTechToMessageTechMapper(parameters: ParametersHolder): NTechToMessageTechMapper {
  // Has no dependencies; nothing is resolved from the scope.
  return NTechToMessageTechMapper()
}

private fun Scope.createSendCustomerEventUseCase(parameters: ParametersHolder): HcSendCustomerEventUseCase {
  // Customer repository first, remote repository second.
  return HcSendCustomerEventUseCase(
    get<CustomerRepository>(),
    get<HcRemoteRepository>()
  )
}

private fun Scope.createSetSdkStateUseCase(parameters: ParametersHolder): HcSetSdkStateUseCase {
  return HcSetSdkStateUseCase(get<InMemoryRepository>())
}

private fun Scope.createContentItemToMessageContentMapper(parameters: ParametersHolder): NContentItemToMessageContentMapper {
  val factory = get<TextParserFactory>()
  // Same qualified lookup as in the out-model mapper, so both mappers get the customer part
  // mapper.
  val qualifier: Qualifier = named(MessageModel.From.CUSTOMER)
  val mapper = get<TextBundleToMessagePartMapper>(qualifier)
  return NContentItemToMessageContentMapper(factory, mapper)
}

private fun Scope.createEndChatUseCase(parameters: ParametersHolder): HcEndChatUseCase {
  return HcEndChatUseCase(get<HcRemoteRepository>())
}

private fun Scope.createObserveSdkStateUseCase(parameters: ParametersHolder): HcObserveSdkStateUseCase {
  return HcObserveSdkStateUseCase(get<InMemoryRepository>())
}

private fun Scope.createRateChatUseCase(parameters: ParametersHolder): HcRateChatUseCase {
  return HcRateChatUseCase(get<HcRemoteRepository>())
}

private fun Scope.createSearchKbUseCase(parameters: ParametersHolder): HcSearchKbUseCase {
  val remoteRepository = get<HcRemoteRepository>()
  val kbLocaleUseCase = get<HcGetKbLocaleUseCase>()
  // The locale use case comes first in the constructor although it is resolved second.
  return HcSearchKbUseCase(kbLocaleUseCase, remoteRepository)
}
