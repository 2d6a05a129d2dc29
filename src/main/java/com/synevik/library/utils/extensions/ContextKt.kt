package com.synevik.library.utils.extensions

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.toast.HcToast

import java.io.File

fun Context.copyToClipboard(text: String, onCopied: () -> Unit) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    onCopied()
}

/**
 * Outside an activity the intent gets a new task. Nothing happens when no app can take it.
 */
private fun Context.startActivitySafely(intent: Intent) {
    if (findActivity() == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No app handles it
    }
}

fun Context.openUrl(url: String) = startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

fun Context.sendEmail(email: String) = startActivitySafely(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))

fun Context.dialPhoneNumber(phone: String) = startActivitySafely(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))

fun Context.openSyneVikWebsite() = openUrl("https://synevik.com")

/**
 * Offers the file to other apps through the system chooser, with read access granted.
 */
fun Context.share(uri: SUri) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType(uri.mimeType)
        .putExtra(Intent.EXTRA_STREAM, uri.uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivitySafely(Intent.createChooser(intent, null))
}

fun Context.share(text: String, title: String?) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text)
        .putExtra(Intent.EXTRA_TITLE, title)
    startActivitySafely(Intent.createChooser(intent, title))
}

/**
 * A null background keeps the toast white, with text in its contrast colour.
 */
fun Context.showToast(message: String, backgroundColor: Int? = null) {
    HcToast(this).apply {
        setText(message)
        duration = Toast.LENGTH_SHORT
        applyTheme(HcToast.Theme(backgroundColor))
    }.show()
}

fun Context.showToast(resId: Int, backgroundColor: Int? = null) = showToast(getString(resId), backgroundColor)

@JvmName("showToastOf")
fun showToast(context: Context, messageRes: Int, backgroundColor: Int? = null) =
    context.showToast(messageRes, backgroundColor)

fun Context.isNetworkConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/**
 * Images and videos from Android 13, the shared storage read before it.
 */
fun Context.hasMediaPermissions(): Boolean {
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    return permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
}

/**
 * A new empty JPEG in the cache, shared through the FileProvider of the given authority, for the
 * camera to write into. Null when the file can't be made or the authority doesn't serve it.
 */
fun Context.createImageUri(authority: String): Uri? = try {
    val dir = File(cacheDir, "images").apply { mkdirs() }
    FileProvider.getUriForFile(this, authority, File.createTempFile("IMG_", ".jpg", dir))
} catch (e: Exception) {
    null
}
