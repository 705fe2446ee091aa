/*
 * Holds the report data: counts of words, sentences and open-mouth practice, the study time, and
 * optional per-item record lists.
 */
package student.lesson.v2.enlighten.lesson.dialog

data class LearnReportResponse(
        val openMouthNum: Int,
        val userStudyWordRecordList: List<WordAndSentenceItem>?,
        val wordNum: Int,
        val userStudySentenceRecordList: List<WordAndSentenceItem>?,
        val sentenceNum: Int,
        val studyTime: Long
)
