/*
 * A sealed hierarchy of message parts (text, emoji, media, attachments, quotes, bot, code and
 * system items), each writing itself to an Android Parcel by hand and turning itself into a short
 * CharSequence preview. Every subtype's writeToParcel and its CREATOR must touch the same fields
 * in the same order. Nullable fields are preceded by an int flag, 0 for absent and 1 for present.
 * Previews come from getPreview: attachment kinds build an icon plus a label through
 * createIconSpannable, Text renders markdown or cleans prebuilt spans, BlockQuote delegates to its
 * first part, and anything unresolved falls back to "...".
 */
package com.synevik.library.ui.models.messages

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.URLSpan
import com.synevik.library.R
import com.synevik.library.utils.extensions.createIconSpannable
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.text.MarkwonThemeHelper
import com.synevik.library.utils.text.SCharSequence
import com.synevik.library.utils.text.SCharSequence.Companion.removeSpans
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.uri.SUri
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.core.spans.LinkSpan
import kotlinx.parcelize.parcelableCreator

sealed class MessagePart : Parcelable {

    /**
     * Declared without members, so that MessagePart.Companion exists as a receiver type.
     */
    companion object

    /**
     * value holds the plain or markdown source, while richValue holds prebuilt spanned text that
     * takes precedence whenever it is not blank.
     */
    data class Text(
        val value: String = "",
        val richValue: CharSequence? = null
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Text> {
                // Reads the string first and then the CharSequence, matching writeToParcel. The !!
                // relies on value being a non-null String when written.
                override fun createFromParcel(parcel: Parcel) = Text(
                    parcel.readString()!!,
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Text>(size)
            }

        }

        /**
         * For example, value "**hi**" with richValue "hi" gives "hi", while richValue "  " falls
         * back to "**hi**".
         */
        val text: String
            get() = if (richValue.isNullOrBlank()) value else richValue.toString()

        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ): CharSequence {
            // The markdown path is used only when richValue is null or whitespace; otherwise the
            // prebuilt spans are reused.
            return if (richValue.isNullOrBlank()) {
                // An empty value and a null render result both become "..." before the newline
                // pass runs.
                val preview = SpannableStringBuilder(if (value.isNotEmpty()) {
                    SCharSequence(
                        context,
                        MarkwonThemeHelper.Builder().build(),
                        value
                    ).renderMarkdown(filterPreviewSpan = true) ?: "..."
                } else "...")
                // Line breaks are collapsed to spaces in the preview, keeping its spans
                for (i in preview.indices) if (preview[i] == '\n') preview.replace(i, i + 1, " ")
                // Markdown that renders to nothing visible, such as "\n\n" turning into two
                // spaces, is replaced by "...".
                if (!preview.isBlank()) preview else "..."
            } else {
                // Copies richValue and strips link, URL, relative size, heading, foreground colour
                // and code spans, so the preview keeps only the remaining styling. Unlike the
                // markdown branch, line breaks are left as they are here.
                SpannableString(richValue!!).apply {
                    removeSpans(
                        LinkSpan::class.java,
                        URLSpan::class.java,
                        RelativeSizeSpan::class.java,
                        HeadingSpan::class.java,
                        ForegroundColorSpan::class.java,
                        CodeSpan::class.java
                    )
                }
            }
        }

        override fun describeContents() = 0

        /**
         * Writes value, then richValue through TextUtils so its spans and a null are both
         * preserved.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(value)
                TextUtils.writeToParcel(richValue, this, flags)
            }
        }

    }

    /**
     * value may be null, in which case the preview is "...".
     */
    data class Emoji(
        val value: CharSequence?
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Emoji> {
                override fun createFromParcel(parcel: Parcel) =
                    Emoji(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))

                override fun newArray(size: Int) = arrayOfNulls<Emoji>(size)
            }

        }

        override fun describeContents() = 0

        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = value ?: "..."

        /**
         * Goes through TextUtils so that spans on the emoji sequence survive the parcel round
         * trip.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) =
            TextUtils.writeToParcel(value, parcel, flags)
    }

    data class Image(
        val url: String? = null,
        val uri: SUri? = null,
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Image> {
                // url comes first as a nullable string, then a 0/1 flag, and the SUri body only
                // follows when the flag is 1.
                override fun createFromParcel(parcel: Parcel) = Image(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else SUri.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Image>(size)
            }

        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(url)
                // The flag lets the reader tell an absent uri from a present one without calling
                // SUri's creator on missing data.
                if (uri == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    uri.writeToParcel(this, flags)
                }
            }
        }

        /**
         * Ignores type and extension and shows the image icon with the localized image label.
         */
        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = context.createIconSpannable(
            R.drawable.ic_hc_image,
            iconsColor,
            context.getString(R.string.hc_attachment_image),
            size
        )
    }

    data class Video(
        val url: String
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Video> {
                // url is non-null on write, so the !! holds for data written by this class.
                override fun createFromParcel(parcel: Parcel) = Video(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Video>(size)
            }

        }

        override fun describeContents() = 0

        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = context.createIconSpannable(
            R.drawable.ic_hc_play_circle,
            iconsColor,
            context.getString(R.string.hc_attachment_video),
            size
        )

        /**
         * Only url is written, which is the single field the creator reads back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(url)
            }
        }
    }

    /**
     * The parcel carries nothing but the MessageModel.File body, so reading it is delegated
     * straight to that type's parcelize creator.
     */
    data class File(
        val file: MessageModel.File
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<File> {
                override fun createFromParcel(parcel: Parcel) =
                    File(parcelableCreator<MessageModel.File>().createFromParcel(parcel))

                override fun newArray(size: Int) = arrayOfNulls<File>(size)
            }

        }

        override fun describeContents() = 0

        /**
         * Uses the file's own name as the label when it is present, otherwise a generic file
         * string.
         */
        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = context.createIconSpannable(
            R.drawable.ic_hc_attach_file,
            iconsColor,
            file.name ?: context.getString(R.string.hc_attachment_file),
            size
        )

        /**
         * No flag or header is written, so this must stay in step with the creator, which reads
         * the File body directly.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) =
            file.writeToParcel(parcel, flags)
    }

    data class Location(
        val location: MessageModel.Location
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Location> {
                // Symmetric with writeToParcel: the whole parcel segment belongs to
                // MessageModel.Location.
                override fun createFromParcel(parcel: Parcel) = Location(
                    parcelableCreator<MessageModel.Location>().createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Location>(size)
            }

        }

        override fun describeContents() = 0

        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = context.createIconSpannable(
            R.drawable.ic_hc_place,
            iconsColor,
            context.getString(R.string.hc_attachment_location),
            size
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) =
            location.writeToParcel(parcel, flags)
    }

    data class Story(
        val type: Type
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Story> {
                // writeParcelable records the concrete Type's class name, so readParcelable with
                // this class loader can find Instagram.CREATOR. The !! assumes type was never
                // null.
                override fun createFromParcel(parcel: Parcel) = Story(
                    parcel.readParcelable(Story::class.java.classLoader)!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Story>(size)
            }

        }

        override fun describeContents() = 0

        /**
         * Sealed and itself Parcelable, so Story can write any subtype polymorphically. Subclasses
         * override the open properties instead of relying on the constructor values alone.
         */
        sealed class Type(
            open val url: String,
            open val width: Int?,
            open val height: Int?
        ) : Parcelable {

            class Instagram(
                override val url: String,
                override val width: Int?,
                override val height: Int?
            ) : Type(url, width, height) {

                companion object {

                    @JvmField
                    val CREATOR = object : Parcelable.Creator<Instagram> {
                        // Kotlin evaluates arguments left to right, so the reads follow the write
                        // order. For example, width 1080 with a null height is written as url, 1,
                        // 1080, 0 and read back as Instagram(url, 1080, null).
                        override fun createFromParcel(parcel: Parcel) = Instagram(
                            parcel.readString()!!,
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            if (parcel.readInt() == 0) null else parcel.readInt()
                        )

                        override fun newArray(size: Int) = arrayOfNulls<Instagram>(size)
                    }

                }

                override fun describeContents() = 0

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    with(parcel) {
                        writeString(url)
                        // width is an open property, so the compiler cannot smart-cast it after
                        // the null check, hence the !! below.
                        if (width == null) {
                            writeInt(0)
                        } else {
                            writeInt(1)
                            writeInt(width!!)
                        }
                        if (height == null) {
                            writeInt(0)
                        } else {
                            writeInt(1)
                            writeInt(height!!)
                        }
                    }
                }
            }
        }

        /**
         * Uses the same play icon as Video but the story label.
         */
        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = context.createIconSpannable(
            R.drawable.ic_hc_play_circle,
            iconsColor,
            context.getString(R.string.hc_attachment_story),
            size
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
               writeParcelable(type, flags)
            }
        }
    }

    /**
     * article is a var, so the title shown in getPreview reflects the current value at preview
     * time.
     */
    data class Article(
        var article: MessageModel.Article
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Article> {
                override fun createFromParcel(parcel: Parcel) = Article(
                    parcelableCreator<MessageModel.Article>().createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Article>(size)
            }

        }

        override fun describeContents() = 0

        /**
         * The article title is the label when present, otherwise a generic article string.
         */
        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = context.createIconSpannable(
            R.drawable.ic_drive_file,
            iconsColor,
            article.title ?: context.getString(R.string.hc_attachment_article),
            size
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
               article.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Both the list and its entries may be null, and the parcel layout records each case.
     */
    data class BlockQuote(
        val values: List<MessagePart?>?
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<BlockQuote> {
                override fun createFromParcel(parcel: Parcel): BlockQuote {
                    // Layout: a 0/1 presence flag, then a count, then count parcelables. A null
                    // entry comes back as null through readParcelable.
                    val values = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        // Sized from the stored count; the list is rebuilt in the original order.
                        val list = ArrayList<MessagePart?>(count)
                        for (i in 0 until count) {
                            list.add(parcel.readParcelable(BlockQuote::class.java.classLoader))
                        }
                        list
                    }
                    return BlockQuote(values)
                }

                override fun newArray(size: Int) = arrayOfNulls<BlockQuote>(size)
            }

        }

        override fun describeContents() = 0

        // Previews the first quoted part
        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = values?.firstOrNull()?.getPreview(context, iconsColor, type, extension, size) ?: "..."

        /**
         * For example, values [Text("a"), null] are written as 1, 2, the Text parcel, then a null
         * parcelable marker; a null list is written as a single 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                if (values == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(values.size)
                    for (part in values) {
                        // Writes each part with its class name, which the creator relies on to
                        // rebuild mixed part types.
                        writeParcelable(part, flags)
                    }
                }
            }
        }
    }

    data class Bot(
        val value: String
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Bot> {
                // value is non-null, so it is always written as a real string.
                override fun createFromParcel(parcel: Parcel) = Bot(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Bot>(size)
            }

        }

        override fun describeContents() = 0

        /**
         * Returns the raw string with no markdown rendering and no icon.
         */
        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ): CharSequence = value

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(value)
            }
        }
    }

    data class Code(
        val value: String
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<Code> {
                override fun createFromParcel(parcel: Parcel) = Code(parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<Code>(size)
            }

        }

        override fun describeContents() = 0

        /**
         * The code text is returned unformatted as the preview.
         */
        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ): CharSequence = value

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(value)
            }
        }
    }

    data class System(
        val value: CharSequence
    ) : MessagePart() {

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<System> {
                // Read through TextUtils, so spans written by writeToParcel come back intact.
                override fun createFromParcel(parcel: Parcel) =
                    System(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel))

                override fun newArray(size: Int) = arrayOfNulls<System>(size)
            }

        }

        override fun describeContents() = 0

        /**
         * Returns the stored CharSequence itself, spans included.
         */
        override fun getPreview(
            context: Context,
            iconsColor: Int,
            type: String?,
            extension: String,
            size: Float
        ) = value

        override fun writeToParcel(parcel: Parcel, flags: Int) =
            TextUtils.writeToParcel(value, parcel, flags)
    }

    /**
     * This base implementation returns "...". Overrides inherit these defaults, so callers may
     * omit the trailing arguments on any subtype: iconsColor comes from HcColorDelegate, and size
     * is 15 dp converted to pixels for the current context.
     */
    open fun getPreview(
        context: Context,
        iconsColor: Int = HcColorDelegate.defaultIconsColor,
        type: String? = "",
        extension: String = "",
        size: Float = context.dpToPx(15).toFloat()
    ): CharSequence = "..."

}
