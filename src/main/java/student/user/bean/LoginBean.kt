package student.user.bean

/**
 * 用户登录后信息
 */
data class LoginBean(
        val sid: String) {

    //是否需要完善资料
    val isNeedPerfect: Boolean
        get() = perfectStatus == 0

    var phone: String = ""
    /**
     * The default 0 makes isNeedPerfect true until a nonzero status is set.
     */
    var perfectStatus: Int = 0
}
