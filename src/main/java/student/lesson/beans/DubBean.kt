/*
 * Describes one dub entry; equality and hashing use only typeId and realDubs, not the video
 * fields.
 */
package student.lesson.beans

data class DubBean(
    val typeId: Int,
    val realDubs: String?
) {
    var videoId =0
    var videoName = ""
    var coverImg = ""
}
