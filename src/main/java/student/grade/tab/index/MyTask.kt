/*
 * Holds one task entry with homework, book, level and lesson fields; the type field picks which
 * kind of entry it is.
 */
package student.grade.tab.index

data class MyTask(
    val homeworkId: Int = 0,
    val homeworkName: String?,
    val endTime: String?,
    val homeworkStatus: Int,
    val type: Int, // 1:作业, 2:备课, 3:AI老师, 0:课前预习, -1:占位数据
    val itemName: String?,
    val bookName: String?,
    val levelName: String?,
    val lessonName: String?,
    val lessonTitle: String?,
    val bookId: Int,
    val lessonId: Int,
    val levelId: Int,
    val placeholderId: Int,
    val homeworkType: Int // 作业类型
) {
    /**
     * Allowed values for type; 2 and 3 match the same kinds in Recommend, and -1 marks a
     * placeholder entry.
     */
    companion object {
        const val TYPE_PLACEHOLDER = -1
        const val TYPE_LESSON_PREPARE = 0
        const val TYPE_HOMEWORK = 1
        const val TYPE_PREPARE = 2
        const val TYPE_AI_TEACHER = 3
    }
}
