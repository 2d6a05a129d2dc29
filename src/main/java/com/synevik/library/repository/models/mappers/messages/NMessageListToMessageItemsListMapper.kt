/*
 * Maps raw messages into a bundle of UI models plus rating state. A message whose mapping throws
 * an Exception is logged and skipped, so one bad entry does not fail the whole list.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagesDataBundle
import com.synevik.library.utils.Mapper

internal class NMessageListToMessageItemsListMapper(
    private val mapper: NMessageToMessageItemMapper
) : Mapper<List<NMessage>, MessagesDataBundle> {

    override suspend fun map(from: List<NMessage>): MessagesDataBundle {
        val messages = ArrayList<MessageModel>()
        from.forEach { entry ->
            try {
                mapper.map(entry)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }?.let(messages::add)
        }
        val ratingStartIndex = messages.indexOfFirst { it.type == "request_rating" }
        val ratingStartPointIndex = messages.indexOfFirst { it.type == "set_rating" }
        // Rating type and inversion come from the first rating request, even when a rating was set
        // after it. With no request, rating defaults to 3 and inversion to false.
        val techRating = messages.getOrNull(ratingStartIndex)
        val rating = techRating?.tech?.ratingType
        val ratingInverted = techRating?.tech?.isRatingInverted ?: false
        // Newest first: a rating is pending when its request is newer than the last set rating
        val isRatingRequested = ratingStartIndex >= 0 &&
            (ratingStartPointIndex < 0 || ratingStartIndex < ratingStartPointIndex)
        // Example: types [request_rating, text, set_rating] give indices 0 and 2, so a rating is
        // requested, while [set_rating, request_rating] give 1 and 0, so it is not.
        return MessagesDataBundle(messages, isRatingRequested, rating ?: 3, ratingInverted)
    }

}
