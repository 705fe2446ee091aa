/*
 * Update timestamp as separate calendar fields, plus raw time and timezone offset.
 */
package student.lesson.v2.cartoon.beans

data class UpdateTm(
    val date: Int,
    val day: Int,
    val hours: Int,
    val minutes: Int,
    val month: Int,
    val seconds: Int,
    val time: Long,
    val timezoneOffset: Int,
    val year: Int
)
