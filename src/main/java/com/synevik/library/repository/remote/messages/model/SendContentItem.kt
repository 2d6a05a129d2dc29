/*
 * Gson model for one node of a message's rich content tree, where children hold further
 * SendContentItem nodes so a whole document serializes recursively. Builder collects optional
 * values through chained with* calls, and build() passes them positionally to the constructor.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class SendContentItem(

    @SerializedName("text")
    private val text: String? = null,

    @SerializedName("id")
    private val id: Int? = null,

    @SerializedName("kind")
    private val kind: String? = null,

    @SerializedName("type")
    private val type: String? = null,

    @SerializedName("href")
    private val href: String? = null,

    @SerializedName("src")
    private val src: String? = null,

    @SerializedName("code")
    private val code: String? = null,

    @SerializedName("inline")
    private val inline: Boolean? = null,

    @SerializedName("format")
    private val format: String? = null,

    @SerializedName("children")
    private val children: List<SendContentItem>? = null,

    @SerializedName("knowledgeBaseArticle")
    private val knowledgeBaseArticle: Int? = null

) {
    /**
     * Builder has no setters for id, kind or src, so those stay null, and build() does not pass
     * knowledgeBaseArticle, so it keeps its default null.
     */
    class Builder {
        private var text: String? = null
        private var id: Int? = null
        private var kind: String? = null
        private var type: String? = null
        private var href: String? = null
        private var src: String? = null
        private var code: String? = null
        private var inline: Boolean? = null
        private var format: String? = null
        private var children: List<SendContentItem>? = null

        fun withCode(code: String): Builder {
            this.code = code
            return this
        }

        /**
         * getType and setType read and write the same type field that withType sets, so whichever
         * call comes last decides the value.
         */
        fun getType(): String? {
            return type
        }

        fun withHref(href: String): Builder {
            this.href = href
            return this
        }

        fun setType(type: String?) {
            this.type = type
        }

        fun withText(text: String): Builder {
            this.text = text
            return this
        }

        fun withType(type: String): Builder {
            this.type = type
            return this
        }

        fun withInline(inline: Boolean): Builder {
            this.inline = inline
            return this
        }

        fun withFormat(format: String): Builder {
            this.format = format
            return this
        }

        fun withChildren(children: List<SendContentItem>): Builder {
            this.children = children
            return this
        }

        /**
         * Arguments go in constructor order and fill the first ten parameters, so reordering
         * either list would swap same-typed values such as text and kind.
         */
        fun build(): SendContentItem {
            return SendContentItem(
                text,
                id,
                kind,
                type,
                href,
                src,
                code,
                inline,
                format,
                children
            )
        }
    }

    companion object {
    }
}
