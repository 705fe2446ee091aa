/*
 * Holds one day's sign-in entry: status 1 is signed, 2 needs signing, and any other value is
 * neither.
 */
package student.user.v2.sign

data class SignItem(
        val dayNum:String?,  //日期：周一 周二等
        val signStatus:Int,  //签到状态
        val rewardNum:Int,   //数量
        val iconUrl:String?  //图标
){
    fun isSign():Boolean{
        return signStatus == 1
    }

    val isNeedSign: Boolean @JvmName("isNeedSignValue") get() = isNeedSign()

    fun isNeedSign():Boolean{
        return signStatus == 2
    }
}
