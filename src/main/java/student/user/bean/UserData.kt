/*
 * Holds the coin balance and the unread message count; userInfo stays null until it is set.
 */
package student.user.bean

data class UserData(
    val quxueCoin: String, //个人学币
    val messageCount: Int //未读消息条数
) {
    var userInfo: UserInfoBean? = null

}
