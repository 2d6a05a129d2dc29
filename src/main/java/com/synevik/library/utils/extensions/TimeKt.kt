package com.synevik.library.utils.extensions

import android.content.Context

import com.synevik.library.repository.models.time.TimeData

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Follows the device setting, which SyneVik passes in on start; until then times use 24 hours.
 */
private var is24HourFormat = true

fun setIs24HourFormat(value: Boolean) {
    is24HourFormat = value
}

private fun timePattern() = if (is24HourFormat) "HH:mm" else "h:mm a"

fun currentTimestamp(): Long = System.currentTimeMillis()

/**
 * ISO-8601 in UTC with milliseconds, such as "2024-03-01T09:05:00.000Z".
 */
fun Long.formatTimestamp(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(this))

@JvmName("formatTimestampOf")
fun formatTimestamp(time: Long): String = time.formatTimestamp()

/**
 * The time of day in the default locale: "14:05", or "2:05 PM" with the 24-hour setting off.
 */
fun formatTime(time: Long, pattern: String = timePattern()): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

fun Long.formatTime(): String = formatTime(this)

/**
 * Null when the text doesn't match the pattern.
 */
fun parseDate(text: String, pattern: String): Date? = try {
    SimpleDateFormat(pattern, Locale.US).parse(text)
} catch (e: ParseException) {
    null
}

/**
 * A null date gives an empty string.
 */
fun formatDate(date: Date?, pattern: String): String =
    date?.let { SimpleDateFormat(pattern, Locale.US).format(it) }.orEmpty()

/**
 * The long date form of the locale, such as "March 1, 2024".
 */
fun Long.formatDate(locale: Locale): String =
    DateFormat.getDateInstance(DateFormat.LONG, locale).format(Date(this))

/**
 * Compares calendar days in the default time zone, so 23:59 yesterday is one day ago even a
 * minute later.
 */
private fun Long.isDaysAgo(days: Int): Boolean {
    val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }
    val time = Calendar.getInstance().apply { timeInMillis = this@isDaysAgo }
    return day.get(Calendar.YEAR) == time.get(Calendar.YEAR) &&
        day.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)
}

fun Long.isToday(): Boolean = isDaysAgo(0)

fun Long.isYesterday(): Boolean = isDaysAgo(1)

@JvmName("isTodayOf")
fun isToday(time: Long): Boolean = time.isToday()

@JvmName("isYesterdayOf")
fun isYesterday(time: Long): Boolean = time.isYesterday()

/**
 * True when both fall in the same minute, so they show the same time of day. A missing second time
 * is never the same.
 */
fun isSameTime(time: Long, other: Long?): Boolean = other != null && time / 60_000 == other / 60_000

fun Context.getLocale(): Locale = resources.configuration.locales[0]

/**
 * A null time gives an empty string.
 */
fun TimeData?.toDisplayTime(): String = this?.let { formatTime(it.getTime()) }.orEmpty()

fun Long.toTimeData(): TimeData = TimeData(this)

/**
 * 0 when the text is null or doesn't match the pattern.
 */
fun String?.toTimeMillis(pattern: String): Long = this?.let { parseDate(it, pattern) }?.time ?: 0L
