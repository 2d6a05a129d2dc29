package com.synevik.library.utils.extensions

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.StringRes

import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.core.HcNotificationResultReceiver
import com.synevik.library.repository.models.push.HCPushDataModel

/**
 * Both the SDK's notification channel and the action of its push broadcast.
 */
private const val PUSH_CHANNEL = "com.synevik.sdk.ANDROID.customer"

fun Context.createNotificationChannel(channelId: String, @StringRes name: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
        NotificationChannel(channelId, getString(name), NotificationManager.IMPORTANCE_HIGH)
    )
}

/**
 * Cancels the SDK's notifications only, those on its channel; the host app's own stay.
 */
fun Context.cancelNotifications() {
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    manager.activeNotifications
        .filter { Build.VERSION.SDK_INT < Build.VERSION_CODES.O || it.notification.channelId == PUSH_CHANNEL }
        .forEach { manager.cancel(it.tag, it.id) }
}

/**
 * A chat's notification has the chat id as its id. Without an id all of the SDK's go.
 */
fun Context.cancelNotification(id: Int? = null) {
    if (id == null) {
        cancelNotifications()
    } else {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }
}

fun Context.showPushNotification(message: RemoteMessage, backStack: List<Intent?>?) {
    broadcastPushMessage(HCPushDataModel(message), backStack?.filterNotNull())
}

/**
 * Sent as an ordered broadcast inside this app, starting at RESULT_OK. An open chat may set it to
 * RESULT_CANCELED; the final receiver shows the notification only while it is still RESULT_OK.
 */
internal fun Context.broadcastPushMessage(model: HCPushDataModel, backStack: List<Intent>? = null) {
    val intent = Intent(PUSH_CHANNEL).setPackage(packageName).putExtra("data", model)
    sendOrderedBroadcast(intent, null, HcNotificationResultReceiver(backStack), null, Activity.RESULT_OK, null, null)
}
