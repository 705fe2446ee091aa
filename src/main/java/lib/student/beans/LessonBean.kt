/*
 * Lesson record; lessonName alone is reassignable, every other field fixed.
 */
package lib.student.beans

data class LessonBean(
    val lessonId: String,
    var lessonName: String?,
    val lessonTitle: String?,
    val lessonImg: String?,
    val sectionId: String?,
)
