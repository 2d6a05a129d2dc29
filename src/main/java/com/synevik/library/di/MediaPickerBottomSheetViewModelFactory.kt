/*
 * Creates MediaPickerBottomSheetViewModel from an Android Context and the SDK-config use case,
 * both resolved from the given Koin scope.
 */
package com.synevik.library.di

import android.content.Context
import androidx.lifecycle.ViewModel
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.ui.screens.file_picker.MediaPickerBottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MediaPickerBottomSheetViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Context is resolved from the scope like any other dependency, so a Context must be
        // registered with Koin or this lookup throws.
        val context: Context = scope.get()
        val getSdkConfigUseCase: HcGetSdkConfigUseCase = scope.get()
        return MediaPickerBottomSheetViewModel(
            context,
            getSdkConfigUseCase,
        )
    }
}
