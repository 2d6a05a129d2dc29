package com.synevik.library.di

import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HCPreChatViewModel
import com.synevik.library.ui.screens.chats_list.HcChatsListViewModel
import com.synevik.library.ui.screens.file_picker.MediaPickerBottomSheetViewModel
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleViewModel
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsViewModel
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesViewModel
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationViewModel
import com.synevik.library.ui.screens.url.HcParseUrlViewModel
import com.synevik.library.utils.logger.HcLogger
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module

private val connectivityModule = module {
    declareConnectivityDefinitions()
}

private val articleRatingModule = module {
    declareArticleRatingDefinitions()
}

private val coreModule = module {
    declareCoreDefinitions()
}

private val databaseModule = module {
    declareDatabaseDefinitions()
}

private val loggerModule = module {
    declareLoggerDefinitions()
}

private val baseModule = module {
    registerUseCases()
}

// Initialized after baseModule, which it includes
private val viewModelModule = module {
    declareViewModelDefinitions()
}

private val customerModule = module {
    declareCustomerDefinitions()
}

private val notificationsModule = module {
    declareNotificationsDefinitions()
}

private val botApiModule = module {
    declareBotApiDefinitions()
}

private val diModule = module {
    declareChatDefinitions()
}

private fun Module.declareCoreDefinitions() {
    single { provideThemeController() }
    // One shared instance, resolvable both by its own type and as IAgentModelProvider.
    single { provideAgentModelProvider() } bind IAgentModelProvider::class
}

private fun Module.declareViewModelDefinitions() {
    // Loading this module also loads the use cases registered by baseModule, so view models can
    // resolve them without listing baseModule separately.
    includes(baseModule)
    // These factory definitions build a new instance on every resolve and are not kept in a
    // ViewModelStore, unlike the viewModelOf entries below.
    factory { createSyneVikViewModel() }
    factory { createChatViewModel() }
    factory { createMainViewModel() }
    // viewModelOf resolves every constructor parameter from the graph, so each one must be
    // declared in a loaded module.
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

fun getNotificationsModule(): org.koin.core.module.Module {
    return notificationsModule
}

private fun Module.declareNotificationsDefinitions() {
    // Callers must request this with the same "customer" qualifier; each request builds a new
    // helper.
    factory(named("customer")) { provideNotificationsHelper() }
}

private fun Scope.createHcLogger(): HcLogger = HcLogger()

fun getCustomerModule(): org.koin.core.module.Module {
    return customerModule
}

private fun Scope.createCustomerMapper(): NCustomerToHcUserModelMapper {
    return NCustomerToHcUserModelMapper()
}

/**
 * androidContext() throws unless Koin was started with an Android context; the second argument is
 * resolved from the graph.
 */
private fun Scope.createUploadWarden(): UploadWarden = UploadWarden(androidContext(), get())

/**
 * Returns the bot API definitions.
 */
fun getNetworkModule(): org.koin.core.module.Module {
    return botApiModule
}

fun getMediaModule(): org.koin.core.module.Module {
    return diModule
}
