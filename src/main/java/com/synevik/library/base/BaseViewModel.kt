/*
 * Makes every subclass a CoroutineScope that runs on viewModelScope's context, so coroutines
 * launched directly on the ViewModel are cancelled when it is cleared.
 */
package com.synevik.library.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel : ViewModel(), CoroutineScope {

    /**
     * Read on each access rather than stored, so it always returns the context of the ViewModel's
     * own viewModelScope.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext
}
