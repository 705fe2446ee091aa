/*
 * Holds video and audio fields. sentenceContent is set after construction and is left out of
 * equals.
 */
package student.lesson.beans

data class Part3Bean(
    val video: String,
    val videoTime: String,
    val audio: String,
    val audioTime: String
) {
    var sentenceContent: Part8Bean? = null
}
