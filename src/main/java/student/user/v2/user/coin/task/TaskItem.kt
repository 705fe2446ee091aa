/*
 * Describes one task row: display text and image, a type that picks the destination screen, a
 * finish status, and ids passed to the AI and reading screens.
 */
package student.user.v2.user.coin.task

data class TaskItem(val taskName: String?,
                    val taskCoin: String?,
                    val image: String?,
                    val taskButton: String?,
                    val taskType: Int,
                    val finishStatus: Int,
                    val bookId: Int,
                    val levelId: Int,
                    val classId: String?) {
    // finishStatus 为 1 表示已完成
    val isFinished: Boolean
        get() = finishStatus == 1

    /**
     * These are the taskType values the activity's row-button switch handles; any other value
     * makes the button do nothing.
     */
    companion object {
        const val TASK_TYPE_SIGN = 1
        const val TASK_TYPE_DUB = 2
        const val TASK_TYPE_EAR = 3
        const val TASK_TYPE_AI = 4
        const val TASK_TYPE_ACTIVITY = 5
    }
}
