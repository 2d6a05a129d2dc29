/*
 * Video entry that carries a display-ready duration string and an optional thumbnail bitmap along
 * with its id and uri. It is parceled field by field as id, SUri, duration and thumbnail, and
 * createFromParcel reads them in exactly that order.
 */
package com.synevik.library.ui.screens.file_picker.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.synevik.library.utils.uri.SUri

data class VideoFile(
    override val id: Long,
    override val uri: SUri,
    val duration: String,
    val thumbnail: Bitmap?
) : MediaFile(id, uri), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        uri.writeToParcel(dest, flags)
        dest.writeString(duration)
        dest.writeParcelable(thumbnail, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoFile> {
        override fun createFromParcel(parcel: Parcel): VideoFile {
            return VideoFile(
                parcel.readLong(),
                SUri.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readParcelable(VideoFile::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<VideoFile?> {
            return arrayOfNulls(size)
        }
    }
}
