/*
 * Classifies Retrofit HttpException failures by HTTP status and, through mapException, turns them
 * into the library's own exception types for callers to branch on. 401 and 403 are refined further
 * by parsing the exception's message() as NRequestError JSON with ResponseErrorDeserializer.
 * Anything else, including non-HTTP throwables and codes such as 500, comes back unchanged.
 */
package com.synevik.library.utils.extensions

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.synevik.library.repository.models.NRequestError
import com.synevik.library.repository.remote.deserializers.ResponseErrorDeserializer
import retrofit2.HttpException

fun Throwable.isUnauthorizedOrForbidden(): Boolean {
    if (this is HttpException) {
        return this.code() == 401 || this.code() == 403
    }

    return false
}

fun Throwable.isNotFound(): Boolean {
    return this is HttpException
        && this.code() == 404
}

fun Throwable.isBadRequestOrNotAcceptable(): Boolean {
    if (this is HttpException) {
        return this.code() == 400 || this.code() == 406
    }

    return false
}

fun Throwable.isServerError(): Boolean {
    return this is HttpException
        && this.code() == 500
}

fun Throwable.isTooManyRequests(): Boolean {
    return this is HttpException
        && this.code() == 429
}

/**
 * Example: an HttpException with code 404 yields ChatDeletedException, 406 yields
 * ChatAccessException, and 429 yields TooManyRequestsException.
 */
fun Throwable.mapException(): Throwable {
    return when {
        isUnauthorizedOrForbidden() -> {
            val body = (this as HttpException).message()
            if (body.isBlank()) {
                AccessRestrictionException()
            } else {
                val error = try {
                    GsonBuilder().apply {
                        registerTypeAdapter(NRequestError::class.java, ResponseErrorDeserializer())
                    }.create().fromJson(body, NRequestError::class.java)
                } catch (e: JsonSyntaxException) {
                    // This return leaves mapException directly, so malformed JSON maps to
                    // AccessRestrictionException just like a blank message.
                    return AccessRestrictionException()
                }
                // Only these two codes are recognized; any other code returns the original
                // HttpException.
                when (error.getCode()) {
                    "password_authorization_required" -> PasswordRequiredException()
                    "unauthorized" -> WrongPasswordException()
                    else -> this
                }
            }
        }
        isNotFound() -> {
            ChatDeletedException()
        }
        isBadRequestOrNotAcceptable() -> {
            ChatAccessException()
        }
        isTooManyRequests() -> {
            TooManyRequestsException()
        }
        else -> this
    }
}

/**
 * Narrower than isBadRequestOrNotAcceptable: 406 gives false here.
 */
fun Exception.isBadRequest(): Boolean {
    return this is HttpException
        && this.code() == 400
}

fun Exception.isBotCommunicationError(): Boolean {
    return this is BotCommunicationException
}

/**
 * These type checks match exceptions declared below that mapException never produces.
 */
fun Exception.isFileSizeOrOpenError(): Boolean {
    return this is FileSizeException || this is OpenFileException
}

class AccessRestrictionException : Exception()

class ChatAccessException : Exception()

class ChatDeletedException : Exception()

class FileSizeException : Exception()

class OpenFileException : Exception()

class PasswordRequiredException : Exception()

class WrongPasswordException : Exception()

class TooManyRequestsException : Exception()

class BotCommunicationException(message: String) : Exception(message)
