/*
 * Turns a stored image or file reference into a URL that can be loaded. resolveImageUrl returns
 * null for blank input and passes direct image links through unchanged, then picks a builder by
 * the numeric type. Each builder asks extractUuid for an embedded UUID. If one is found, it builds
 * a CDN URL with its own transform path; otherwise it puts the proxy address in front of a storage
 * URL built from the raw reference.
 */
package com.synevik.library.utils.constants

fun resolveImageUrl(type: Int, oldImageUrl: String?, imageOriginalName: String? = null): String? {
    // Null or blank input gives null before the type is checked.
    if (oldImageUrl.isNullOrBlank()) return null
    // Direct links to image files are used unchanged
    if (Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?").matches(
            oldImageUrl
        )
    ) return oldImageUrl
    // Example: type 1 with a reference that contains a UUID gives the CDN URL with a
    // 390-pixel-high resize, while type 5 or -1 gives null.
    return when (type) {
        0 -> buildAvatarUrl(oldImageUrl)

        1 -> buildThumbnailUrl(oldImageUrl)

        2 -> buildImageUrl(oldImageUrl)

        3 -> buildFileUrl(oldImageUrl)

        // A null original name becomes empty, so the inline URL ends at the inline segment with no
        // name after it.
        4 -> buildInlineUrl(oldImageUrl, imageOriginalName ?: "")

        else -> null
    }
}

private fun buildFileUrl(oldImageUrl: String): String? {
    if (oldImageUrl.isBlank()) return null
    val uuid = oldImageUrl.extractUuid()
    // Only the first UUID found is used, and the rest of the reference is dropped.
    return if (uuid != null)
        "https://ucarecdn.com/%s/".format(uuid)
    else
        "https://media-proxy.example/" + "https://res.cloudinary.com/sample-account/raw/upload/%s".format(
            oldImageUrl
        )
}

/**
 * Same as buildFileUrl, except that the fallback path has no raw upload segment.
 */
private fun buildImageUrl(oldImageUrl: String): String? {
    if (oldImageUrl.isBlank()) return null
    val uuid = oldImageUrl.extractUuid()
    return if (uuid != null)
        "https://ucarecdn.com/%s/".format(uuid)
    else
        "https://media-proxy.example/" + "https://res.cloudinary.com/sample-account/%s".format(
            oldImageUrl
        )
}

/**
 * Differs from buildImageUrl only by the resize transform on the UUID branch.
 */
private fun buildThumbnailUrl(oldImageUrl: String): String? {
    if (oldImageUrl.isBlank()) return null
    val uuid = oldImageUrl.extractUuid()
    return if (uuid != null)
        "https://ucarecdn.com/%s/-/resize/x390/".format(uuid)
    else
        "https://media-proxy.example/" + "https://res.cloudinary.com/sample-account/%s".format(
            oldImageUrl
        )
}

/**
 * A null receiver gives null. The pattern needs lowercase hex in 8-4-4-4-12 groups, so an
 * uppercase UUID is not found. Group 1 leaves out the trailing characters the match also takes, so
 * "0123abcd-0000-1111-2222-333344445555/photo.png" yields only the UUID.
 */
fun String?.extractUuid(): String? {
    val fileName = this ?: return null
    return Regex("([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})\\S*").find(
        fileName
    )?.groups?.get(1)?.value
}

private fun buildAvatarUrl(oldImageUrl: String): String? {
    if (oldImageUrl.isBlank()) return null
    if (Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?").matches(
            oldImageUrl
        )
    ) return oldImageUrl
    val extractUuid = oldImageUrl.extractUuid()
    // The UUID branch crops to 144x144 around the centre, and the fallback puts the same transform
    // on the proxy prefix.
    return if (extractUuid != null) {
        "https://ucarecdn.com/%s/-/scale_crop/144x144/center/".format(extractUuid)
    } else {
        "https://media-proxy.example/-/scale_crop/144x144/center/" + "https://res.cloudinary.com/sample-account/%s".format(
            oldImageUrl
        )
    }
}

private fun buildInlineUrl(oldImageUrl: String, fileOriginalName: String): String? {
    if (oldImageUrl.isBlank()) return null
    val uuid = oldImageUrl.extractUuid()
    // URLEncoder turns spaces into '+', and these are then replaced with %20, while a literal plus
    // stays encoded as %2B. For example, "my file+1.pdf" becomes "my%20file%2B1.pdf".
    return if (uuid != null)
        "https://ucarecdn.com/%s/-/inline/yes/%s".format(
            uuid,
            java.net.URLEncoder.encode(fileOriginalName, "UTF-8").replace("+", "%20")
        )
    else
        "https://media-proxy.example/" + "https://res.cloudinary.com/sample-account/raw/upload/%s".format(
            oldImageUrl
        )
}
