// Stand-in for the video-preview library's com.gapps.library VideoService, which no registry serves:
// looks a video link up through its hosting's oEmbed endpoint and answers on the main thread.
package com.gapps.library.api

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.LruCache
import com.gapps.library.api.models.video.VideoPreviewModel
import com.gapps.library.utils.VideoHosting
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class VideoService private constructor(
    private val handler: Handler,
    private val client: OkHttpClient,
    private val cache: LruCache<String, VideoPreviewModel>?,
    private val log: Boolean,
) {
    fun loadVideoPreview(link: String, callback: (VideoPreviewModel) -> Unit) {
        cache?.get(link)?.let { return deliver(it, callback) }
        val hosting = VideoHosting.of(link)
        val playLink = hosting?.playLink(link) ?: return deliver(VideoPreviewModel.error(), callback)
        val preview = VideoPreviewModel(
            url = link,
            videoTitle = Uri.parse(link.trim()).lastPathSegment,
            videoHosting = hosting.hostName(link),
            linkToPlay = playLink,
        )
        val oembed = hosting.oembed ?: return deliver(preview.also { cache?.put(link, it) }, callback)
        if (log) Log.d(TAG, "oEmbed request for $link")
        client.newCall(Request.Builder().url(oembed + Uri.encode(link.trim())).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (log) Log.w(TAG, "oEmbed request for $link failed", e)
                deliver(VideoPreviewModel.error(), callback)
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.use { if (it.isSuccessful) runCatching { JSONObject(it.body!!.string()) }.getOrNull() else null }
                if (log) Log.d(TAG, "oEmbed answer ${response.code} for $link")
                val model = json?.let {
                    preview.copy(
                        videoTitle = it.optString("title").ifEmpty { null },
                        thumbnailUrl = it.optString("thumbnail_url").ifEmpty { null },
                        videoHosting = it.optString("provider_name").ifEmpty { preview.videoHosting },
                        width = it.optInt("width"),
                        height = it.optInt("height"),
                    ).also { model -> cache?.put(link, model) }
                }
                deliver(model ?: VideoPreviewModel.error(), callback)
            }
        })
    }

    private fun deliver(model: VideoPreviewModel, callback: (VideoPreviewModel) -> Unit) {
        handler.post { callback(model) }
    }

    class Builder {
        private var context: Context? = null
        private var client: OkHttpClient? = null
        private var cache = false
        private var log = false

        fun with(context: Context) = apply { this.context = context }
        fun httpClient(client: OkHttpClient) = apply { this.client = client }
        fun enableCache(enable: Boolean) = apply { cache = enable }
        fun enableLog(enable: Boolean) = apply { log = enable }

        fun build() = VideoService(
            Handler(context?.mainLooper ?: Looper.getMainLooper()),
            client ?: OkHttpClient(),
            if (cache) LruCache(64) else null,
            log,
        )
    }

    private companion object {
        const val TAG = "VideoService"
    }
}
