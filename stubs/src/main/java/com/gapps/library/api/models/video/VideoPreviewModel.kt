// Stand-in for the video-preview library's com.gapps.library VideoPreviewModel, which no registry serves:
// what is known of a video link. A model without url is a failed look-up.
package com.gapps.library.api.models.video

data class VideoPreviewModel(
    val url: String? = null,
    val videoTitle: String? = null,
    val thumbnailUrl: String? = null,
    val videoHosting: String? = null,
    val linkToPlay: String? = null,
    val width: Int = 0,
    val height: Int = 0,
) {
    class Builder {
        private var model = VideoPreviewModel()

        fun setUrl(url: String) = apply { model = model.copy(url = url) }
        fun setWidth(width: Int) = apply { model = model.copy(width = width) }
        fun setHeight(height: Int) = apply { model = model.copy(height = height) }
        fun setLinkToPlay(link: String) = apply { model = model.copy(linkToPlay = link) }
        fun build() = model
    }

    companion object {
        fun error() = VideoPreviewModel()
    }
}
