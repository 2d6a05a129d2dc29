/*
 * Carries two chat-creation limits as a Parcelable value. writeToParcel and Creator must use the
 * same field order: long delay first, then int count.
 */
package com.synevik.library.ui.models.chat

import android.os.Parcel
import android.os.Parcelable

/**
 * Both fields default to -1, so createDefault returns a threshold with -1 for each.
 */
data class ChatCreationThreshold(
    val creationDelayMillis: Long = -1,
    val chatExcessCount: Int = -1

): Parcelable {
    companion object {
        fun createDefault() = ChatCreationThreshold()

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<ChatCreationThreshold> {
        /**
         * Reads follow writeToParcel's order; swapping them would misread the bytes.
         */
        override fun createFromParcel(parcel: Parcel) =
            ChatCreationThreshold(parcel.readLong(), parcel.readInt())

        override fun newArray(size: Int): Array<ChatCreationThreshold?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(creationDelayMillis)
        parcel.writeInt(chatExcessCount)
    }

    override fun describeContents() = 0
}
