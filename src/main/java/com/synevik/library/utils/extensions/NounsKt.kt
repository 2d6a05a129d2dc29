/*
 * Gets the string resource named <entry>_<case>, so title with GENITIVE looks up title_genitive. A
 * missing variant makes getIdentifier return 0, getString throws, and the base string is returned.
 */
package com.synevik.library.utils.extensions

import android.content.Context

import androidx.annotation.StringRes

fun Context.getNounForCase(
    @StringRes resourceId: Int,
    case: NounCase
): String {
    val entryName = resources.getResourceEntryName(resourceId)
    return try {
        val cachedName = "${entryName}_${case.name.lowercase()}"
        getString(resources.getIdentifier(cachedName, "string", packageName))
    } catch (e: Exception) {
        getString(resourceId)
    }
}
