/*
 * Gson model of one node of a message's rich content: text, an id, kind and type strings, href,
 * src, width and height strings, a code string, an inline flag, a format, and child nodes of the
 * same class, so a content list deserialises into a tree. All properties are nullable and default
 * to null. Equality, hashing and toString cover all twelve properties, including the private kind,
 * and each one recurses into children through List's equals, hashCode and toString.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

internal class NContentItem {

    @SerializedName("text")
    var text: String? = null

    @SerializedName("id")
    var id: Int? = null

    /**
     * Private, yet still read by equals, hashCode and toString, so two nodes that differ only in
     * kind are unequal.
     */
    @SerializedName("kind")
    private var kind: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("href")
    var href: String? = null

    @SerializedName("src")
    var src: String? = null

    @SerializedName("width")
    var width: String? = null

    @SerializedName("height")
    var height: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("inline")
    var inline: Boolean? = null

    @SerializedName("format")
    var format: String? = null

    @SerializedName("children")
    var children: List<NContentItem>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NContentItem) return false

        if (text != other.text) return false
        if (id != other.id) return false
        if (kind != other.kind) return false
        if (type != other.type) return false
        if (href != other.href) return false
        if (src != other.src) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (code != other.code) return false
        if (inline != other.inline) return false
        if (format != other.format) return false
        // Compares the child lists element by element, recursing through this same equals down the
        // whole subtree.
        if (children != other.children) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next property's hash, or 0 for null; a leaf
        // whose only set property is id = 1 hashes to 31^10 in wrapping Int arithmetic.
        var result = text?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (kind?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (href?.hashCode() ?: 0)
        result = 31 * result + (src?.hashCode() ?: 0)
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (inline?.hashCode() ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + (children?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "NContentItem(text=$text, " +
            "id=$id, " +
            "kind=$kind, " +
            "type=$type, " +
            "href=$href, " +
            "src=$src, " +
            "width=$width, " +
            "height=$height, " +
            "code=$code, " +
            "inline=$inline, " +
            "format=$format, " +
            "children=$children)"
}
