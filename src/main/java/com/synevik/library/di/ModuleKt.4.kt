package com.synevik.library.di

import com.gapps.library.api.VideoService
import com.google.gson.Gson
import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.delegates.MessagesDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.ui.screens.chats_list.delegates.ChatsUpdatesDelegate
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

// Koin modules, each built eagerly from one of the definition functions.
private val storageModule = module(moduleDeclaration = ::storageDefinitions)
private val dataModule = module(moduleDeclaration = ::dataDefinitions)
private val preChatModule = module(moduleDeclaration = ::preChatDefinitions)
private val useCasesModule = module(moduleDeclaration = ::registerUseCases)
private val repositoryModule = module(moduleDeclaration = ::repositoryDefinitions)
private val botApiModule = module(moduleDeclaration = ::botApiDefinitions)

private fun chatDefinitions(module: Module) {
    module.run {
        // These two are shared app-wide, while the delegate and warden below are factories and are
        // created fresh on every injection.
        single<ChatsThresholdWarden>(definition = ::createChatsThresholdWarden)
        single<ChatsUpdatesDelegate>(definition = ::provideChatsUpdatesDelegate)
        factory<MessagesDelegateImpl>(definition = ::provideMessagesDelegate)
        factory<ChatWarden>(definition = ::provideChatWarden)
    }
}

/**
 * Returns the module built at file load, so every call gives the same instance.
 */
fun getBotApiModule(): Module = botApiModule

private fun networkDefinitions(module: Module) {
    module.run {
        // A factory, so every resolution yields a separate Cache object.
        factory<Cache>(definition = ::createHttpCache)
        single<Gson>(definition = ::provideGson)
        single<Authenticator>(definition = ::provideAuthenticator)
        // Clients are factories, so each resolution builds a new OkHttpClient. The qualifier name
        // is the only thing telling these five apart, and a lookup must use the identical string
        // or Koin cannot resolve it.
        factory<OkHttpClient>(qualifier = named("device"), definition = ::provideTokenOkHttpClient)
        factory<OkHttpClient>(qualifier = named("video"), definition = ::provideBaseOkHttpClient)
        factory<OkHttpClient>(qualifier = named("organization"), definition = ::provideRegistrationOkHttpClient)
        factory<OkHttpClient>(qualifier = named("kb"), definition = ::provideKbRegistrationOkHttpClient)
        factory<OkHttpClient>(qualifier = named("auth"), definition = ::provideDomainOkHttpClient)
        // API definitions are singles, so each is built once and keeps whatever client it got on
        // first resolution.
        single<HcApi>(qualifier = named("device"), definition = ::provideDeviceHcApi)
        single<HcApi>(qualifier = named("organization"), definition = ::provideOrganizationHcApi)
        single<AuthApi>(qualifier = named("auth"), definition = ::provideAuthApiFromScope)
        single<KbApi>(qualifier = named("kb"), definition = ::provideKbApiFromScope)
        single<BotApi>(qualifier = named("gateway"), definition = ::provideGatewayBotApi)
        single<VideoService>(definition = ::provideVideoService)
        single<HcRemoteRepository>(definition = ::createRemoteRepository)
    }
}

private fun storageDefinitions(module: Module) {
    module.run {
        // The single instance is also registered under DraftMessagesRepositoryI, so code resolving
        // either type gets the same object and shares its state.
        single<HcStorageRepository>(definition = ::provideStorageRepository) bind DraftMessagesRepositoryI::class
    }
}

fun getPreChatModule(): Module = preChatModule

private fun preChatDefinitions(module: Module) {
    module.run {
        factory<PreChatDelegateImpl>(definition = ::providePreChatDelegate)
    }
}
