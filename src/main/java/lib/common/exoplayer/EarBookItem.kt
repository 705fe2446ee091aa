/*
 * Carries one book's level, display fields, coin count and nullable list of EarSongItem tracks.
 */
package lib.common.exoplayer

data class EarBookItem(
    val bookId: Int,
    val levelId: Int,
    val levelName: String?,
    val className: String?,
    val bgImgUrl: String?,
    val bookName: String?,
    val collectCount: String?,
    val coin: Int,
    val songs: java.util.ArrayList<EarSongItem>?
)
