/*
 * Carries a single integer practiceId, which alone decides equality.
 */
package student.lesson.beans

data class SubsResultBean(val practiceId: Int)
