/*
 * Abstract bridge-module base that declares the methods LorleVikModule implements for JavaScript.
 * It adds nothing beyond ReactContextBaseJavaModule, and openAppSettings is not part of it.
 */
package com.lorlevik

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReadableArray

abstract class LorleVikSpec(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    abstract fun getSafeInset(promise: Promise)

    abstract fun openAppNotificationSettings()

    abstract fun forceNativeCrash()

    abstract fun crashlyticsSetUserId(userId: String)

    abstract fun recordCustomExceptionName(
         name: String,
         reason: String,
         stackTrace: ReadableArray
    )

    abstract fun dismissSplashScreen()
}
