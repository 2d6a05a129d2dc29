/*
 * Shows a notification for a push only when the broadcast's result code is RESULT_OK. A receiver
 * earlier in an ordered broadcast can set another code to suppress it.
 */
package com.synevik.library.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.utils.getKoin2
import com.synevik.library.utils.notifications.HcNotificationsHelper
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * backStackIntentsList is passed unchanged to showNotification and is null by default.
 */
open class HcNotificationResultReceiver(private val backStackIntentsList: List<Intent>? = null) : BroadcastReceiver(), KoinComponent {

    private val notificationsHelper: HcNotificationsHelper by inject(named("customer"))

    override fun getKoin(): Koin = getKoin2()

    override fun onReceive(context: Context, intent: Intent) {
        val resultCode = resultCode
        // A broadcast without an HCPushDataModel under "data" is ignored.
        val model = intent.getParcelableExtra<HCPushDataModel>("data") ?: return

        if (resultCode == Activity.RESULT_OK) {
            notificationsHelper.showNotification(context, model, backStackIntentsList)
        }
    }
}
