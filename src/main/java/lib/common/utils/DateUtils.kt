/*
 * Calendar and time helpers built on the default Calendar, plus a log timestamp, a date deadline
 * check and a day, hour and minute duration string. Month arguments to the day-count and grid
 * methods are 0-based like Calendar.MONTH, while the month property is 1-based.
 */
package lib.common.utils

import android.text.TextUtils
import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale

object DateUtils {

    /**
     * Weekday of the 1st of the current month, 1 for Sunday through 7 for Saturday.
     */
    val firstDayofWeek: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            return calendar.get(Calendar.DAY_OF_WEEK)
        }


    /**
     * @return 返回当前是月份的第几天
     */
    val currentDayOfMonth: Int
        get() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)


    /**
     * @return 返回的是一周中的一天  1代表星期日 7代表星期六
     */
    val currentDayOfWeek: Int
        get() = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)


    /**
     * The JVM name avoids a clash with getYear below, kept for Java callers; month does the same.
     */
    val year: Int
        @JvmName("yearValue") get() = Calendar.getInstance().get(Calendar.YEAR)
    fun getYear() = year

    //  该函数返回值范围在0-11之间,这里统一加1
    val month: Int
        @JvmName("monthValue") get() = Calendar.getInstance().get(Calendar.MONTH) + 1
    fun getMonth() = month


    /**
     * 返回当前时间的月日
     */
    val currentMonthDay: Int
        get() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * 是否是今天
     */
    val isToday: Boolean
        get() {
            val sdf = SimpleDateFormat("dd")
            val dateString = sdf.format(System.currentTimeMillis())
            val date = Integer.parseInt(dateString)

            val calendar = Calendar.getInstance()
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            return day == date
        }


    val isCurrentMonth: Boolean
        get() {
            val sdf = SimpleDateFormat("MM")
            val dateString = sdf.format(System.currentTimeMillis())
            val date = Integer.parseInt(dateString)

            val calendar = Calendar.getInstance()
            val month = calendar.get(Calendar.MONTH) + 1
            return month == date
        }


    fun getDayofWeek(calendar: Calendar, day: Int): Int {
        calendar.set(Calendar.DAY_OF_MONTH, day)
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * 返回当月的第一天是星期几
     */
    fun getMonthDayOfWeek(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * @return 返回的该月有几天
     */
    fun getLastDaysOfMonth(year: Int, month: Int): Int {
        // Returns the length of the month before the given 0-based month; January (0) wraps to
        // December (11) of the previous year.
        return if (month == 0) {
            getDaysOfMonth(year - 1, 11)
        } else {
            getDaysOfMonth(year, month - 1)
        }
    }

    /**
     * @return 返回的该月有几天
     */
    fun getDaysOfMonth(year: Int, month: Int): Int {
        // 0-based: 1 is February, 29 days in leap years; any value outside 0 to 11 yields -1.
        when (month) {
            0, 2, 4, 6, 7, 9, 11 -> return 31
            1 -> return if (isLeap(year)) {
                29
            } else {
                28
            }
            3, 5, 8, 10 -> return 30
            else -> return -1
        }
    }

    /**
     * @return 是否为闰年
     */
    fun isLeap(year: Int): Boolean {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }

    /**
     * 判断是否是当前月份
     */
    fun isCurrentMonthDay(calendar: Calendar, year: Int, month: Int): Boolean {
        // month must be 0-based to match Calendar.MONTH.
        return calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month
    }

    /**
     * 当前显示的月份共几天
     */
    fun getMonthOfAllDay(year: Int, month: Int): Int {
        // Counts calendar grid cells from the Sunday before the 1st to the Saturday after the last
        // day. A 30-day month starting Wednesday: startWeek 3, last day Thursday so endWeek 4,
        // giving 3 + 30 + 2 = 35.
        val calendar = Calendar.getInstance()
        calendar.set(year, month, 1)
        val days = getDaysOfMonth(year, month)
        val startWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1 //0-6对应日一二三四五六
        calendar.set(year, month, days)
        val endWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return startWeek + days + (6 - endWeek)
    }


    //上传日志文件时间戳  主要用于上传时，给文件名后添加时间戳
    val uploadTimestamp: String
        /**
         * Seventeen digits, year through milliseconds.
         */
        @JvmName("uploadTimestampValue") get() = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(Date())
    fun getUploadTimestamp() = uploadTimestamp


    //compareIsMoreThanCurrentDate  判断某个时间点是否已经超过当前时间
    //@param specialTime指定时间
    //@return 如果已经超过，则返回true,否则，返回false
    fun compareIsMoreThanCurrentDate(specialTime: String?): Boolean {
        if (TextUtils.isEmpty(specialTime)) {
            return false
        }
        try {
            // Only the date is parsed, at local midnight, so today's date already counts as passed
            // once the day has begun; an empty or unparseable string gives false.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = sdf.parse(specialTime)
            if (date.before(Date())) {
                return true
            }
        } catch (e: ParseException) {
            Log.d("DateUtil", "解析时间失败---$specialTime")
            return false
        }

        return false
    }


    //getDayHoursMinutes 将毫秒换成带“天”，“时”，“分”的字符串
    //@param diffMills 要转换的毫秒数
    //@param spacer 时间各单位之间的间隔符 为null时，默认显示为中文
    fun getDayHoursMinutes(diffMills: Long, spacer: String?): String {
        val formatter = Formatter()
        // Whole days, then leftover hours and minutes: 90,061,000 ms is 1 day, 1 hour, 1 minute,
        // printed as 1天01时01分, or 1:01:01 with spacer ":"; seconds are dropped.
        val day = (diffMills / (24 * 60 * 60 * 1000)).toInt()   //天
        val hour = (diffMills % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)).toInt()  //小时
        val min = (diffMills % (60 * 60 * 1000) / (60 * 1000)).toInt()   //分
        var scale: String? = "%d天%02d时%02d分"    //c是否指定了时间单位的间隔符
        if (spacer != null) {
            scale = "%d$spacer%02d$spacer%02d"
        }
        formatter.format(scale!!, day, hour, min)
        return formatter.toString()
    }

}
