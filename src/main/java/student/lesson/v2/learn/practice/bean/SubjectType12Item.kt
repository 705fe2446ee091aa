/*
 * Holds one sub-question's stem, answer and options, nested inside a practice item.
 */
package student.lesson.v2.learn.practice.bean

data class SubjectType12Item(
    val stems: String?,
    val answer: String?,
    val option: List<Options>?
)
