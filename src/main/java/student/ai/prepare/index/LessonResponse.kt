/*
 * Carries a mutable list of ItemLesson entries as one response body.
 */
package student.ai.prepare.index

data class LessonResponse(
        val lessonList: MutableList<ItemLesson>)
