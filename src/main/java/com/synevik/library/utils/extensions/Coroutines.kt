/*
 * Builds a clock-tick flow and ties flow collection to a lifecycle owner's started state.
 */
package com.synevik.library.utils.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlin.time.Duration
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

fun tickerFlow(
    period: Duration,
    initialDelay: Duration = Duration.ZERO
) = flow {
    delay(initialDelay)
    // Emit suspends through the collector's work, so ticks are period plus collector time apart;
    // the loop stops once collection is cancelled.
    while (currentCoroutineContext().isActive) {
        emit(System.currentTimeMillis())
        delay(period)
    }
}

fun <T> LifecycleOwner.launchOnLifecycle(flow: Flow<T>, block: (T) -> Unit) {
    lifecycleScope.launch {
        // Cancelled below STARTED and restarted on return, re-running a cold flow from its
        // initialDelay.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect { block(it) }
        }
    }
}
