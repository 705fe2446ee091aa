/*
 * Holds a read-only DataBean list with string start/end times and state, plus three Int fields.
 */
package student.lesson.v2.cartoon.beans

data class ActivityMapBean(
        val dataList: List<DataBean>,
        val endTime: String,
        val hasAllDays: Int,
        val hasLastDays: Int,
        val isFinishAll: Int,
        val startTime: String,
        val state: String
)
