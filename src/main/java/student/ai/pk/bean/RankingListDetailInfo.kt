/*
 * Holds a single ranking entry: head image, name, topNum and score.
 */
package student.ai.pk.bean

data class RankingListDetailInfo(
    val headImg: String,
    val name: String,
    val topNum: Int,
    val score: Int
)
