package com.synevik.library.di

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.mappers.MessageMappers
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
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.settings.SpSettingsRepository
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

private var domainZone = "com"
private var secondaryDomainZone = "com"

private val networkModule = module { networkDefinitions() }
/**
 * Only coreModule and loggerModule are public; the other modules are visible only inside this
 * file.
 */
val coreModule = module { coreDefinitions() }
private val repositoryModule = module { repositoryDefinitions() }
private val storageModule = module { storageDefinitions() }
private val themeAndAgentModule = module { declareThemeAndAgentDefinitions() }
private val mappersModule = module { registerUseCases() }
private val databaseModule = module { databaseDefinitions() }
val loggerModule = module { loggerDefinitions() }
private val preChatModule = module { preChatDefinitions() }
private val viewModelModule = module { declareViewModelDefinitions() }
private val customerModule = module { customerDefinitions() }
private val notificationsModule = module { declareNotificationsDefinitions() }
private val botApiModule = module { botApiDefinitions() }
private val sharedModule = module { sharedDefinitions() }
private val chatModule = module { chatDefinitions() }
private val useCasesModule = module { useCaseDefinitions() }

/**
 * Returns the SettingsRepository interface, so callers stay independent of the
 * SharedPreferences-backed implementation.
 */
private fun createSettingsRepository(preferences: SharedPreferences, gson: Gson): SettingsRepository {
    return SpSettingsRepository(preferences, gson)
}

private fun Module.registerUseCases() {
    // Typed as Map<*, *> under the name "replacementData", so consumers must request exactly that
    // type and qualifier; one map is built and shared.
    single<Map<*, *>>(named("replacementData")) { provideBotAnswerMap() }
    // Mapper
    factory<NMessageToMessageItemMapper>() { createMessageToItemMapper() }
    // The mappers are factories, so each injection gets a fresh instance.
    factory<MessageOutModelToMessageItemMapper>() { createOutgoingMessageMapper() }
    factory<MessageSocketEditToMessageItemMapper>() { createSocketEditMessageMapper() }
    factory<MessageMappers>() { createMessageMappers() }
    factory<NCustomerToHcUserModelMapper>() { createCustomerMapper() }
    factory<NChatDataToChatInfoMapper>() { createChatDataMapper() }
    factory<NMessageToChatInfoMapper>() { createMessageToChatInfoMapper() }
    factory<SChatChangedToChatInfoMapper>() { createChatChangedMapper() }
    factory<NTechToMessageTechMapper>() { createTechMapper() }
    factory<NContentItemToMessageContentMapper>() { createContentItemMapper() }
    // Registered only under the CUSTOMER qualifier; a lookup without
    // named(MessageModel.From.CUSTOMER) will not resolve this mapper.
    factory<TextBundleToMessagePartMapper>(named(MessageModel.From.CUSTOMER)) { createTextBundleMapper() }
    // The parser strategies and TextParserFactory are singles, so every consumer shares one
    // instance of each.
    single<BooleanParserPlaceholderStrategy> { createBooleanParserStrategy() }
    single<DateParserPlaceholderStrategy> { createDateParserStrategy() }
    single<DefaultParserPlaceholderStrategy> { createDefaultParserStrategy() }
    // bind also registers this same singleton under SystemParserPlaceholderStrategyI, so both
    // lookups share one instance.
    single<TechParserPlaceholderStrategy> { createTechParserStrategy() } bind SystemParserPlaceholderStrategyI::class
    single<TextParserFactory> { createTextParserFactory() }
    // Same CUSTOMER qualifier as the text-bundle mapper, and a new instance per injection because
    // it is a factory.
    factory<TextParsingTools>(named(MessageModel.From.CUSTOMER)) { createTextParsingTools() }
}
