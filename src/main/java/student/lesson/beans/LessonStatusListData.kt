/*
 * Wraps a list of LessonStatusBean entries in one object.
 */
package student.lesson.beans

data class LessonStatusListData(
    val lessonList: ArrayList<LessonStatusBean>
)
