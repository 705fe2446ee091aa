/*
 * Carries a single value, quxueCoin, held as a string.
 */
package student.lesson.beans

data class SubmitBean(val quxueCoin: String)
