/*
 * Maps a score to a star count from 0 to 3.
 */
package util

object NewOrientalUtil {

    //百分制分数转星级，范围外的分数按1星处理
    fun getStarNumByScore(score: Int): Int {
        // For example, 9 gives 0, 69 gives 2, 70 gives 3, and 101 gives 1.
        return when (score) {
            in 0..9 -> 0
            in 10..29 -> 1
            in 30..69 -> 2
            in 70..100 -> 3
            else -> 1
        }
    }
}
