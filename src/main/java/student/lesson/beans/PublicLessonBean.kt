/*
 * Lesson record; data-class equality and copy consider only lessonId, never name or type.
 */
package student.lesson.beans

data class PublicLessonBean(
    //课id
    val lessonId: Int
) {
    //课名称
    var lessonName: String = ""
    //类型
    var lessonType: Int = -1
}
