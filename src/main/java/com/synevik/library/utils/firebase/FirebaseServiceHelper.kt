/*
 * Gets and deletes the Firebase Cloud Messaging token for push notifications, and still runs when
 * the Firebase library is not in the app. Both public suspend calls first look for the FirebaseApp
 * class by reflection. They then turn the callback-based Tasks API into coroutines with
 * suspendCancellableCoroutine, and each resume is guarded by isActive so a later callback cannot
 * resume the same continuation twice.
 */
package com.synevik.library.utils.firebase

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FirebaseServiceHelper {

    /**
     * Never throws: returns an empty string when Firebase is missing or has no initialized app,
     * when fetching throws, or when the token task is unsuccessful, so callers check for emptiness
     * instead of catching.
     */
    suspend fun getToken(context: Context): String {
        if (!hasFirebaseApp(context)) {
            Log.e("HCLog", "Firebase notifications are disabled")
            return ""
        }

        return try {
            fetchToken().orEmpty()
        } catch (ignored: Exception) {
            ""
        }
    }

    suspend fun removePushService() {
        // Returns quietly when the Firebase library is not on the classpath, so FirebaseMessaging
        // is never touched there.
        if (!isFirebaseClassPresent()) return

        suspendCancellableCoroutine<Unit> { continuation ->
            try {
                val firebaseInstance = FirebaseMessaging.getInstance()
                firebaseInstance.deleteToken()
                    .addOnCompleteListener {
                        try {
                            if (continuation.isActive) continuation.resume(Unit)
                        } catch (ignored: Exception) {
                            if (continuation.isActive) continuation.resumeWithException(ignored)
                        }
                    }
                    .addOnFailureListener {
                        if (continuation.isActive) continuation.resumeWithException(it)
                    }
                // Does not wait for the deletion to finish
                if (continuation.isActive) continuation.resume(Unit)
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                if (continuation.isActive) continuation.resumeWithException(ioException)
            }
        }
    }

    fun hasFirebaseApp(context: Context): Boolean {
        val hasFirebaseClass = isFirebaseClassPresent()
        // The && short-circuits, so FirebaseApp.getApps runs only once the class is known to
        // exist; the result is true only when at least one app has been initialized.
        return hasFirebaseClass && FirebaseApp.getApps(context).isNotEmpty()
    }

    private fun isFirebaseClassPresent(): Boolean {
        val hasFirebaseClass = try {
            // Loads the class from a name string rather than a direct reference, so a missing
            // library shows up as a catchable ClassNotFoundException.
            Class.forName("com.google.firebase.FirebaseApp")
            true
        } catch (classNotFoundException: ClassNotFoundException) {
            false
        }
        return hasFirebaseClass
    }


    private suspend fun fetchToken(): String? {
        return suspendCancellableCoroutine { continuation ->
            try {
                val firebaseInstance = FirebaseMessaging.getInstance()
                firebaseInstance.token.addOnCompleteListener { task ->
                    try {
                        // Reading result on a failed task throws, and the catch turns that into
                        // resumeWithException, which getToken then maps to an empty string.
                        val result = task.result
                        if (continuation.isActive) continuation.resume(if (task.isSuccessful) result else null)
                    } catch (e: Exception) {
                        if (continuation.isActive) continuation.resumeWithException(e)
                    }
                }.addOnFailureListener { exception ->
                    if (continuation.isActive) continuation.resumeWithException(exception)
                }
            } catch (e: Exception) {
                // Catches errors thrown before any listener is attached, such as from getInstance,
                // so the coroutine still ends instead of staying suspended.
                if (continuation.isActive) continuation.resumeWithException(e)
            }
        }
    }
}
