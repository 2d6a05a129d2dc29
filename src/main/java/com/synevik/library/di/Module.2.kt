package com.synevik.library.di

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.core.HcMessageReplyReceiver
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.repository.AgentModelProvider
import com.synevik.library.repository.remote.interceptors.KbRegistrationInterceptor
import com.synevik.library.repository.remote.interceptors.RegistrationInterceptor
import com.synevik.library.repository.remote.interceptors.TokenInterceptor
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.use_cases.HcEmitInnerSocketEventUseCase
import com.synevik.library.repository.use_cases.HcEmitTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcGetAdvancedSettingsUseCase
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetAgentsListUseCase
import com.synevik.library.repository.use_cases.HcGetChatsCreationThresholdUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcLoadChatUseCase
import com.synevik.library.repository.use_cases.HcObserveAgentsUseCase
import com.synevik.library.repository.use_cases.HcObserveCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.repository.use_cases.HcSetCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcSubscribeOnTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcUnsubscribeFromTypingEventsUseCase
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.delegates.MessagesDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import com.synevik.library.ui.screens.chats_list.delegates.ChatsUpdatesDelegate
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.notifications.HcNotificationsHelper
import com.synevik.library.utils.theme_controller.ThemeController
import okhttp3.Cache
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

var basePackage: String = "com"

private val diModule = module {

    // SharedPreferences
    single(named("sdk")) { createSharedPreferences(androidContext(), "hc.sdk.sp") }
    // Settings use a separate file from "sdk", so the two sets of keys are kept apart.
    single(named("settings")) { createSharedPreferences(androidContext(), "hc.sdk.settings") }

    // Cache
    single { Cache(androidContext().cacheDir, 10 * 1024 * 1024.toLong()) }

    // Gson
    single { createGson() }

    // OkHttp clients
    factory(named("base")) { createOkHttpClient(get()) }
    // Factory, not single, so every injection site gets its own OkHttpClient. Only the shared
    // Cache and other singles are reused between them.
    factory(named("domain")) { createOkHttpClient(get(), get()) }
    // Same base client plus RegistrationInterceptor. Callers must ask for the "registration"
    // qualifier to get it.
    factory(named("registration")) {
        createOkHttpClient(
            get(),
            get(),
            RegistrationInterceptor(get())
        )
    }
    // Like "registration" but with KbRegistrationInterceptor, under its own "kb_registration"
    // qualifier.
    factory(named("kb_registration")) {
        createOkHttpClient(
            get(),
            get(),
            KbRegistrationInterceptor(get())
        )
    }
    // A new client is built on each injection. The interceptor reads the token from
    // SecureRepository, and the shared authenticator above handles auth failures.
    factory(named("token")) {
        createOkHttpClient(
            get(),
            repository = get(),
            authenticator = get(),
            interceptor = TokenInterceptor(get<SecureRepository>())
        )
    }
    // Single, so every "token" client built by the factory below shares this one authenticator
    // instance and whatever state it keeps.
    single {
        createAuthenticator(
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

    // Repositories
    single { InMemoryRepository(get()) }
    // CustomerRepository, SecureRepository and DomainRepository all read the same "sdk"
    // preferences file, so their keys must not collide.
    single { CustomerRepository(get(named("sdk"))) }
    single { SecureRepository(get(named("sdk"))) }
    single<SettingsRepository> { DefaultSettingsRepository(get(named("settings")), get()) }
    single { AdvancedSettingsRepository(get(), get()) }
    single<DialogsRepository> { DefaultDialogsRepository(get()) }
    single<MessagesRepository> { DefaultMessagesRepository(get()) }
    single<DocumentationRepository> { DefaultDocumentationRepository(get(), get()) }
    single { DomainRepository(get(named("sdk"))) }
    single<SocketRepository> { DefaultSocketRepository(get(), get(), get()) }
    // Unlike the other repositories, this is a factory: each consumer gets a fresh
    // MediaRepository.
    factory<MediaRepository> { DefaultMediaRepository(get(), get()) }

    // Use cases
    factory { HcSetSdkStateUseCase(get(), get(), get()) }
    factory { HcGetUserModelUseCase(get()) }
    factory { HcObserveSocketEventsUseCase(get()) }
    factory { HcObserveSocketStatusUseCase(get()) }
    factory { HcEmitTypingEventsUseCase(get()) }
    factory { HcSubscribeOnTypingEventsUseCase(get()) }
    factory { HcUnsubscribeFromTypingEventsUseCase(get()) }
    factory { HcObserveAgentsUseCase(get()) }
    factory { HcGetAgentsListUseCase(get()) }
    factory { HcReadNotificationsUseCase(get(), get(), get()) }
    // The first argument is resolved by the "kb" qualifier. A plain get() would not pick it.
    factory { HcPreChatDataUseCase(get(named("kb")), get(), get()) }
    factory { HcCreateChatUseCase(get(), get()) }
    factory { HcInitSocketRepositoryUseCase(get(), get(), get(), get(), get(), get(), get()) }
    factory { HcLoadChatUseCase(get(), get(), get()) }
    factory { HcGetAgentUseCase(get()) }
    factory { HcGetAdvancedSettingsUseCase(get()) }
    factory { HcEmitInnerSocketEventUseCase(get()) }
    factory { HcSetCurrentChatStateUseCase(get()) }
    factory { HcObserveCurrentChatStateUseCase(get()) }
    factory { HcGetChatsCreationThresholdUseCase(get(), get()) }

    // Utils
    single {
        AgentModelProvider(
            get(),
            get()
        )
    }
    // A new helper per injection. Config arguments are positional, so their order must match the
    // Config constructor.
    factory {
        HcNotificationsHelper(
            context = androidContext(),
            themeController = get(),
            soundProvider = NotificationsSoundProvider(),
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
    // Single, so the notifications helper and any other consumer share one ThemeController.
    single { ThemeController(androidContext(), get()) }
    // Single that is tied to the "SDKCoroutineScope" qualifier, so it lives as long as that scope
    // and the Koin container.
    single {
        ChatsUpdatesDelegate(
            get(named("SDKCoroutineScope")),
            get(),
            get(),
            get()
        )
    }

    // Activity delegates
    factory { MessagesDelegateImpl() }
    // A new delegate for each injection, so no pre-chat state is shared between screens.
    factory {
        PreChatDelegateImpl(
            get(),
            get()
        )
    }

    // Chat warden, built from the parameters passed by the chat screen
    factory { parameters ->
        ChatWarden(
            parameters.get<LifecycleOwner>(),
            parameters.get<FragmentHcChatBinding>(),
            parameters.get<HcChatViewModel>(),
            parameters.get<ChatWarden.Listener>(),
            get()
        )
    }
}
