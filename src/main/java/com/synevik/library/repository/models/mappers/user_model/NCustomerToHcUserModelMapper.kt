/*
 * Converts a chat-list customer into a chat user model in one constructor call, copying contact,
 * Telegram and location fields and deriving initials from the name.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.LocationData
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.parseColorOrNull
import com.synevik.library.utils.extensions.toInitials

internal class NCustomerToHcUserModelMapper : Mapper<NCustomer, HcUserModel> {
    override suspend fun map(from: NCustomer): HcUserModel {
        // The server's color is used only when it is present and parseColorOrNull returns a value;
        // otherwise the color is picked from the id. A null hasChats becomes false. Country and
        // city are copied twice, once as flat fields and once into LocationData.
        return HcUserModel(
            id = from.id,
            deviceId = from.deviceId,
            name = from.name,
            telegramUsername = from.telegramUsername,
            telegramBotUsername = from.telegramBotUsername,
            shortName = from.name.toInitials(),
            countryCode = from.countryCode,
            countryName = from.country,
            city = from.city,
            avatarColor = from.color?.parseColorOrNull() ?: HcUserModel.pickAvatarColor(from.id),
            email = from.email,
            isUnsubscribed = from.unsubscribed,
            isBlocked = from.blocked,
            hasChats = from.hasChats ?: false,
            generatedName = from.generatedName,
            location = LocationData(
                countryCode = from.countryCode,
                countryName = from.country,
                city = from.city
            ),
            lastOpenedChatId = from.lastOpenedChatId,
        )
    }
}
