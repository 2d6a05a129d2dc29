/*
 * Holds the fields of an incoming push notification. It can be built from JSON keys named by the
 * SerializedName annotations or from the data map of a Firebase RemoteMessage, and it travels
 * between Android components as a Parcelable. The RemoteMessage constructor fills in defaults for
 * missing values. The type string is resolved through PushType, and the derived flags tell callers
 * what kind of push it is.
 */
package com.synevik.library.repository.models.push

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.annotations.SerializedName
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.trimmedOrNull

/**
 * The defaults here differ from the fallbacks in the RemoteMessage constructor. For example,
 * chatId is 0 here and -1 there, badge is 0 here and 1 there, and app is empty here and agent
 * there.
 */
internal class HCPushDataModel(
	@SerializedName("app") private val app: String = "",
	@SerializedName("type") private val type: PushType = PushType.MESSAGE,
	@SerializedName("color") val color: String = "#ffea6069",
	@SerializedName("authorName") val authorName: String = "",
	@SerializedName("avatar") val avatar: String? = null,
	@SerializedName("text") val text: String? = null,
	@SerializedName("chatId") val chatId: Int = 0,
	@SerializedName("isNewChat") private val isNewChat: Boolean = false,
	@SerializedName("isBroadcast") val isBroadcast: Boolean = false,
	@SerializedName("sender") val from: String = "",
	@SerializedName("fileType") private val fileType: String? = null,
	@SerializedName("organization") private val organization: String? = null,
	@SerializedName("badge") val badge: Int = 0,
	@SerializedName("deeplink") private val deeplink: String? = null,
) : Parcelable {

	/**
	 * Every value is read by key from the message's data map. Most values go through
	 * trimmedOrNull, and when that gives null the fallback after ?: applies. authorName is the
	 * exception: only a missing key gives Agent. A chatId of abc fails toIntOrNull and becomes -1.
	 * A missing text still calls replaceShortcodes, with null.
	 */
	constructor(message: RemoteMessage) : this(
		app = message.data["app"]?.trimmedOrNull() ?: "agent",
		type = PushType.findByValue(message.data["type"]?.trimmedOrNull()),
		color = message.data["color"]?.trimmedOrNull() ?: "#ffea6069",
		authorName = message.data["authorName"] ?: "Agent",
		avatar = message.data["avatar"]?.trimmedOrNull()?.let { resolveImageUrl(0, it) },
		text = EmojiUtils.replaceShortcodes(message.data["text"]?.trimmedOrNull()),
		chatId = message.data["chatId"]?.toIntOrNull() ?: -1,
		isNewChat = message.data["isNewChat"]?.toBoolean() ?: false,
		isBroadcast = message.data["isBroadcast"]?.toBoolean() ?: false,
		from = message.data["sender"]?.trimmedOrNull() ?: "agent",
		fileType = message.data["fileType"]?.trimmedOrNull(),
		organization = message.data["organization"]?.trimmedOrNull(),
		badge = message.data["badge"]?.toIntOrNull() ?: 1,
		deeplink = message.data["deeplink"]?.trimmedOrNull()
	)

	/**
	 * Exposes the deeplink only when the push type is DEEPLINK. For any other type it returns
	 * null, even when the deeplink field is set.
	 */
	val deeplinkIfDeeplinkType: String?
		get() = if (isDeeplinkType) deeplink else null

	val isDeeplinkType: Boolean
		get() = type == PushType.DEEPLINK

	val isMessageType: Boolean
		get() = type == PushType.MESSAGE

	val isReplyType: Boolean
		get() = type == PushType.REPLY

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Compares all fourteen constructor fields, including the private ones. Keep this method in
	 * step with hashCode whenever a field is added.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is HCPushDataModel) return false
		if (this.app != other.app) return false
		if (this.type != other.type) return false
		if (this.color != other.color) return false
		if (this.authorName != other.authorName) return false
		if (this.avatar != other.avatar) return false
		if (this.text != other.text) return false
		if (this.chatId != other.chatId) return false
		if (this.isNewChat != other.isNewChat) return false
		if (this.isBroadcast != other.isBroadcast) return false
		if (this.from != other.from) return false
		if (this.fileType != other.fileType) return false
		if (this.organization != other.organization) return false
		if (this.badge != other.badge) return false
		if (this.deeplink != other.deeplink) return false
		return true
	}

	/**
	 * Combines the same fields in the same order as equals, using 31 as the multiplier and 0 for
	 * null values, so two equal objects hash the same.
	 */
	override fun hashCode(): Int {
		var result = app.hashCode()
		result = 31 * result + type.hashCode()
		result = 31 * result + color.hashCode()
		result = 31 * result + authorName.hashCode()
		result = 31 * result + (avatar?.hashCode() ?: 0)
		result = 31 * result + (text?.hashCode() ?: 0)
		result = 31 * result + chatId.hashCode()
		result = 31 * result + isNewChat.hashCode()
		result = 31 * result + isBroadcast.hashCode()
		result = 31 * result + from.hashCode()
		result = 31 * result + (fileType?.hashCode() ?: 0)
		result = 31 * result + (organization?.hashCode() ?: 0)
		result = 31 * result + badge.hashCode()
		result = 31 * result + (deeplink?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "HCPushDataModel(" +
			"app=$app, " +
			"type=$type, " +
			"color=$color, " +
			"authorName=$authorName, " +
			"avatar=$avatar, " +
			"text=$text, " +
			"chatId=$chatId, " +
			"isNewChat=$isNewChat, " +
			"isBroadcast=$isBroadcast, " +
			"from=$from, " +
			"fileType=$fileType, " +
			"organization=$organization, " +
			"badge=$badge, " +
			"deeplink=$deeplink" +
			")"
	}

	/**
	 * The order of these writes is the wire format. createFromParcel reads the values back
	 * positionally, so any change here needs the same change there. The type is stored by its enum
	 * name, not its value string, and the booleans are stored as 1 or 0.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(app)
		writeString(type.name)
		writeString(color)
		writeString(authorName)
		writeString(avatar)
		writeString(text)
		writeInt(chatId)
		writeInt(if (isNewChat) 1 else 0)
		writeInt(if (isBroadcast) 1 else 0)
		writeString(from)
		writeString(fileType)
		writeString(organization)
		writeInt(badge)
		writeString(deeplink)
	}

	companion object CREATOR : Parcelable.Creator<HCPushDataModel> {
		override fun createFromParcel(parcel: Parcel): HCPushDataModel {
			// The non-null assertions apply to app, type, color, authorName and from, which
			// writeToParcel takes from non-null fields. PushType.valueOf throws if the stored name
			// no longer matches an enum entry.
			return HCPushDataModel(
				parcel.readString()!!,
				PushType.valueOf(parcel.readString()!!),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString(),
				parcel.readInt(),
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readString()!!,
				parcel.readString(),
				parcel.readString(),
				parcel.readInt(),
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<HCPushDataModel?> {
			return arrayOfNulls(size)
		}
	}

	/**
	 * Each entry carries the string the server sends in the type field. DEEPLINK, MESSAGE and
	 * REPLY each back one derived flag, while RATING_REQUEST has no flag.
	 */
	internal enum class PushType(val value: String) {
		MESSAGE("message"),
		REPLY("reply"),
		DEEPLINK("deeplink"),
		RATING_REQUEST("request_rating");

		companion object {
			/**
			 * Matches the value string exactly. For example, request_rating gives RATING_REQUEST,
			 * while null or an unrecognized value such as foo gives MESSAGE.
			 */
			fun findByValue(value: String?) = entries.find { it.value == value } ?: MESSAGE
		}
	}
}
