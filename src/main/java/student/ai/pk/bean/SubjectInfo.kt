/*
 * Holds one question's stems, media, answer and options, plus mutable per-round state.
 */
package student.ai.pk.bean

data class SubjectInfo(
    val stemsAudio: String,
    val stems: String,
    val stemsImage: String,
    val answer: Int,
    var pkerUsedTime: Int,
    var pkerAnswer: Int,
    val options: MutableList<SubjectOptions>
) {
    /**
     * Declared in the class body, so equals, hashCode and copy ignore this field and the two below
     * it.
     */
    var currentScore = 0

    var currentUserTime = 10

    var currentSelectAnswerId = 0
}
