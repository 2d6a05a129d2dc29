/*
 * Groups an untyped message list with three rating fields that cannot be read outside the class.
 */
package com.synevik.library.ui.models.messages

class MessagesDataBundle(
    val messages: List<Any>,
    private val shouldRequestRating: Boolean,
    private val ratingType: Int,
    private val isRatingInverted: Boolean
)
