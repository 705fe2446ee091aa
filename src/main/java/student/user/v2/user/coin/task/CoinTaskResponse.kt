/*
 * Carries the balance, invite reward, follow status and task rows returned for the coin center
 * screen.
 */
package student.user.v2.user.coin.task

data class CoinTaskResponse (val coin: String?,
                             val inviteCoin: String?,
                             val bindStatus: Int,
                             val myTaskList: List<TaskItem>) {
    // bindStatus 为 1 表示已关注公众号
    fun isBindOfficialAccount(): Boolean {
        return bindStatus == 1
    }
}
