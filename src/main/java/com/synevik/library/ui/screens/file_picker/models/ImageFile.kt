/*
 * Parcelable image entry for the picker. writeToParcel stores the id and then the SUri, and
 * CREATOR reads them back in that same order. Because the two must match, any change to one side
 * needs the same change on the other.
 */
package com.synevik.library.ui.screens.file_picker.models

import android.os.Parcel
import android.os.Parcelable
import com.synevik.library.utils.uri.SUri

data class ImageFile(override val id: Long, override val uri: SUri) : MediaFile(id, uri),
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        uri.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageFile> {
        override fun createFromParcel(parcel: Parcel): ImageFile {
            return ImageFile(
                parcel.readLong(),
                SUri.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ImageFile?> {
            return arrayOfNulls(size)
        }
    }
}
