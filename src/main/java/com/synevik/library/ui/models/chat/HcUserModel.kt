/*
 * Holds a chat user's profile, presence and visibility flags as an Android Parcelable so it can be
 * handed between components. Instances come from the full constructor or from an HCUser, and the
 * display-name helpers fall back from name to generated name to the numeric id. writeToParcel and
 * Creator.createFromParcel must keep the same field order, with booleans written as 1/0 ints and
 * each nullable number or object preceded by a 0/1 presence flag. equals, hashCode and toString
 * are written by hand over the constructor properties.
 */
package com.synevik.library.ui.models.chat

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.utils.extensions.toInitials
import kotlinx.parcelize.parcelableCreator

/**
 * Every constructor property appears in equals, hashCode, toString and the parcel, so a new
 * property has to be added to all four and to Creator at the matching position.
 */
class HcUserModel(
    var id: Int = -1,
    val deviceId: Int = 0,
    var name: String? = null,
    val telegramUsername: String? = null,
    val telegramBotUsername: String? = null,
    var shortName: String = "?",
    val countryCode: String? = null,
    val countryName: String? = null,
    val city: String? = null,
    var avatar: String? = null,
    val avatarRes: Int =0,
    val email: String? = null,
    val phone: String? = null,
    var avatarColor: Int = 0,
    val isUnsubscribed: Boolean = false,
    var isBlocked: Boolean = false,
    var isVisible: Boolean = true,
    var isDisabled: Boolean = true,
    var isOnline: Boolean = false,
    val hasChats: Boolean = false,
    val isTeam: Boolean = false,
    val lastSeen: Long? = 0,
    val sessions: Long? = 0,
    val generatedName: String? = null,
    val location: LocationData? = null,
    val isHidden: Boolean = false,
    var isVisibleInChats: Boolean = false,
    val lastOpenedChatId: Int? = null,
    val isBot: Boolean = false,
) : Parcelable {

    /**
     * Kept only in memory: it is not written to the parcel and takes no part in equals, hashCode
     * or toString, so a copy read from a parcel has it null.
     */
    var avatarDrawable: Drawable? = null

    /**
     * Returns null when name is null or blank, otherwise the text before the first single space,
     * so "Ann Lee" gives "Ann" and " Ann" gives an empty string.
     */
    val firstName: String?
        get() {
            name?.let {
                if (it.isBlank()) return null

                return it.split(" ").firstOrNull()
            }

            return null
        }

    /**
     * Maps serverId to id, turns a null name into "" before deriving shortName with toInitials,
     * and treats a null blocked as false; every other property keeps its default.
     */
    constructor(customer: HCUser) : this(
        customer.serverId,
        name = customer.name ?: "",
        shortName = (customer.name ?: "").toInitials(),
        email = customer.email,
        phone = customer.phone,
        isBlocked = customer.blocked ?: false
    )

    /**
     * With the flag on, a user with null name, generatedName "Guest" and id 42 shows "Guest", and
     * with it off shows "42". An empty name is not null, so it is returned as is.
     */
    fun getDisplayName(showGeneratedNamesEnabled: Boolean): String =
        if (showGeneratedNamesEnabled) this.name ?: this.generatedName ?: this.id.toString()
        else this.name ?: this.id.toString()

    /**
     * split always yields at least one element, so this returns the first space-separated word of
     * the display name.
     */
    fun getFirstDisplayName(
        showGeneratedNamesEnabled: Boolean = true,
    ) = getDisplayName(showGeneratedNamesEnabled).split(" ").firstOrNull() ?: ""

    /**
     * Read back by Creator.createFromParcel in exactly this order; reordering or skipping a write
     * shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(deviceId)
        dest.writeString(name)
        dest.writeString(telegramUsername)
        dest.writeString(telegramBotUsername)
        dest.writeString(shortName )
        dest.writeString(countryCode)
        dest.writeString(countryName)
        dest.writeString(city)
        dest.writeString(avatar)
        dest.writeInt(avatarRes)
        dest.writeString(email)
        dest.writeString(phone)
        dest.writeInt(avatarColor)
        dest.writeInt(if (isUnsubscribed) 1 else 0)
        dest.writeInt(if (isBlocked) 1 else 0)
        dest.writeInt(if (isVisible) 1 else 0)
        dest.writeInt(if (isDisabled) 1 else 0)
        dest.writeInt(if (isOnline) 1 else 0)
        dest.writeInt(if (hasChats) 1 else 0)
        dest.writeInt(if (isTeam) 1 else 0)
        // A 0 flag marks null, and a 1 flag is followed by the long value, which the reader checks
        // before reading the long.
        if(lastSeen == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeLong(lastSeen)
        }
        if(sessions == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeLong(sessions)
        }
        dest.writeString(generatedName)
        // The nested LocationData writes its own fields inline right after the presence flag, and
        // Creator reads it back through its parcelize creator.
        when(location){
            null  ->{
                dest.writeInt(0)
            }
           else ->{
               dest.writeInt(1)
               location.writeToParcel(dest, flags)
           }
        }

        dest.writeInt(if (isHidden) 1 else 0)
        dest.writeInt(if (isVisibleInChats) 1 else 0)
        // Same presence-flag scheme as lastSeen, but the value follows as an int.
        when(lastOpenedChatId){
            null ->{
                dest.writeInt(0)
            }
            else -> {
                dest.writeInt(1)
                dest.writeInt(lastOpenedChatId)
            }
        }
        dest.writeInt(if (isBot) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HcUserModel) return false

        if (id != other.id) return false
        if (deviceId != other.deviceId) return false
        if (name != other.name) return false
        if (telegramUsername != other.telegramUsername) return false
        if (telegramBotUsername != other.telegramBotUsername) return false
        if (shortName != other.shortName) return false
        if (countryCode != other.countryCode) return false
        if (countryName != other.countryName) return false
        if (city != other.city) return false
        if (avatar != other.avatar) return false
        if (avatarRes != other.avatarRes) return false
        if (email != other.email) return false
        if (phone != other.phone) return false
        if (avatarColor != other.avatarColor) return false
        if (isUnsubscribed != other.isUnsubscribed) return false
        if (isBlocked != other.isBlocked) return false
        if (isVisible != other.isVisible) return false
        if (isDisabled != other.isDisabled) return false
        if (isOnline != other.isOnline) return false
        if (hasChats != other.hasChats) return false
        if (isTeam != other.isTeam) return false
        if (lastSeen != other.lastSeen) return false
        if (sessions != other.sessions) return false
        if (generatedName != other.generatedName) return false
        if (location != other.location) return false
        if (isHidden != other.isHidden) return false
        if (isVisibleInChats != other.isVisibleInChats) return false
        if (lastOpenedChatId != other.lastOpenedChatId) return false
        if (isBot != other.isBot) return false

        return true
    }

    /**
     * Mutable properties such as isOnline and isBlocked feed the hash, so changing them while the
     * instance sits in a hash-based set or map key leaves it in the wrong bucket.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (telegramUsername?.hashCode() ?: 0)
        result = 31 * result + (telegramBotUsername?.hashCode() ?: 0)
        result = 31 * result + shortName.hashCode()
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (countryName?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + avatarRes.hashCode()
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + avatarColor.hashCode()
        result = 31 * result + isUnsubscribed.hashCode()
        result = 31 * result + isBlocked.hashCode()
        result = 31 * result + isVisible.hashCode()
        result = 31 * result + isDisabled.hashCode()
        result = 31 * result + isOnline.hashCode()
        result = 31 * result + hasChats.hashCode()
        result = 31 * result + isTeam.hashCode()
        result = 31 * result + (lastSeen?.hashCode() ?: 0)
        result = 31 * result + (sessions?.hashCode() ?: 0)
        result = 31 * result + (generatedName?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + isHidden.hashCode()
        result = 31 * result + isVisibleInChats.hashCode()
        result = 31 * result + (lastOpenedChatId?.hashCode() ?: 0)
        result = 31 * result + isBot.hashCode()
        return result
    }

    override fun toString(): String {
        return "HcUserModel(id=$id, deviceId=$deviceId, name=$name, telegramUsername=$telegramUsername, telegramBotUsername=$telegramBotUsername, shortName=$shortName, countryCode=$countryCode, countryName=$countryName, city=$city, avatar=$avatar, avatarRes=$avatarRes, email=$email, phone=$phone, avatarColor=$avatarColor, isUnsubscribed=$isUnsubscribed, isBlocked=$isBlocked, isVisible=$isVisible, isDisabled=$isDisabled, isOnline=$isOnline, hasChats=$hasChats, isTeam=$isTeam, lastSeen=$lastSeen, sessions=$sessions, generatedName=$generatedName, location=$location, isHidden=$isHidden, isVisibleInChats=$isVisibleInChats, lastOpenedChatId=$lastOpenedChatId, isBot=$isBot)"
    }


    companion object {

        /**
         * Android looks up a static CREATOR field to rebuild Parcelables, which is why JvmField
         * exposes it as a plain static field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HcUserModel> = HcUserModel.Creator()

        /**
         * Picks one of twelve fixed colours by id, so the same id always gets the same colour.
         */
        fun pickAvatarColor(id: Int) : Int{
            val colors = arrayOf(
                Color.parseColor("#1abc9c"), Color.parseColor("#2ecc71"), Color.parseColor("#3d9cdc"),
                Color.parseColor("#f1c516"), Color.parseColor("#e68127"), Color.parseColor("#e75142"),
                Color.parseColor("#374c61"), Color.parseColor("#17b8ee"), Color.parseColor("#ec6988"),
                Color.parseColor("#9e5eb8"), Color.parseColor("#6a67ce"), Color.parseColor("#e03030"))

            // For id 13, 13 % 12 is 1, giving the second colour; a negative id gives a negative
            // index, so getOrElse falls back to 0.
            return colors.getOrElse(
                id % colors.size
            ) { 0 }
        }
    }

    class Creator : Parcelable.Creator<HcUserModel> {

        override fun createFromParcel(parcel: Parcel): HcUserModel {
            // Arguments are positional and follow the constructor order, matching writeToParcel.
            // shortName is non-null in the class and always written, so its readString is asserted
            // with !!.
            return HcUserModel(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt().let {
                    // The presence flag read first decides whether a long follows; reading the
                    // long unconditionally would misalign every later field.
                    if (it == 0) null
                    else parcel.readLong()
                },
                parcel.readInt().let {
                    if (it == 0) null
                    else parcel.readLong()
                },
                parcel.readString(),
                when (parcel.readInt()) {
                    // Any non-zero flag means writeToParcel wrote the location inline, so the
                    // parcelize creator reads it from the current position.
                    0 -> null
                    else -> parcelableCreator<LocationData>().createFromParcel(parcel)
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt().let {
                    when (it) {
                        0 -> null
                        else -> parcel.readInt()
                    }
                },
                parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of nulls for the framework to fill as it unparcels entries.
         */
        override fun newArray(size: Int): Array<HcUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
