/*
 * Holds a dialog sentence with its audio, speaker and practice id.
 */
package student.lesson.beans

data class Part5Bean(
        val audio: String,
        val dialogSentenceSeq: String,
        val sentence: String,
        val sentenceComment: String,
        val role: String,
        val roleHeadIcon: String,
        val time: String,
        val practiceId: String
) {
    /**
     * Body properties stay out of equals, hashCode and copy.
     */
    var scroe = ""
    var voiceFile = ""
    var subjectType = 0
}
