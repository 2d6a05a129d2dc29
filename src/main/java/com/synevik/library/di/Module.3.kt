package com.synevik.library.di

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TechParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.in_memory.MemoryRepository
import com.synevik.library.repository.use_cases.HcGetKbArticleUseCase
import com.synevik.library.repository.use_cases.HcGetKbCategoriesUseCase
import com.synevik.library.repository.use_cases.HcGetKbCategoryUseCase
import com.synevik.library.repository.use_cases.HcGetKbConfigUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetKbPrimaryLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcObserveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcSaveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageRepliedUseCase
import com.synevik.library.repository.use_cases.HcSetChatReadStateUseCase
import com.synevik.library.repository.use_cases.HcSetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageRepliedUseCase
import com.synevik.library.repository.use_cases.HcSignInKbUseCase
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.delegates.MetricsDelegateImpl
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Top-level domain of the service hosts.
private var domainZone = "example"
private var defaultDomainZone = "example"

private val diModule = module {
    // Koin's single gives every consumer the same Gson, so adapters registered here apply
    // everywhere it is injected.
    single<Gson> { createGson() }

    single<InMemoryRepository> { createInMemoryRepository() }

    // One sender for the app's lifetime; it keeps the "customer" send chain resolved on first use,
    // even though that chain is a factory.
    single {
        createMessagesSender(
            androidContext(),
            get(),
            get(named("customer"))
        )
    }

    single {
        TechParserPlaceholderStrategy(
            androidContext(),
            get(),
            get()
        )
    }
    single {
        TextParserFactory(
            get(),
            get(),
            get(),
            get(),
        )
    }
    // A new instance per request, and it always parses from the customer side.
    factory {
        TextParsingTools(
            context = androidContext(),
            themeController = get(),
            from = MessageModel.From.CUSTOMER
        )
    }
    // A new delegate per injection, but all of them share the scope bound under
    // "SDKCoroutineScope". If nothing is bound under that name, Koin throws when this is resolved.
    factory<MetricsDelegateImpl> {
        MetricsDelegateImpl(
            sdkScope = get(named("SDKCoroutineScope")),
            setManualMessageClicked = get(),
            setAutoMessageClicked = get(),
            setManualMessageOpenedUseCase = get(),
            setAutoMessageOpenedUseCase = get(),
            setManualMessageRepliedUseCase = get(),
            setAutoMessageRepliedUseCase = get(),
        )
    }
    // The qualifier must match get(named("customer")) above. Each resolution builds a new chain.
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


    factory {
        HcGetKbArticleUseCase(get(), get(), get())
    }

    factory {
        HcGetKbCategoriesUseCase(get(), get())
    }

    factory {
        HcGetKbCategoryUseCase(get(), get())
    }

    factory {
        HcGetKbConfigUseCase(get(), get(), get())
    }

    factory {
        HcGetKbLocaleUseCase(get())
    }

    factory {
        HcSetKbLocaleUseCase(get())
    }

    factory {
        HcSetChatReadStateUseCase(get())
    }

    factory {
        HcSignInKbUseCase(get(), get())
    }

    factory {
        HcSetManualMessageClickedUseCase(get())
    }

    factory {
        HcSetAutoMessageClickedUseCase(get())
    }

    factory {
        HcSetManualMessageOpenedUseCase(get())
    }

    factory {
        HcSetAutoMessageOpenedUseCase(get())
    }

    factory {
        HcSetManualMessageRepliedUseCase(get())
    }

    factory {
        HcSetAutoMessageRepliedUseCase(get())
    }

    factory {
        HcSaveDraftMessageUseCase(draftMessagesRepositoryI = get())
    }

    factory {
        HcObserveDraftMessageUseCase(draftMessagesRepositoryI = get())
    }

    factory {
        HcGetSdkConfigUseCase(settingsRepository = get(), inMemoryRepository = get())
    }

    factory {
        HcGetKbPrimaryLocaleUseCase(settingsRepository = get())
    }
}

fun dpsBaseUrl(): String {
    return "https://_dps_.chatdesk." + domainZone
}

fun gatewayBaseUrl(): String {
    return "https://gateway.chatdesk." + domainZone
}

/**
 * Registered adapters apply to exactly TimeData and NMessage. IDENTITY means JSON keys must equal
 * field names unless they are annotated. Lenient parsing accepts malformed JSON instead of
 * failing.
 */
private fun createGson(): Gson {
    return GsonBuilder()
        .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
        .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
        .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .setLenient()
        .create()
}

private fun createInMemoryRepository(): InMemoryRepository {
    return MemoryRepository()
}

/**
 * The base URL is fixed when the API is created. The cast throws ClassCastException if createApi
 * returns another type.
 */
private fun createHcApi(gson: Gson, client: OkHttpClient): HcApi {
    return createApi(dpsBaseUrl(), gson, client, HcApi::class.java) as HcApi
}
