/*
 * Wraps one non-null audio URL string in a data class.
 */
package student.lesson.beans

data class UploadAudioData(
    val audioUrl: String
)
