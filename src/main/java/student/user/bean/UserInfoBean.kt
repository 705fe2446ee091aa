package student.user.bean

import java.io.Serializable

/**
 * Only userName counts for equality. A value of -1 marks userSex or grade as unset.
 */
data class UserInfoBean(
    val userName: String   //用户名称
) : Serializable {
    var userPhone: String = "" //用户电话
    var userIcon: String = "" //用户头像
    var userSex: Int = -1 //用户性别
    var quxueCoin: String = "" //个人学币
    var messageCount: Int = 0 //未读消息条数

    var grade: Int = -1 //班级id
    var channelName: String = ""//班级名称 素材频道
    var channelLogo: String = ""//频道logo


}
