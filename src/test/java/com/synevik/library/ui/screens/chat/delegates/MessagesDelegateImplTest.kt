/*
 * Checks that MessagesDelegateImpl asks for a rating again only when a rating request is newer
 * than the last rating given. A collector records, for each event on actionsFlow, whether it is
 * RatingRequestVisible. Between batches, awaiting sortedMessagesFlow.first() lets the previous
 * batch emit before the next one is sent.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.From
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesDelegateImplTest {

    /**
     * A TECH message whose text names the event, with createdAtMillis as its time.
     */
    private fun tech(kind: String, time: Long) = MessageModel(text = kind, senderType = From.TECH, createdAtMillis = time)

    @Test
    fun aRatingRequestNewerThanTheGivenRatingAsksAgain() = runBlocking {
        val delegate = MessagesDelegateImpl()
        val asked = mutableListOf<Boolean>()
        // Unconfined starts collecting at once on this thread, so the collector is subscribed
        // before the first batch is handled.
        val events = launch(Dispatchers.Unconfined) {
            delegate.actionsFlow.collect { asked += it is ChatActionsViewState.RatingRequestVisible }
        }
        // The request at 1 is followed by a rating at 2, so no prompt is expected and false is
        // recorded.
        delegate.handleMessages(listOf(tech("request_rating", 1), tech("set_rating", 2)))
        delegate.sortedMessagesFlow.first()
        // This request at 3 is newer than the rating at 2, so true is recorded.
        delegate.handleMessages(listOf(tech("request_rating", 3)))
        delegate.sortedMessagesFlow.first()
        // Cancelling the collector lets runBlocking return.
        events.cancel()
        assertEquals(listOf(false, true), asked)
    }
}
