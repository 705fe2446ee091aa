/*
 * Lesson status record; equality uses only lessonId, and flags equal to 1 read as open or demo.
 */
package student.lesson.beans

data class LessonStatusBean(
    val lessonId: String
) {
    //0未开放 1已开放
    var lessonStatus = 0

    //体验课标识：0否 1是
    var isDemoLesson = 0

    //完成数
    var progress = 0

    var bookId = ""
    var levelId = ""
    var lessonName = ""
    var lessonTitle = ""
    var studyTime = ""
    var lessonContent = ""
    var lessonImg = ""

    /**
     * JvmName avoids a JVM signature clash with the isOpen() function.
     */
    val isOpen: Boolean @JvmName("isOpenValue") get() = isOpen()

    fun isOpen(): Boolean {
        return lessonStatus == 1
    }

    fun isDemoLesson(): Boolean {
        return isDemoLesson == 1
    }
}
