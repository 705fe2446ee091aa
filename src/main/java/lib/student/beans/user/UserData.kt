/*
 * Holds account summary values; userInfo and encourage are set after construction and stay out of
 * equals and hashCode.
 */
package lib.student.beans.user

data class UserData(
    /**
     * 趣学币总余额
     */
    val quxueCoin: String,
    /**
     * 消息中心未读消息数
     */
    val messageCount: Int,
    /**
     * 绑定状态（用于个人中心跳转页面：0否、1是）
     */
    val bindStatus: Int
) {
    //个人信息
    var userInfo: UserInfoBean? = null

    //公告内容
    var encourage: String = ""
}
