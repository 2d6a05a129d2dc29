package com.synevik.library.ui.screens.knowledge_base.article

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance

/**
 * Shows the article HTML in the theme's colours. Link taps, image taps, jumps to an anchor of the
 * page and the end of loading go to the Listener; no link is opened inside the view.
 */
@SuppressLint("SetJavaScriptEnabled")
internal class ArticleWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface Listener {
        fun onImageClicked(url: String)
        fun onOffsetChanged(offset: Int)
        fun onUrlClicked(url: String)
        fun onLoadFinished()
    }

    private var listener: Listener? = null
    private var textColor = Color.BLACK
    private var linkColor = Color.BLUE

    init {
        setBackgroundColor(Color.TRANSPARENT)
        isVerticalScrollBarEnabled = false
        settings.javaScriptEnabled = true
        addJavascriptInterface(Bridge(), "HcArticle")
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                listener?.onUrlClicked(request.url.toString())
                return true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                listener?.onLoadFinished()
            }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Applies to the next loadContent.
     */
    fun setTheme(theme: HCTheme) {
        textColor = theme.messageArea.backgroundColor.getContrastTextColorFromLuminance()
        linkColor = theme.mainColor
    }

    fun loadContent(content: String) {
        val page = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>" +
            "body{margin:0;color:${textColor.toCss()};word-wrap:break-word}a{color:${linkColor.toCss()}}" +
            "img,video,iframe,table{max-width:100%;height:auto}</style></head><body>" +
            content + "<script>" + SCRIPT + "</script></body></html>"
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
    }

    private fun Int.toCss() = String.format("#%06X", this and 0xFFFFFF)

    /**
     * Called by the page's script on a background thread; the listener is called on the main one.
     */
    private inner class Bridge {
        @JavascriptInterface
        fun onImage(url: String) {
            post { listener?.onImageClicked(url) }
        }

        /**
         * The offset comes in CSS pixels from the top of the page.
         */
        @JavascriptInterface
        fun onAnchor(offset: Float) {
            post { listener?.onOffsetChanged((offset * resources.displayMetrics.density).toInt()) }
        }
    }

    private companion object {
        // Images report their source; a link to an anchor of this page reports the anchor's offset
        // instead of navigating.
        const val SCRIPT = "document.querySelectorAll('img').forEach(function(i){i.onclick=function(){HcArticle.onImage(i.src)}});" +
            "document.querySelectorAll('a[href^=\"#\"]').forEach(function(a){a.onclick=function(e){" +
            "var n=decodeURIComponent(a.hash.substring(1)),t=document.getElementById(n)||document.getElementsByName(n)[0];" +
            "if(t){e.preventDefault();HcArticle.onAnchor(t.getBoundingClientRect().top+window.scrollY)}}});"
    }
}
