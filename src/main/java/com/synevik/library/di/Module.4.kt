package com.synevik.library.di

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.BooleanParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DefaultParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.chains.SendMessageChain
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.SpSecureRepository
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import org.koin.dsl.bind
import org.koin.dsl.module

private var basePackage = "com"

private val baseModule = module { declareBaseDefinitions() }

private val preChatModule = module { declarePreChatDefinitions() }

private val storageModule = module { storageDefinitions() }

private val databaseModule = module { declareDatabaseDefinitions() }

private val messagingModule = module { declareMessagingDefinitions() }

private val botApiModule = module { declareBotApiDefinitions() }

private val customerModule = module { declareCustomerDefinitions() }

val contentMapperModule = module { declareContentMapperDefinitions() }

private val urlModule = module { declareUrlDefinitions() }

private val chatModule = module { declareChatDefinitions() }

private val networkModule = module { declareNetworkDefinitions() }

private fun createBotApi(
    gson: Gson,
    client: OkHttpClient
): BotApi = createRetrofitService(gatewayBaseUrl(), gson, client, BotApi::class.java)

private fun Module.declareMessagingDefinitions() {
    // Loading this module also loads the database definitions, so anything messaging resolves from
    // them is present without listing databaseModule separately.
    includes(databaseModule)
    // single gives one shared MessagesSender per Koin instance, while factory below builds a new
    // SendMessageChain on every lookup; both resolve only with the "customer" qualifier.
    single<MessagesSender>(named("customer"), definition = ::createMessagesSender)
    factory<SendMessageChain>(named("customer"), definition = ::createSendMessageChain)
}

private fun Scope.createMessageMappers(params: ParametersHolder): MessageMappers {
    return MessageMappers(
        get<NMessageToMessageItemMapper>(),
        get<MessageOutModelToMessageItemMapper>(),
        get<MessageSocketEditToMessageItemMapper>()
    )
}

private fun Module.storageDefinitions() {
    // Each preferences definition is told apart only by its name, so lookups must pass the same
    // qualifier string.
    single(named("secure"), definition = ::provideSdkSharedPreferences)
    single(named("settings"), definition = ::provideSettingsSharedPreferences)
    single(named("advanced"), definition = ::provideSettingsPreferences)
    single(named("customer"), definition = ::provideClientPreferences)
    single(definition = ::provideSecureRepository)
    single(definition = ::provideDomainRepository)
    // The same singleton also answers lookups for ThemeController.DefaultThemeProvider, so both
    // types share one instance.
    single(definition = ::provideSettingsRepository) bind ThemeController.DefaultThemeProvider::class
    single(definition = ::provideCustomerRepository)
    single(definition = ::provideAdvancedSettingsRepository)
    single(definition = ::provideInMemoryRepository)
}

private fun Module.declareSocketDefinitions() {
    single(definition = ::provideSocketRepository)
}

private fun Scope.createChatInfoMapper(params: ParametersHolder): NMessageToChatInfoMapper {
    return provideFromToChatInfoMapper(
        MessageModel.From.CUSTOMER,
        get(),
        get()
    )
}

private fun Scope.createTextBundleMapper(params: ParametersHolder): TextBundleToMessagePartMapper {
    // The TextParsingTools definition must be registered under this exact qualifier, or resolution
    // fails at runtime when the mapper is created.
    return TextBundleToMessagePartMapper(get<TextParsingTools>(named(MessageModel.From.CUSTOMER)))
}

private fun Scope.createBooleanParserStrategy(params: ParametersHolder): BooleanParserPlaceholderStrategy {
    // Needs both the customer-qualified TextParsingTools and a definition named "replacementData";
    // if either is missing, construction fails.
    return BooleanParserPlaceholderStrategy(
        get<TextParsingTools>(named(MessageModel.From.CUSTOMER)),
        get(named("replacementData"))
    )
}

private fun Scope.createDefaultParserStrategy(params: ParametersHolder): DefaultParserPlaceholderStrategy {
    return DefaultParserPlaceholderStrategy(get<TextParsingTools>(named(MessageModel.From.CUSTOMER)))
}

// 10 MiB HTTP cache in the app's cache directory
private fun createHttpCache(context: Context): Cache {
    // 10 * 1024 * 1024 = 10,485,760 bytes, which fits in Int, so the product does not overflow
    // before it is widened to Long.
    val result = Cache(context.cacheDir, (10 * 1024 * 1024).toLong())
    return result
}

private fun createSpSecureRepository(
    secureSharedPreferences: SharedPreferences,
    gson: Gson
): SecureRepository {
    return SpSecureRepository(secureSharedPreferences, gson)
}

private fun Module.declareUrlDefinitions() {
    factory(definition = ::createHcUrlWrapper)
    // One coroutine scope is shared under this name, while the URL wrapper above is rebuilt on
    // each request.
    single(named("SDKCoroutineScope"), definition = ::createSdkCoroutineScope)
}
