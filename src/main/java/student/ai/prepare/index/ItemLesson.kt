/*
 * Describes one lesson; hasFinish is true only when lessonStatus is 1, and every other value
 * counts as unfinished.
 */
package student.ai.prepare.index

data class ItemLesson(
        val lessonId: Int,
        val lessonName: String?,
        val lessonContent: String?,
        val lessonImg: String?,
        val lessonStatus: Int) {

    val hasFinish: Boolean
        get() = lessonStatus == 1
}
