/*
 * Turns text edits into typing-started, typing-stopped and send-enabled callbacks on Listener.
 * Each edit records the typing time and reposts one stop check on the main looper. The check fires
 * onTypingChanged(false) once no edit has arrived for the delay, and a long run of typing repeats
 * onTypingChanged(true) roughly every resendDelay.
 */
package com.synevik.library.utils.text

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

class ThrottleTypingWatcher(
    private val delay: Long = 1_000,
    private val resendDelay: Long = 2_000,
    private val listener: Listener
) : TextWatcher {

    /**
     * Sending starts disabled before any text arrives.
     */
    init {
        listener.onEnableChanged(false)
    }

    private var hasText: Boolean = false
    private var isTyping: Boolean = false
    private var lastTypingTime: Long = 0
    private var lastSendTime: Long = 0

    private val handler = Handler(Looper.getMainLooper())
    private val stopTypingTask = Runnable { stopTypingIfIdle() }

    fun cancelPending() {
        // This also removes the stop check, so no stop event follows and isTyping stays true.
        handler.removeCallbacksAndMessages(null)
    }

    private fun stopTypingIfIdle() {
        // The 500 ms slack lets a check that is dispatched slightly early still count as idle.
        if (System.currentTimeMillis() > lastTypingTime + delay - 500) {
            isTyping = false
            listener.onTypingChanged(false)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Drops the pending stop check; afterTextChanged posts a fresh one, so only the check for
        // the latest edit remains.
        handler.removeCallbacks(stopTypingTask)
    }

    override fun afterTextChanged(editable: Editable) {
        if (editable.toString().isNotEmpty() && !isTyping) {
            listener.onTypingChanged(true)
        }

        if (!isTyping) {
            lastSendTime = System.currentTimeMillis()
        }

        // Example with the defaults: edits at 0, 600 and 1700 ms send true at 0 and at 1700, since
        // 1700 > 0 + 2000 - 500; the stop check then lands near 2700.
        if (System.currentTimeMillis() > lastSendTime + resendDelay - 500) {
            lastSendTime = System.currentTimeMillis()
            listener.onTypingChanged(true)
        }

        isTyping = true
        lastTypingTime = System.currentTimeMillis()

        handler.postDelayed(stopTypingTask, delay)

        // The enable callback fires only when the text crosses between blank and non-blank.
        when {
            editable.isBlank() && hasText -> {
                hasText = false
                listener.onEnableChanged(false)
            }
            !editable.isBlank() && !hasText -> {
                hasText = true
                listener.onEnableChanged(true)
            }
        }
    }

    companion object

    interface Listener {
        fun onTypingChanged(isTyping: Boolean)
        fun onEnableChanged(isEnable: Boolean)
    }
}
