/*
 * Reduces a map of users to a list of its visible, enabled users and emits that list downstream.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.HcUserModel

import kotlinx.coroutines.flow.FlowCollector

class OnlineUsersCollector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        val usersMap = value as Map<*, *>
        val activeUsers = usersMap.values
            .toList()
            .filter {
                // Map keys are ignored; a value that is not HcUserModel throws ClassCastException.
                val user = it as HcUserModel
                user.isVisible && !user.isDisabled
            }

        collector.emit(
            value = activeUsers
        )
    }
}
