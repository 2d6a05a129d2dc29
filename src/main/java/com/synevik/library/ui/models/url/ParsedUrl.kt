/*
 * Pairs a URL string with a type and an optional article id, subdomain and locale, and makes the
 * pair Parcelable. The companion acts both as the parcel CREATOR and as the fromUrl factory, which
 * only wraps the string. Writing and reading must keep the same field order, with the type stored
 * by enum name and the article id placed behind a presence flag.
 */
package com.synevik.library.ui.models.url

import android.os.Parcel
import android.os.Parcelable

internal data class ParsedUrl(
    val originalUrl: String,
    val type: Type,
    val articleId: Int? = null,
    val subdomain: String? = null,
    val locale: String? = null,
) : Parcelable {

    enum class Type(val value: String) {
        UNKNOWN("unknown"),
        ARTICLE("article");

        companion object {
            /**
             * Matches on the lowercase value, so "article" gives ARTICLE, while "ARTICLE" or any
             * other string falls back to UNKNOWN.
             */
            fun fromValue(value: String): Type = when (value) {
                "article" -> ARTICLE
                else -> UNKNOWN
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ParsedUrl> {

        override fun createFromParcel(parcel: Parcel): ParsedUrl {
            return ParsedUrl(
                originalUrl = parcel.readString()!!,
                type = Type.valueOf(parcel.readString()!!),
                articleId = if (parcel.readInt() == 0) null else parcel.readInt(),
                subdomain = parcel.readString(),
                locale = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<ParsedUrl?> {
            return arrayOfNulls(size)
        }

        /**
         * Does no parsing and returns UNKNOWN with a null id, subdomain and locale whatever the
         * input is.
         */
        fun fromUrl(url: String): ParsedUrl {
            return ParsedUrl(
                originalUrl = url,
                type = Type.UNKNOWN,
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalUrl)
        dest.writeString(type.name)
        // A leading flag tells whether the article id follows
        if (articleId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(articleId)
        }
        dest.writeString(subdomain)
        dest.writeString(locale)
    }
}
