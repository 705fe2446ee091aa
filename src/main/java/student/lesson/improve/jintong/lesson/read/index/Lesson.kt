/*
 * Holds one lesson's star count, id, name, image URL and content.
 */
package student.lesson.improve.jintong.lesson.read.index

data class Lesson(
        val starNum:Int,
        val lessonId:Int,
        val lessonName:String?,
        val lessonUrl:String?,
        val lessonContent:String?
)
