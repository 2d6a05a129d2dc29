// Stand-in for the video-preview library's com.gapps.library URL check, which no registry serves:
// recognises YouTube and Vimeo links and direct links to video files.
package com.gapps.library.utils

import android.net.Uri

fun String.isVideoUrl(): Boolean = VideoHosting.of(this) != null

@get:JvmName("isVideoUrlOrNull")
val String?.isVideoUrl: Boolean
    get() = this?.isVideoUrl() == true

/** A video hosting: its name (null: the link's host), a link pattern whose first group is the video id, its oEmbed endpoint and its player link prefix. */
internal enum class VideoHosting(private val hostingName: String?, private val pattern: Regex, val oembed: String?, private val player: String) {
    YOUTUBE(
        "YouTube",
        Regex("""^(?:https?://)?(?:www\.|m\.)?(?:youtube\.com/(?:watch\?(?:\S*&)?v=|embed/|shorts/|live/)|youtu\.be/)([\w-]{11})\S*$""", RegexOption.IGNORE_CASE),
        "https://www.youtube.com/oembed?format=json&url=",
        "https://www.youtube.com/embed/",
    ),
    VIMEO(
        "Vimeo",
        Regex("""^(?:https?://)?(?:www\.|player\.)?vimeo\.com/(?:video/)?(\d+)\S*$""", RegexOption.IGNORE_CASE),
        "https://vimeo.com/api/oembed.json?url=",
        "https://player.vimeo.com/video/",
    ),
    FILE(
        null,
        Regex("""^(https?://[^\s?#]+\.(?:mp4|m4v|webm|mkv|mov|3gp|m3u8)(?:[?#]\S*)?)$""", RegexOption.IGNORE_CASE),
        null,
        "",
    );

    fun playLink(url: String) = pattern.find(url.trim())?.groupValues?.get(1)?.let { player + it }

    fun hostName(url: String) = hostingName ?: Uri.parse(url.trim()).host

    companion object {
        fun of(url: String) = values().firstOrNull { it.pattern.matches(url.trim()) }
    }
}
