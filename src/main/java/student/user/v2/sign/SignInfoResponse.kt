/*
 * Carries the sign-in summary of coin total, streak, binding status and per-day items; the user
 * counts as bound only when bindStatus is exactly 1.
 */
package student.user.v2.sign

data class SignInfoResponse (
        val coin:Int,    //金币数量
        val signDay:Int,  //连续签到天数
        val bindStatus:Int,  //用户公众号绑定状态:0未绑定  1已绑定
        val inviteCoin:Int,  //累计邀请关注公众号数
        val studentSignList:List<SignItem>  //该用户的星期几签到状态
){
    //用户是否绑定公众号
    val isBindOfficialAccount: Boolean @JvmName("isBindOfficialAccountValue") get() = isBindOfficialAccount()

    fun isBindOfficialAccount() : Boolean{
        return bindStatus == 1
    }
}
