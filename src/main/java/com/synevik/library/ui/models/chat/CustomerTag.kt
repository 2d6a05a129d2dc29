/*
 * Holds a customer tag's id, name and resolved color int. It is built either from a remote NTag,
 * with defaults for missing values, or restored from a Parcel in the same id, name, color order
 * that writeToParcel uses.
 */
package com.synevik.library.ui.models.chat

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.synevik.library.repository.models.remote.customer.NTag

class CustomerTag() : Parcelable {
    private var tagId = 0
    private var name = ""
    private var color = 0

    constructor(parcel: Parcel) : this() {
        tagId = parcel.readInt()
        // A null string read from the parcel becomes an empty name.
        name = parcel.readString()?:""
        color = parcel.readInt()
    }

    constructor(item: NTag) : this() {
        this.tagId = item.id
        this.name = item.name?:""
        // A missing color falls back to grey #878080. An unparsable one, such as "xyz", is logged
        // and also gets that grey, so color always holds a valid int.
        this.color = try {
            Color.parseColor(item.color?: "#878080")
        } catch (e: Exception) {
            Log.d("CustomerTag", "Error parsing color: ${item.color}")
            Color.parseColor("#878080")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tagId)
        parcel.writeString(name)
        parcel.writeInt(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR is reachable as the static CREATOR field that Parcelable
     * unmarshalling requires.
     */
    companion object CREATOR : Parcelable.Creator<CustomerTag> {
        override fun createFromParcel(parcel: Parcel): CustomerTag {
            return CustomerTag(parcel)
        }

        override fun newArray(size: Int): Array<CustomerTag?> {
            return arrayOfNulls(size)
        }
    }
}
