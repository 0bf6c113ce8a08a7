package eim.tech.social.sdk.biz.tool

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    /** A duration in milliseconds as minutes and seconds, "mm:ss". */
    fun timeFormatToMediaDuration(millis: Long): String {
        val seconds = (millis / 1000).coerceAtLeast(0)
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /** A message time as the chat shows it: the time today, "昨天" and the time yesterday, else the date too. */
    fun timeFormatToMessageTimeline(context: Context, time: Long): String {
        val day = Calendar.getInstance().apply { timeInMillis = time }
        val today = Calendar.getInstance()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        fun same(a: Calendar, b: Calendar) = a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
        val pattern = when {
            same(day, today) -> "HH:mm"
            same(day, yesterday) -> "'昨天' HH:mm"
            day.get(Calendar.YEAR) == today.get(Calendar.YEAR) -> "MM-dd HH:mm"
            else -> "yyyy-MM-dd HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }
}
