/*
 * Holds one recommended entry, identified by its book, level and lesson ids.
 */
package student.grade.tab.index

data class Recommend(
    val bookId: Int,
    val levelId: Int,
    val lessonId: Int,
    val bookName: String?,
    val levelName: String?,
    val lessonName: String?,
    val lessonTitle: String?,
    val status: Int,
    val type: Int,
    val itemName: String?
) {
    /**
     * True only when status is exactly 1; 0 or any other value gives false.
     */
    val hasNewMessage: Boolean
        get() = status == 1

    companion object {
        const val TYPE_PREPARE = 2
        const val TYPE_AI_TEACHER = 3
        const val TYPE_CORRECT = 4
        const val TYPE_ACTIVITY = 5
    }
}
