/*
 * Holds one picture-book entry for a multi-type list: itemStyle, which defaults to STYLE_LEFT, is
 * returned as itemType so the adapter chooses a layout, and isToday is a mutable flag set after
 * construction.
 */
package student.lesson.v2.cartoon.beans

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * <p>絵本集　bean</p>
 */

data class DataBean(
    val activityId: String,
    val bookDayUrl: String,
    val bookTitle: String,
    val bookUrl: String,
    val createTm: CreateTm,
    val id: String,
    val isExcellent: Int,
    @get:JvmName("isLookStatusValue") val isLookStatus: Int,
    val isPublish: Int,   //发布状态
    val order: Int,
    val status: Int,
    val teacherComments: String,
    val totalPages: Int,
    val updateTm: UpdateTm,
    var itemStyle: Int = STYLE_LEFT
) : MultiItemEntity {
    /**
     * JvmName renames the property accessors so that on the JVM they do not clash with the
     * isToday() and setToday() functions below.
     */
    @get:JvmName("isTodayValue") @set:JvmName("assignToday")
    var isToday: Boolean = false

    fun isLookStatus(): Int = isLookStatus

    fun isToday(): Boolean {
        return isToday
    }

    fun setToday(today: Boolean) {
        isToday = today
    }

    override val itemType: Int
        get() = itemStyle

    companion object {
        const val STYLE_LEFT = 1
        const val STYLE_RIGHT = 2

        const val IS_CLOCK = 0
        const val OPEN_NOT_START = 1
        const val OPEN_AND_START = 2
        const val START_AND_FOLLOW = 3 //没有完成
        const val IS_COMPLETED = 4 // 已完成


    }
}
