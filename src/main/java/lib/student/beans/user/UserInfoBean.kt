package lib.student.beans.user

import java.io.Serializable

/**
 * Only userName and goodsId take part in equals, hashCode and copy; the body fields are skipped.
 */
data class UserInfoBean(
    /**
     * 名字
     */
    val userName: String,
    /**
     * 字段跳页面（0：单独商品页、1：VIP 页面，APP 端跳转型）
     */
    val goodsId: Int

) : Serializable {
    //是否绑定微信公众号
    var isBindOfficialAccount: Boolean = false
    //消息中心未读消息数
    var messageCount: Int = 0
    //专属课程测评状态：（0未开启、1未测评、2已测评）
    var testStatus: Int = 0
    //用户头像
    var userIcon: String = ""
    //性别：（1 男，2 女，-1未知）
    var userSex: Int = -1
    //用户的年级 （1 小学、2 初中、3 高中 -1未知）
    var grade: Int = -1

    //渠道名称（默认展示在"学习伴侣"首页下拉过程使用）
    var channelName: String = ""
    //渠道角标（默认展示在"学习伴侣"首页下拉过程使用）
    var channelNewLogo: String = ""

    /**
     * 趣学币总余额
     */
    var quxueCoin: String = ""
    /**
     * 公告内容
     */
    var encourage: String = ""

    //用户账户id
    var uid: String = ""

    /**
     * Defaults to 1, so a payload without this field reads as having a password set.
     */
    private var hasSetPassword = 1
    fun isSetPassword(): Boolean {
        // Any value other than 1, such as 0, means no password.
        return hasSetPassword == 1
    }
    val isSetPassword: Boolean @JvmName("isSetPasswordValue") get() = isSetPassword()

}
