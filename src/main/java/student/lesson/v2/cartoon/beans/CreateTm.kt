/*
 * Stores calendar and clock parts as separate Ints beside a single Long time value and an Int
 * timezoneOffset.
 */
package student.lesson.v2.cartoon.beans

data class CreateTm(val date: Int,
                    val day: Int,
                    val hours: Int,
                    val minutes: Int,
                    val month: Int,
                    val seconds: Int,
                    val time: Long,
                    val timezoneOffset: Int,
                    val year: Int
                    )
