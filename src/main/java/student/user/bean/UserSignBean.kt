/*
 * Carries sign-in data as a per-day Int list, two status codes and a day count; pic and today are
 * declared in the body, so equals, hashCode and copy ignore them.
 */
package student.user.bean

data class UserSignBean(
    val signInInfo: ArrayList<Int>,        // Á≠æÂà∞ÊÉÖÂÜµ
    val receiveStatus: Int,     // Á≠æÂà∞Â•ñÂä±È¢ÜÂèñÁä∂ÊÄÅ 0-Êú™È¢ÜÂèñÔºå1-Â∑≤È¢ÜÂèñÔºå2-‰ªäÊó•Â∑≤Á≠æÂà∞
    val signInStatus: Int,        //ÊòØÂê¶Á≠æÂà∞,1Á≠æÂà∞0Êú™Á≠æÂà∞
    val receiveSignInDays: Int       //È¢ÜÂèñÁ≠æÂà∞Â•ñÂä±ÁöÑÊó•Êúü
) {
    var pic = ""
    var today = ""
}
