package student.user.bean

/**
 * 日历Bean
 */
data class CalendarBean(val dayName: String,
                        var isSign: Boolean,
                        val isCurrentMonth: Boolean,
                        val isToDay: Boolean)
