/*
 * Holds two image URLs, either of which may be null.
 */
package lib.student.beans

data class ActivityGifUrl(
    val homework_hello_1: String?,
    val homework_speak_1: String?
)
