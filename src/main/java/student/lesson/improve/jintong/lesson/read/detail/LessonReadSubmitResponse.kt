/*
 * Holds the coins and star count returned after submitting a reading, each defaulting to zero.
 */
package student.lesson.improve.jintong.lesson.read.detail

data class LessonReadSubmitResponse(
    val quxueCoin: Int=0,
    val starNum:Int=0
)
