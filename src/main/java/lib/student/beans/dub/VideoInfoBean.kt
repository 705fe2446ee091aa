/*
 * Describes one video: its sentence list, tags, text fields, media URLs and like data.
 */
package lib.student.beans.dub

data class VideoInfoBean(
    val srtArr: List<DubVideoSentenceItem>,
    val videoTagList: List<String>,
    val describe: String?,
    val coverImg: String?,
    val videoUrl: String?,
    val title: String?,
    val videoId: Int,
    val soundUrl: String?,
    val dubs: Int = 0,
    val realLikesNum: String?,
    val isLikes: Int
)
