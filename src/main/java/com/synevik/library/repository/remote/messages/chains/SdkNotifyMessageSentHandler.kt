/*
 * Reuses NotifyMessageSentHandler unchanged, passing the context through and adding no behaviour.
 */
package com.synevik.library.repository.remote.messages.chains

import android.content.Context

internal class SdkNotifyMessageSentHandler(context: Context) : NotifyMessageSentHandler(context)
