/*
 * Wraps the list of lesson sections returned for one lesson.
 */
package student.lesson.improve.jintong.lesson.read.detail

data class LessonDetailResponse(
    val courseDialogContentList: List<LessonDetail>?
)
