/*
 * Holds a practice session's outcome: time, answer and audio lists, and a recording URL.
 * averageScore and userAnswerList are assigned after construction.
 */
package student.lesson.v2.learn

import student.lesson.v2.learn.practice.bean.UserAnswer

data class PracticeResult(
    val learnTime: Long,
    val results: MutableList<String>?,
    val audioMarks: MutableList<String>?,
    val audioUrls: List<String>?,
    val practiceIds: MutableList<String>?,
    val userRecordUrl: String?,
) {
    var averageScore: Int = 0
    var userAnswerList: List<UserAnswer>? = null
}
