/*
 * Holds one practice question's text, media and choices, with the user's answer attached after the
 * item is built.
 */
package student.lesson.v2.learn.practice.bean

data class SentencePracticeItem(
    val stems: String?,
    val stemsAudio: String?,
    val audio: String?,
    val answer: String?,
    val stemsImage: String?,
    val requirement: String?,
    val practiceId: Int,
    val subjectType: Int,
    val practiceType: Int = 0,
    val options: List<Options>?,
    val optionStems: List<SubjectType12Item>?,
    val answerArr: List<Int>?,
    val dataArr: List<SubjectType12Item>?,
    val labelName: String?,
) {
    /**
     * Starts null; because it is declared outside the constructor, it is left out of equals,
     * hashCode, toString and copy.
     */
    var userAnswer: UserAnswer? = null
}
