/*
 * Holds one emoji entry, filled by Gson from the asset JSON or built in code, and is passed
 * between components as a Parcelable. Setting emoji from Kotlin recomputes decimalSurrogateHtml
 * through the surrogate-pair path of toHtmlEntities. The parcel format is a fixed sequence of
 * strings, which writeToParcel and the Parcel constructor must keep in the same order.
 */
package com.synevik.library.utils.emojify

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

internal class Emoji() : AbstractEmoji(), Parcelable {

    @SerializedName("aliases")
    var aliases: List<String> = listOf()
        private set

    @SerializedName("category")
    private var category = ""

    @SerializedName("description")
    private var description = ""

    @SerializedName("ios_version")
    private var iosVersion = ""

    @SerializedName("tags")
    private var tags: List<Any> = listOf()

    @SerializedName("unicode_version")
    private var unicodeVersion = ""

    private var decimalSurrogateHtml: String? = null
    private var decimalHtml: String? = null
    private var decimalHtmlShort: String? = null
    private var hexHtml: String? = null
    private var hexHtmlShort: String? = null

    /**
     * Gson sets fields reflectively and does not call this setter, so entries loaded from JSON
     * keep a null decimalSurrogateHtml until emoji is assigned in code.
     */
    @SerializedName("emoji")
    var emoji: String = ""
        set(value) {
            field = value
            updateDecimalSurrogateHtml(value)
        }

    /**
     * tags are not parcelled and come back empty. Assigning emoji runs its setter, but the next
     * read overwrites decimalSurrogateHtml with the written value, so both sides must keep this
     * order.
     */
    constructor(parcel: Parcel) : this() {
        aliases = parcel.createStringArrayList() ?: listOf()
        category = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        iosVersion = parcel.readString() ?: ""
        unicodeVersion = parcel.readString() ?: ""
        emoji = parcel.readString() ?: ""
        decimalSurrogateHtml = parcel.readString()
        decimalHtml = parcel.readString()
        decimalHtmlShort = parcel.readString()
        hexHtml = parcel.readString()
        hexHtmlShort = parcel.readString()
    }

    fun updateDecimalSurrogateHtml(emoji: String) {
        decimalSurrogateHtml = toHtmlEntities(emoji, false, true)
    }

    override fun toString(): String {
        return "Emoji(aliases=$aliases, category='$category', description='$description', tags=$tags, unicodeVersion='$unicodeVersion', decimalSurrogateHtml=$decimalSurrogateHtml, decimalHtml=$decimalHtml, decimalHtmlShort=$decimalHtmlShort, hexHtml=$hexHtml, hexHtmlShort=$hexHtmlShort, emoji='$emoji')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(aliases)
        parcel.writeString(category)
        parcel.writeString(description)
        parcel.writeString(iosVersion)
        parcel.writeString(unicodeVersion)
        parcel.writeString(emoji)
        parcel.writeString(decimalSurrogateHtml)
        parcel.writeString(decimalHtml)
        parcel.writeString(decimalHtmlShort)
        parcel.writeString(hexHtml)
        parcel.writeString(hexHtmlShort)
    }

    /**
     * 0 because the parcel carries only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the class's static CREATOR field when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Emoji> {
        override fun createFromParcel(parcel: Parcel): Emoji {
            return Emoji(parcel)
        }

        override fun newArray(size: Int): Array<Emoji?> {
            return arrayOfNulls(size)
        }
    }
}
