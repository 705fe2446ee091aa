/*
 * Wraps a list of LessonReportBean entries in one object.
 */
package student.lesson.beans

data class LessonReportData(
    val reportList: ArrayList<LessonReportBean>
)
