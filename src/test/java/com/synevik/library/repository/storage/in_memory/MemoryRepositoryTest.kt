/*
 * Checks that MemoryRepository's setters feed its flows: each value set can be read back with
 * first(), users from separate calls are merged into one map, and reset clears the customer's
 * has-chats flag.
 */
package com.synevik.library.repository.storage.in_memory

import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.ui.models.chat.HcUserModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoryRepositoryTest {
    private val repository = MemoryRepository()

    @Test
    fun flowsEmitWhatWasSet() = runBlocking {
        val state = SdkStateHandlerModel()
        repository.setSdkState(state)
        assertEquals(state, repository.sdkStateFlow.first())

        repository.setCurrentChatId(42)
        assertEquals(42, repository.currentChatIdFlow.first())

        val ann = HcUserModel(name = "Ann")
        val bob = HcUserModel(name = "Bob")
        // The second setUsers adds to the map instead of replacing it, so both ids remain.
        repository.setUsers(mapOf(1 to ann))
        repository.setUsers(mapOf(2 to bob))
        assertEquals(mapOf(1 to ann, 2 to bob), repository.usersState.first())

        repository.setCustomerHasChats(true)
        repository.setChatsCount(3)
        // One chats state carries both the has-chats flag and the count set by separate calls.
        val chats = repository.getChatsState().first()
        assertTrue(chats.getCustomerHasChats())
        assertEquals(3, chats.getUnreadChatsCount())

        // After reset, customerHasChats reads false although it was set to true.
        repository.reset()
        assertFalse(repository.customerHasChats())
    }
}
