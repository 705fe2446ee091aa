/*
 * Holds one student's ranking fields plus a mutable list of further ranking entries.
 */
package student.ai.pk.bean

data class RankingListData(
    val headImg: String,
    val name: String,
    val topNum: Int,
    val score: Int,
    val studentRankList:MutableList<RankingListDetailInfo>
)
