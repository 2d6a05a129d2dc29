/*
 * Handles the inline reply action from a chat notification. When a broadcast with
 * ACTION_MESSAGE_REPLY arrives, it reads the typed text from the RemoteInput results. It then
 * starts marking the chat as read and sends the text through the "customer" MessagesSender, which
 * Koin resolves through getKoin2.
 */
package com.synevik.library.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.RemoteInput
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.use_cases.HcReadChatUseCase
import com.synevik.library.utils.getKoin2
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class HcMessageReplyReceiver : BroadcastReceiver(), KoinComponent {

    private val messagesSender: MessagesSender by inject(named("customer"))

    private val readChatUseCase: HcReadChatUseCase by inject()

    companion object {
        // This is the action the reply intent must carry. onReceive returns at once for any other
        // action.
        internal const val ACTION_MESSAGE_REPLY = "com.synevik.library.ACTION_MESSAGE_REPLY"
    }

    override fun getKoin(): Koin = getKoin2()

    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action != ACTION_MESSAGE_REPLY) {
            return
        }

        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        if (remoteInput != null) {
            val inputString = remoteInput.getString("HC_EXTRA_TEXT_REPLY")
            // A missing item id defaults to 0 and a missing flag defaults to false. Nothing is
            // read or sent unless the reply text key is present.
            val itemId = intent.getIntExtra("HC_EXTRA_ITEM_ID", 0)
            val isBroadcast = intent.getBooleanExtra("HC_IS_BROADCAST", false)
            if (inputString != null) {
                // readChat only launches a coroutine and returns, so sendText runs without waiting
                // for the read to finish.
                readChat(itemId, isBroadcast)
                messagesSender.sendText(itemId, inputString, isBroadcastChat = isBroadcast)
            }
        }
    }

    private fun readChat(itemId: Int, isBroadcast: Boolean) {
        // The coroutine is launched on messagesSender as its scope. A failure in readChat is
        // logged and swallowed, so it does not affect the send.
        messagesSender.launch {
            try {
                readChatUseCase.readChat(itemId, isBroadcast)
            } catch (e: Exception) {
                Log.e("HcMessageSenderService", "Read chat action", e)
            }
        }
    }
}
