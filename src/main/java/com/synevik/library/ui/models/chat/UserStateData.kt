/*
 * Carries a UserState plus either a chat id or the typing user's model; chatId stays -1 unless the
 * (state, id) constructor sets it.
 */
package com.synevik.library.ui.models.chat

class UserStateData {

    var state: UserState = UserState.OFFLINE
    var typingData: HcUserModel? = null


    constructor()

    constructor(state: UserState) {
        this.state = state
    }

    constructor(state: UserState, id: Int) {
        this.state = state
        this.chatId = id
    }


    constructor(state: UserState, typingData: HcUserModel) {
        this.state = state
        this.typingData = typingData
    }

    var chatId: Int = -1
        private set
}
