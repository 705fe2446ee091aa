/*
 * One word entry: its text, picture and audio URLs, order and timestamps.
 */
package student.lesson.v2.cartoon.beans

data class DataBeans(
    val bookId: String,
    val createTm: CreateTm,
    val id: String,
    val mp3Ur: String,
    val order: Int,
    val picUrl: String,
    val updateTm: UpdateTm,
    val word: String
)
