/*
 * Runs the knowledge base sign-in and publishes its progress as view states. signIn launches a
 * coroutine that emits Loading, waits for the use case, and then emits Authenticated or an Error
 * that carries the thrown Exception.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

import androidx.lifecycle.MutableLiveData

import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.use_cases.HcSignInKbUseCase

import kotlinx.coroutines.launch

internal class HcKbAuthenticationViewModel(
    private val signInKbUseCase: HcSignInKbUseCase
) : BaseViewModel() {
    val stateLiveData = MutableLiveData<HcKbAuthenticationViewState>()

    fun signIn(password: String) {
        launch {
            try {
                stateLiveData.value = HcKbAuthenticationViewState.Loading
                signInKbUseCase.signInKb(password)
                // Reached only if signInKb returns without throwing.
                stateLiveData.value = HcKbAuthenticationViewState.Authenticated
            } catch (t: Exception) {
                stateLiveData.value = HcKbAuthenticationViewState.Error(t)
            }
        }
    }
}
