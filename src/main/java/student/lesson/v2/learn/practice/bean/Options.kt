/*
 * Holds one answer option: its id, optional text and word id.
 */
package student.lesson.v2.learn.practice.bean

data class Options(
    val id: Int,
    val option: String?,
    val wordId: Int
)
