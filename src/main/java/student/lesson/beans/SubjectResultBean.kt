/*
 * Holds the result of answering a subject as strings. Only useTime, results and practiceIds count
 * in the data-class equals, hashCode, copy and toString; the homework, audio, recording and part
 * fields are set later.
 */
package student.lesson.beans

data class SubjectResultBean(val useTime: String, @set:JvmName("resultsValue") var results: String, @set:JvmName("practiceIdsValue") var practiceIds: String) {
    var isHomework: Boolean = false
    @set:JvmName("audioMarksValue") var audioMarks: String = ""
    @set:JvmName("audioUrlsValue") var audioUrls: String = ""
    @set:JvmName("userRecordUrlValue") var userRecordUrl: String = ""
    var homeworkId: String = ""
    @set:JvmName("partIdValue") var partId: String = ""

    // Java 形式的 setter（调用方以 setXxx(...) 写入）
    fun setResults(value: String) { results = value }
    fun setPracticeIds(value: String) { practiceIds = value }
    fun setAudioMarks(value: String) { audioMarks = value }
    fun setAudioUrls(value: String) { audioUrls = value }
    fun setUserRecordUrl(value: String) { userRecordUrl = value }
    fun setPartId(value: String) { partId = value }
}
