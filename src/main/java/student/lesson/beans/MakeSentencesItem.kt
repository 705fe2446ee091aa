/*
 * Option text may be null; isSelect starts false and stays mutable.
 */
package student.lesson.beans

data class MakeSentencesItem(
    val wordId: Int, val option: String?, val position: Int, var isSelect: Boolean = false
)
