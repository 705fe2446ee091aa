/*
 * Wraps a nullable list of RankingBean entries, so readers must handle null.
 */
package student.grade.beans

data class RankingListBean (
    val orderList: ArrayList<RankingBean>?,
)
