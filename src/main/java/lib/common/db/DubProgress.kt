package lib.common.db

/**
 * An unfinished dubbing draft: the video, its percentage recorded and the recorded sentences as
 * JSON. id is 0 until the row is stored.
 */
class DubProgress(
    var uid: String?,
    var videoId: Int,
    var typeId: Int,
    var title: String?,
    var coverImg: String?,
    var progress: Int,
    var sentenceInfo: String?
) {
    /**
     * insertDubProgress sets this. Update and delete match rows only by this id.
     */
    var id: Long = 0
}
