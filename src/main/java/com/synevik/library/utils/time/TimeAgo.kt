/*
 * Turns the gap between a given date and a fixed reference time into a short relative label. The
 * reference time is taken once, when the object is built, so a reused instance measures against
 * that older moment. If a context has been set through the chainable setter, the unit words come
 * from string resources. Without one, single letters and "NOW" are used. Gaps of about three and a
 * half weeks or more fall back to a plain date.
 */
package com.synevik.library.utils.time

import android.content.Context
import com.synevik.library.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class TimeAgo {

    companion object {
        private const val MILLIS_PER_SECOND = 1000L
        private const val MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND
        private const val MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE
        private const val MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR
        private const val MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY
        private const val MILLIS_PER_MONTH = 4 * MILLIS_PER_WEEK
    }

    private var context: Context? = null
    private val now = Date()
    private val fullDateFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.ENGLISH)
    private val dateOnlyFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    private val timeOnlyFormat: DateFormat = SimpleDateFormat("H:mm aa", Locale.ENGLISH)
    private var lastUpdated: String = fullDateFormat.format(Date())

    /**
     * Returns the same instance so calls can chain, as in
     * TimeAgo().setContext(ctx).formatTimeAgo(date); passing null selects the compact labels.
     */
    fun setContext(context: Context?): TimeAgo {
        this.context = context
        return this
    }

    fun formatTimeAgo(startDate: Date): String {
        val startTime = startDate.time
        val now = now.time

        // A start date later than the reference time gives a negative diff, which lands in the
        // first branch and reads as just now.
        val diff = now - startTime

        this.context?.let { context ->
            val w: String
            val d: String
            val h: String
            val m: String

            // Branches are tested in order, so each covers the span from the previous bound up to
            // its own, and counts are truncated by integer division; for example 5 h 40 min is
            // past 90 minutes and under 24 hours, giving 5 followed by the hours string.
            return when {
                diff < MILLIS_PER_MINUTE -> {
                    context.getString(R.string.hc_time_just_now)
                }
                diff < 2 * MILLIS_PER_MINUTE -> {
                    w = context.getString(R.string.hc_time_mins_ago)
                    "1$w"
                }
                diff < 50 * MILLIS_PER_MINUTE -> {
                    m = context.getString(R.string.hc_time_mins_ago)
                    "${(diff / MILLIS_PER_MINUTE)}${m}"
                }
                // From 50 up to 90 minutes the count is fixed at one rather than computed.
                diff < 90 * MILLIS_PER_MINUTE -> {
                    h = context.getString(R.string.hc_time_hours_ago)
                    "1$h"
                }
                diff < 24 * MILLIS_PER_HOUR -> {
                    d = context.getString(R.string.hc_time_hours_ago)
                    "${(diff / MILLIS_PER_HOUR)}$d"
                }
                diff < 48 * MILLIS_PER_HOUR -> {
                    w = context.getString(R.string.hc_time_days_ago)
                    "1$w"
                }
                diff < 7 * MILLIS_PER_DAY -> {
                    d = context.getString(R.string.hc_time_days_ago)
                    "${(diff / MILLIS_PER_DAY)}$d"
                }
                diff < 2 * MILLIS_PER_WEEK -> {
                    w = context.getString(R.string.hc_time_week_ago)
                    "1$w"
                }
                // The bound is compared as a Double, and 3.5 weeks is 24.5 days; a 20-day gap
                // gives 20 / 7 = 2 whole weeks.
                diff < 3.5 * MILLIS_PER_WEEK -> {
                    d = context.getString(R.string.hc_time_week_ago)
                    "${(diff / MILLIS_PER_WEEK)}$d"
                }
                else -> {
                    // Older dates are shown as two-digit day and month with a four-digit year.
                    return dateOnlyFormat.format(startDate)
                }
            }
        } ?: run {
            // Compact labels used when no context has been set
            val w = "W"
            val d = "D"
            val h = "H"
            val m = "M"

            return when {
                diff < MILLIS_PER_MINUTE -> {
                    "NOW"
                }
                diff < 2 * MILLIS_PER_MINUTE -> {
                    "1$m"
                }
                diff < 50 * MILLIS_PER_MINUTE -> {
                    "${(diff / MILLIS_PER_MINUTE)}$m"
                }
                diff < 90 * MILLIS_PER_MINUTE -> {
                    "1$h"
                }
                diff < 24 * MILLIS_PER_HOUR -> {
                    "${(diff / MILLIS_PER_HOUR)}$h"
                }
                diff < 48 * MILLIS_PER_HOUR -> {
                    "1$d"
                }
                diff < 7 * MILLIS_PER_DAY -> {
                    "${(diff / MILLIS_PER_DAY)}$d"
                }
                // In this range the whole-week count is always 1, since diff is at least 7 and
                // under 14 days.
                diff < 2 * MILLIS_PER_WEEK -> {
                    "${(diff / MILLIS_PER_WEEK)}$w"
                }
                diff < 3.5 * MILLIS_PER_WEEK -> {
                    "${(diff / MILLIS_PER_WEEK)}$w"
                }
                else -> {
                    return dateOnlyFormat.format(startDate)
                }
            }
        }
    }
}
