/*
 * Holds one word practice item. labelName is the only field that may be null.
 */
package student.lesson.beans

data class Part1Bean(
    val word: String,
    val comment: String,
    val audio: String,
    val wordImg: String,
    val practiceId: String,
    val labelName: String?
)
