/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message is either wrapped in an
 * HCPushDataModel and broadcast through ContextExt, or forwarded as an ON_FIREBASE_NOTIFICATION
 * event. A token refresh re-submits the current user.
 */
package com.synevik.library.core

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.extensions.ContextExt
import com.synevik.library.utils.extensions.sendEvent

class HCFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Any exception from routing or building the model is caught and printed, so a malformed
        // push is dropped instead of crashing the service.
        try {
            // SyneVik pushes are re-broadcast inside the app; any other push goes to the host
            // app as an event carrying the raw RemoteMessage.
            if (remoteMessage.isSyneVikMessage()) {
                ContextExt.broadcastPushMessage(applicationContext, HCPushDataModel(remoteMessage))
            } else {
                applicationContext.sendEvent(SyneVik.Event.ON_FIREBASE_NOTIFICATION, mapOf("REMOTE_MESSAGE" to remoteMessage))
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }


    /**
     * Calls updateUser only when SyneVik.user is set. Otherwise the new token is just logged and
     * nothing is sent.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val user = SyneVik.user
        if (user != null) SyneVik.updateUser(user) else Log.d("HCDLog", "User is not initialized. Skip token update. Token: $token")
    }
}
