package com.synevik.library.di

import android.content.Context
import android.net.Uri
import com.synevik.library.utils.notifications.HcNotificationsHelper

// No custom notification sound: both lookups fall back to the helper's default
internal class NotificationsModuleSoundProvider : HcNotificationsHelper.SoundProvider {

    /**
     * Null even with a context at hand, so no system default sound is looked up here.
     */
    override fun getSoundUri(): Uri? {
        return null
    }

    override fun getDefaultSoundUri(context: Context): Uri? {
        return null
    }
}
