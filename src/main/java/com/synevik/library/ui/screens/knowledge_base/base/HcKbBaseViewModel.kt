/*
 * Holds the knowledge-base configuration and the selected locale for the knowledge-base screens.
 * loadConfig fetches the config in a coroutine, caches it in config, and publishes Loading, then
 * Loaded or Error. setLocale stores a new locale through its use case and publishes LocaleChanged.
 * defaultLocaleCode re-reads the stored locale on every access, while localeCode remembers the
 * last code chosen through this view model.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcGetKbConfigUseCase
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcSetKbLocaleUseCase
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.ui.models.organization.HcChatsConfig
import kotlinx.coroutines.launch

internal class HcKbBaseViewModel(
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
    private val getKbConfigUseCase: HcGetKbConfigUseCase,
    private val setKbLocaleUseCase: HcSetKbLocaleUseCase,
    private val sdkConfigUseCase: HcGetSdkConfigUseCase
) : BaseViewModel() {

    private val stateLiveData: MutableLiveData<HcKbConfigViewState> = MutableLiveData()

    /**
     * This is initialised from the stored locale at construction. defaultLocaleCode is a getter
     * over a constructor property, so declaring it further down still works.
     */
    private var localeCode: String = defaultLocaleCode

    internal val defaultLocaleCode: String
        get() = getKbLocaleUseCase.getLocale().currentLocale

    internal var config: KbConfigData? = null
        private set

    internal fun getStateLiveData(): MutableLiveData<HcKbConfigViewState> {
        return stateLiveData
    }

    internal fun getSdkConfig(): HcChatsConfig {
        return sdkConfigUseCase.getChatsConfig()
    }

    internal fun loadConfig() {
        val vm = this
        launch {
            try {
                // This uses setValue rather than postValue, so the assignment must happen on the
                // main thread.
                vm.stateLiveData.value = HcKbConfigViewState.Loading
                val data = getKbConfigUseCase.getConfig()
                config = data
                vm.stateLiveData.value = HcKbConfigViewState.Loaded(
                    article = data
                )
            } catch (e: Exception) {
                e.printStackTrace()
                vm.stateLiveData.value = HcKbConfigViewState.Error(e)
            }
        }
    }

    internal fun setLocale(code: String) {
        // Skip only when nothing would change: same code as selected and selected is still the stored one
        if (code == localeCode && localeCode == defaultLocaleCode) return
        // For example, if the selected code is "en" but the stored locale has become "fr", calling
        // setLocale("en") still writes "en" and posts LocaleChanged.
        setKbLocaleUseCase.setKbLocale(code)
        localeCode = code
        stateLiveData.value = HcKbConfigViewState.LocaleChanged
    }
}
