/*
 * Holds a list of LevelBean entries together with a separate bookId.
 */
package student.lesson.beans

data class LevelListData(
    val levelList: ArrayList<LevelBean>,
    val bookId: String
)
