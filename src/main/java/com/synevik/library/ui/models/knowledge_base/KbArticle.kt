/*
 * Carries a knowledge-base article between Android components by flattening it into a Parcel and
 * rebuilding it. writeToParcel writes every property in one fixed order, and the CREATOR reads
 * them back in that same order, so the two sequences must change together. Nullable nested objects
 * and the nullable rating are preceded by an int marker: 0 for absent, 1 for present. The
 * translations list is preceded by its size. Section and Category parcel themselves, while the
 * other nested types are rebuilt through creators looked up by kotlinx.parcelize.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class KbArticle(
        val id: Int = 0,
        val title: String = "",
        val slug: String = "",
        val viewers: Int = 0,
        val section: Section? = null,
        val category: Category? = null,
        val preview: String = "",
        val author: Int = 0,
        val content: String = "",
        val createdAt: String = "",
        val description: String? = "",
        val metaDescription: String? = null,
        val metaKeywords: String? = null,
        val ogDescription: String? = null,
        val ogImage: String? = null,
        val ogTitle: String? = null,
        val pageTitle: String? = null,
        val previewKey: String = "",
        val seoVisible: Boolean = false,
        val status: String = "",
        val updatedAt: String = "",
        val ratingsCount: KbRatingsCount? = null,
        val rating: Int? = null,
        val translations: List<KbConfigData.Language> = listOf(),
        val isArticleTranslated: Boolean = false,
        val currentLocale: KbLocale = KbLocale("en")
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KbArticle> = object : Parcelable.Creator<KbArticle> {
            override fun createFromParcel(parcel: Parcel): KbArticle {
                // Each read consumes the next value in the Parcel, so the argument order here must
                // match the write order in writeToParcel exactly. Non-null strings use !!, which
                // holds because writeToParcel only ever writes them from non-null properties.
                return KbArticle(
                    id = parcel.readInt(),
                    title = parcel.readString()!!,
                    slug = parcel.readString()!!,
                    viewers = parcel.readInt(),
                    section = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // A marker of 1 means the section's id, title and primaryTitle follow, so
                        // Section's own creator reads them next.
                        Section.CREATOR.createFromParcel(parcel)
                    },
                    category = if (parcel.readInt() == 0) {
                        null
                    } else {
                        Category.CREATOR.createFromParcel(parcel)
                    },
                    preview = parcel.readString()!!,
                    author = parcel.readInt(),
                    content = parcel.readString()!!,
                    createdAt = parcel.readString()!!,
                    description = parcel.readString(),
                    metaDescription = parcel.readString(),
                    metaKeywords = parcel.readString(),
                    ogDescription = parcel.readString(),
                    ogImage = parcel.readString(),
                    ogTitle = parcel.readString(),
                    pageTitle = parcel.readString(),
                    previewKey = parcel.readString()!!,
                    seoVisible = parcel.readInt() != 0,
                    status = parcel.readString()!!,
                    updatedAt = parcel.readString()!!,
                    ratingsCount = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // parcelableCreator obtains KbRatingsCount's creator at runtime rather
                        // than naming its CREATOR field directly.
                        parcelableCreator<KbRatingsCount>().createFromParcel(parcel)
                    },
                    rating = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Example: a rating of 4 was written as 1 then 4, so the marker read above
                        // is 1 and this reads 4; a null rating left only a 0.
                        parcel.readInt()
                    },
                    translations = MutableList(parcel.readInt()) { parcelableCreator<KbConfigData.Language>().createFromParcel(parcel) },
                    isArticleTranslated = parcel.readInt() != 0,
                    currentLocale = parcelableCreator<KbLocale>().createFromParcel(parcel)
                )
            }

            // Returns an array of the given size holding only nulls, for the framework to fill.
            override fun newArray(size: Int): Array<KbArticle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 0 declares that the flattened article contains no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Booleans go out as 1 or 0 ints, and each nullable object and the rating get a presence
     * marker before their contents.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(id)
            writeString(title)
            writeString(slug)
            writeInt(viewers)
            // A null section writes only the 0 marker and nothing else, which is why the reader
            // checks the marker before reading any section field.
            if (section == null) {
                writeInt(0)
            } else {
                writeInt(1)
                section.writeToParcel(dest, flags)
            }
            if (category == null) {
                writeInt(0)
            } else {
                writeInt(1)
                category.writeToParcel(dest, flags)
            }
            writeString(preview)
            writeInt(author)
            writeString(content)
            writeString(createdAt)
            writeString(description)
            writeString(metaDescription)
            writeString(metaKeywords)
            writeString(ogDescription)
            writeString(ogImage)
            writeString(ogTitle)
            writeString(pageTitle)
            writeString(previewKey)
            writeInt(if (seoVisible) 1 else 0)
            writeString(status)
            writeString(updatedAt)
            if (ratingsCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                ratingsCount.writeToParcel(dest, flags)
            }
            if (rating == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(rating)
            }
            // The size goes first so the reader knows how many entries to read; for two languages
            // this writes 2, then the first and the second language records.
            writeInt(translations.size)
            translations.forEach { translation ->
                translation.writeToParcel(this, flags)
            }
            writeInt(if (isArticleTranslated) 1 else 0)
            // currentLocale is non-null, so it is written last without a marker and the reader
            // always reads it.
            currentLocale.writeToParcel(this, flags)
        }
    }

    /**
     * Holds the id and titles shared by Section and Category; it implements no parceling itself,
     * leaving writeToParcel and the creators to each subclass.
     */
    abstract class Parent(
        private val id: Int,
        private val title: String?,
        private val primaryTitle: String?
    ) : Parcelable

    /**
     * Parcels as id, title, primaryTitle in that order; both titles may be null and are written
     * and read as nullable strings.
     */
    class Section(private val id: Int, private val title: String?, private val primaryTitle: String?) : Parent(id, title,
        primaryTitle) {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(id)
                writeString(title)
                writeString(primaryTitle)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Section> {
                override fun createFromParcel(parcel: Parcel): Section {
                    return Section(parcel.readInt(), parcel.readString(), parcel.readString())
                }

                override fun newArray(size: Int): Array<Section?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Uses the same three-field layout as Section, so the bytes alone cannot tell the two apart;
     * KbArticle keeps them distinct by where it writes each one.
     */
    class Category(private val id: Int, private val title: String?, private val primaryTitle: String?) :
            Parent(id, title, primaryTitle) {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(id)
                writeString(title)
                writeString(primaryTitle)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Category> {
                override fun createFromParcel(parcel: Parcel): Category {
                    return Category(
                            parcel.readInt(),
                            parcel.readString(),
                            parcel.readString())
                }

                override fun newArray(size: Int): Array<Category?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
