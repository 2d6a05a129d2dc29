/*
 * Holds an author, a time, a show-author flag, an extension and three optional locations, and
 * passes them between Android components as a Parcelable. Instances come either from
 * Builder.build, through the private secondary constructor, or from Creator when a parcel is read
 * back. writeToParcel and createFromParcel must handle the fields in the same order, with
 * showAuthor stored as an int and sUri placed behind a presence flag.
 */
package com.synevik.library.ui.models.preview

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.synevik.library.utils.uri.SUri

/**
 * The primary constructor is private, so outside code gets instances only through Builder or from
 * a parcel.
 */
internal class PreviewerModel private constructor(
    val author: String?,
    val time: Long,
    val showAuthor: Boolean,
    private val extension: String?,
    val url: String?,
    val uri: Uri?,
    val sUri: SUri?
) : Parcelable {

    /**
     * Copies the builder's current values, and extension is taken from the builder, where it
     * defaults to null.
     */
    private constructor(builder: Builder) : this(
        builder.author,
        builder.time,
        builder.showAuthor,
        builder.extension,
        builder.url,
        builder.uri,
        builder.sUri
    )

    @Suppress("unused")
    class Builder {

        // Author defaults to an empty string rather than null, so a model built without setAuthor
        // carries "".
        var author: String? = ""
            private set

        var time = 0L
            private set

        var showAuthor = false
            private set

        var url: String? = null
            private set

        var extension: String? = null
            private set

        var uri: Uri? = null
            private set

        var sUri: SUri? = null
            private set

        fun setAuthor(author: String?) = apply { this.author = author }

        fun setTime(time: Long) = apply { this.time = time }

        // Only a local file path or a web address is accepted; anything else is ignored
        fun setUrl(url: String?) = apply {
            // A null url returns from apply before either regex runs, which leaves any earlier url
            // unchanged, and matches requires the whole string to fit the pattern.
            val pathRegex = Regex("^\\/(\\w*\\/)*(.*)\\..*").matches(url ?: return@apply)
            val urlRegex = Regex("(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-zA-Z0-9]+([\\-\\.]{1}[a-zA-Z0-9]+)*\\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(?:\\/?\\S*)?").matches(url)

            // A value that fits neither pattern is dropped silently, so the builder keeps its
            // previous url, which is null by default.
            if (pathRegex || urlRegex) {
                this.url = url
            }
        }

        fun setShowAuthor(showAuthor: Boolean) = apply { this.showAuthor = showAuthor }

        fun setUri(uri: Uri?) = apply { this.uri = uri }

        fun setSUri(sUri: SUri?) = apply { this.sUri = sUri }

        // Builds a new model from the builder's current values, so later setter calls do not
        // change a model already built.
        fun build() = PreviewerModel(this)
    }

    class Creator : Parcelable.Creator<PreviewerModel> {

        /**
         * Reads the fields in exactly the order writeToParcel writes them, and reordering either
         * side would shift every later read.
         */
        override fun createFromParcel(parcel: Parcel) = PreviewerModel(
            author = parcel.readString(),
            time = parcel.readLong(),
            showAuthor = parcel.readInt() != 0,
            extension = parcel.readString(),
            url = parcel.readString(),
            uri = parcel.readParcelable(PreviewerModel::class.java.classLoader),
            sUri = if (parcel.readInt() == 0) null else SUri.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = Array<PreviewerModel?>(size) { null }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android parcel machinery looks up
         * by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PreviewerModel> = Creator()
    }

    /**
     * No file descriptors are written, so the result is 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(author)
        writeLong(time)
        writeInt(if (showAuthor) 1 else 0)
        writeString(extension)
        writeString(url)
        writeParcelable(uri, flags)
        if (sUri == null) writeInt(0) else {
            writeInt(1)
            sUri.writeToParcel(this, flags)
        }
        // Ends the run block with Unit so that the expression body returns Unit.
        Unit
    }
}
