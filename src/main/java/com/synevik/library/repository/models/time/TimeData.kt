/*
 * Mutable millisecond timestamp, zero by default; now() sets it from the system clock.
 */
package com.synevik.library.repository.models.time

class TimeData(private var time: Long = 0L) {
    fun getTime(): Long = time

    fun setTime(time: Long) {
        this.time = time
    }

    companion object {
        fun now() = TimeData(System.currentTimeMillis())
    }
}
