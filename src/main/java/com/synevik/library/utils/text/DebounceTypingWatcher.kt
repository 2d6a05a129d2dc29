/*
 * A main-thread TextWatcher that runs action once typing pauses. Each change cancels the pending
 * runnable, and afterTextChanged reposts it with delayMillis.
 */
package com.synevik.library.utils.text

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

internal class DebounceTypingWatcher(
    private val delayMillis: Long,
    private val action: () -> Unit
) : Handler(Looper.getMainLooper()), TextWatcher {

    private var lastChangeTime = 0L

    override fun afterTextChanged(s: Editable?) = schedule()
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        cancelPending()
    }

    private fun schedule() {
        lastChangeTime = System.currentTimeMillis()
        postDelayed(debounceRunnable, delayMillis)
    }

    private fun cancelPending() {
        removeCallbacks(debounceRunnable)
    }

    private fun runIfIdle() {
        // With delayMillis 1000 and a change at t=0, the run at t=1000 gives idleTime 500, so
        // 0<500 and action runs. The check passes once at least delayMillis minus 500 ms have
        // passed.
        val idleTime = System.currentTimeMillis() - delayMillis + IDLE_CORRECTION_MILLIS
        if (lastChangeTime < idleTime) {
            action()
        }
    }

    private val debounceRunnable = Runnable { runIfIdle() }

    companion object {
        // Slack allowed when checking whether the delay since the last change has passed
        private const val IDLE_CORRECTION_MILLIS = 500
    }
}
