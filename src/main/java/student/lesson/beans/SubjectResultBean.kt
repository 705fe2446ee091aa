package student.lesson.beans

/**
 * Only useTime, results and practiceIds count in equals, hashCode and copy; body properties are
 * ignored.
 */
data class SubjectResultBean(val useTime: String, var results: String, var practiceIds: String) {
    var isHomework: Boolean = false
    var audioMarks: String = ""
    var audioUrls: String = ""
    var userRecordUrl: String = ""
    var homeworkId: String = ""
    var partId: String = ""
}
