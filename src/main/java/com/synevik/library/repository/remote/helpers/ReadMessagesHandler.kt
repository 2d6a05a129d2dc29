/*
 * Groups read message ids by chat and delivers them to the listener from an IO coroutine.
 * addReadMessage and flush share the map and the pending job under the object's monitor. The first
 * id after a flush starts one delayed job, and flush swaps the map out under the lock before
 * calling the listener.
 */
package com.synevik.library.repository.remote.helpers

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Collects read message ids per chat and hands them to the listener in one batch per chat, 300 ms
 * after the first id of a batch arrived.
 */
internal class ReadMessagesHandler(
    private val listener: Listener
) : CoroutineScope {

    interface Listener {
        fun onMessagesRead(chatId: Int, ids: List<Int>)
    }

    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    private val readMessages = mutableMapOf<Int, MutableList<Int>>()
    private var flushJob: Job? = null

    @Synchronized
    fun addReadMessage(chatId: Int, messageId: Int) {
        readMessages.getOrPut(chatId) { mutableListOf() }.add(messageId)

        // Ids that arrive during the wait join the same batch, and only the first one starts the
        // timer, so later ids never extend the wait.
        if (flushJob == null) {
            flushJob = launch {
                delay(FLUSH_DELAY_MILLIS)
                flush()
            }
        }
    }

    private fun flush() {
        val batches = synchronized(this) {
            flushJob = null
            readMessages.toMap().also { readMessages.clear() }
        }

        // The listener runs outside the lock, so ids added meanwhile go into the next batch
        // instead of blocking.
        batches.forEach { (chatId, ids) -> listener.onMessagesRead(chatId, ids) }
    }

    companion object {
        private const val FLUSH_DELAY_MILLIS = 300L
    }
}
