/*
 * Describes a content URI with its display name, byte size, MIME type, file extension and the MIME
 * type's top-level part, and carries it between components as a Parcelable. The Context and String
 * constructors pass through to the ContentResolver constructor, which fills the fields by querying
 * the resolver and its getType. writeToParcel and createFromParcel must keep the same field order,
 * because the parcel has no field names. Equality and hashing cover all six fields.
 */
package com.synevik.library.utils.uri

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.OpenableColumns
import com.synevik.library.utils.extensions.normalizeExtension

class SUri(
        var uri: Uri = Uri.EMPTY,
        var name: String? = null,
        var size: Long = 0,
        var mimeType: String = "file/*",
        var extension: String? = null,
        var resourceType: String? = null
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; the !! on uri and mimeType
     * relies on both being non-null when written.
     */
    companion object CREATOR : Parcelable.Creator<SUri> {
        override fun createFromParcel(parcel: Parcel): SUri {
            return SUri(
                parcel.readParcelable(SUri::class.java.classLoader)!!,
                parcel.readString(),
                     parcel.readLong(),
                     parcel.readString()!!,
                     parcel.readString(),
                     parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SUri?> {
            return arrayOfNulls(size)
        }
    }

    constructor(context: Context, uriPath: String) : this(context, Uri.parse(uriPath))

    constructor(context: Context, uri: Uri) : this(context.contentResolver, uri)

    constructor(contentResolver: ContentResolver, uri: Uri) : this(
        uri = uri,
        name = null,
        size = 0,
        mimeType = "file/*",
        extension = null,
        resourceType = null
    ) {
        // A null cursor or an empty result leaves name null and size 0. Only the first row is
        // read, and a column missing from the cursor (index -1) keeps its default.
        contentResolver.query(uri, null, null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (nameIndex != -1) {
                        name = cursor.getString(nameIndex)
                    }
                    if (sizeIndex != -1) {
                        size = cursor.getLong(sizeIndex)
                    }
                }
            }

        mimeType = contentResolver.getType(uri) ?: mimeType
        resourceType = mimeType.substringBefore("/")
        // Takes the text after the last dot of the name, so "report.pdf" gives "pdf", and a name
        // without a dot passes through whole. If name is null, or normalizeExtension yields null,
        // resourceType is used instead.
        extension = name?.substringAfterLast(".").normalizeExtension() ?: resourceType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SUri) return false
        if (uri != other.uri) return false
        if (name != other.name) return false
        if (size != other.size) return false
        if (mimeType != other.mimeType) return false
        if (extension != other.extension) return false
        if (resourceType != other.resourceType) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same six fields that equals compares, using multiplier 31 and 0 for null
        // strings, so equal objects hash alike.
        var result = uri.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + (extension?.hashCode() ?: 0)
        result = 31 * result + (resourceType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SUri(uri=$uri, name=$name, size=$size, mimeType=$mimeType, extension=$extension, resourceType=$resourceType)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(name)
        parcel.writeLong(size)
        parcel.writeString(mimeType)
        parcel.writeString(extension)
        parcel.writeString(resourceType)
    }
}
