/*
 * Declares only Listener, whose onImageClick receives a clicked image's URL.
 */
package com.synevik.library.utils.markdown

internal class HcArticlePlugin {

    interface Listener {
        fun onImageClick(url: String)
    }
}
