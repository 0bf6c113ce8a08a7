package com.tools.tools

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    fun getCurrentTimeSecond(): Long = System.currentTimeMillis() / 1000

    fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    fun isToday(time: Long): Boolean = dayOffset(time) == 0

    fun isTomorrow(time: Long): Boolean = dayOffset(time) == 1

    fun isYestoday(time: Long): Boolean = dayOffset(time) == -1

    /**
     * Calendar days from today to the day of [time] (milliseconds), in the local time zone.
     */
    private fun dayOffset(time: Long): Int {
        val day = Calendar.getInstance().apply { timeInMillis = time }
        val today = Calendar.getInstance()
        var offset = 0
        while (today.get(Calendar.YEAR) != day.get(Calendar.YEAR) || today.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
            val step = if (today.before(day)) 1 else -1
            today.add(Calendar.DAY_OF_YEAR, step)
            offset += step
            if (offset > 1 || offset < -1) return offset
        }
        return offset
    }
}
