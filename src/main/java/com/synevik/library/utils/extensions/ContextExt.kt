package com.synevik.library.utils.extensions

import android.content.Context

import androidx.annotation.ColorRes

import com.synevik.library.repository.models.push.HCPushDataModel

/**
 * The context helpers in a form Java and plain calls can reach.
 */
object ContextExt {

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

    @JvmStatic
    fun getColorCompat(context: Context, @ColorRes res: Int): Int = context.getColorCompat(res)

    /**
     * The language of the app's current locale, such as "en".
     */
    @JvmStatic
    fun getDeviceLanguage(context: Context): String = context.getLocale().language

    @JvmStatic
    internal fun broadcastPushMessage(context: Context, model: HCPushDataModel) = context.broadcastPushMessage(model)
}
