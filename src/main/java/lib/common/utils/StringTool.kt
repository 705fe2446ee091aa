/*
 * Validates strings against a letter, digit and Chinese-character pattern, and turns millisecond
 * timestamps into formatted dates or relative Chinese labels such as minutes or days ago.
 */
package lib.common.utils

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 字符串的工具类
 */

object StringTool {

    fun isLetterDigitOrChinese(str: String): Boolean {
        // Requires at least one character, so an empty string fails, as does any space or
        // punctuation.
        val regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$"
        return str.matches(regex.toRegex())
    }

    /**
     * 按 fmt 格式化时间戳，默认 MM-dd HH:mm
     */
    fun date4UnixTime(time: Long, fmt: String = "MM-dd HH:mm"): String {
        // Formats in the device's default time zone.
        val formatter = SimpleDateFormat(fmt, Locale.CHINA)
        // 转换为标准时间
        return formatter.format(java.sql.Date(time))
    }

    /**
     * 时间戳转相差时间
     */
    fun awayNowDate4UnixTime(timeStr: String, maxDay: Int = 10): String {
        if (TextUtils.isEmpty(timeStr)) {
            return ""
        }
        // Throws NumberFormatException if the text is not a whole number.
        val time = java.lang.Long.parseLong(timeStr)
        val a = System.currentTimeMillis() - time
        val day = 1000 * 60 * 60 * 24
        val hour = 1000 * 60 * 60
        val minute = 1000 * 60
        var showTime: String
        // Checks run from the longest unit down, using integer division: 3 h 30 min gives 3 小时前,
        // ten or more days gives the date, and a future time falls through to 刚刚.
        if (a >= day.toLong() * maxDay) {
            showTime = date4UnixTime(time, "yyyy-MM-dd")
        } else {
            if (a >= day) {
                showTime = (a / day).toString() + " 天前"
            } else {
                if (a >= hour) {
                    showTime = (a / hour).toString() + " 小时前"
                } else {
                    if (a >= minute) {
                        showTime = (a / minute).toString() + " 分前"
                    } else {
                        showTime = "刚刚"
                    }
                }
            }
        }
        return showTime
    }


}
