/*
 * Wraps the studyTarget list of LessonTargetBean entries in one object.
 */
package student.lesson.beans

data class LessonTargetData(
    val studyTarget: ArrayList<LessonTargetBean>
)
