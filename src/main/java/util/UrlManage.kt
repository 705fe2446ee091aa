/*
 * Builds share and info page addresses by string concatenation. Some append their arguments as
 * query parameters, others return fixed addresses. The argument-less getDubShareUrl returns a
 * prefix that callers complete with an id.
 */
package util

import android.text.TextUtils

/**
 * A null classId or sectionId becomes "0", and so does a null or empty homeworkId; any other null
 * argument is concatenated as the text null.
 */
object UrlManage {

    //5.闯关分享H5页面
    fun homeworkShareUrl(uid: String?, classId: String?, lessonId: String?, sectionId: String?, levelId: String?, bookId: String?, homeworkId: String?): String = "http://recruit.eduapp.example/audioRoll/" + "?uid=" + uid + "&appid=1001" + "&classId=" + (classId ?: "0") + "&lessonId=" + lessonId + "&sectionId=" + (sectionId ?: "0") + "&homeworkId=" + (if (TextUtils.isEmpty(homeworkId)) "0" else homeworkId) + "&levelId=" + levelId + "&bookId=" + bookId

    //6.打卡分享H5页面
    fun getClockInShareUrl(classId: String?, studentUid: String?, teacherActivityId: String?, bookId: String?): String = "https://h5.student.eduapp.example/wechat1/" + "?classId=" + (classId ?: "0") + "&studentUid=" + studentUid + "&teacherActivityId=" + teacherActivityId + "&bookId=" + bookId

    //配音分享H5页面
    fun getDubShareUrl(userDubId: Int): String = "http://recruit.eduapp.example/sharedub/?userDubId=$userDubId"

    //邀请好友链接地址
    fun getShareInvitedFriendUrl(uid: String?): String = "http://recruit.eduapp.example/pointsSharing/index.html?uid=$uid#/"

    //邀请好友分享界面
    fun getInvitedFriendUrl(uid: String?): String = "http://recruit.eduapp.example/pointsSharing/index.html?uid=$uid#/inviteFriends"
    //精听分享H5页面
    fun getEarSongShareUrl(earId: Int): String = "http://recruit.eduapp.example/shareSong/index.html?earId=$earId#/"

    //积分使用规则H5页面
    fun getCoinUseRuleUrl(): String = "http://recruit.eduapp.example/pointsSharing/#/integralRule"

    //配音分享H5页面地址前缀
    fun getDubShareUrl(): String = "http://share.eduapp.example/dub/H5share.html?userDubId="

    //关注公众号领答案 获取学习分界面
    fun getFollowOfficialAccountUrl(): String = "http://recruit.eduapp.example/pointsSharing/#/officialAccount"

    //金桐二维码识别
    fun getJinTongListen(): String = "https://h5.student.eduapp.example/jintonglisten/index.html"

    // Property forms of the three getters above, as some callers read them.
    @get:JvmName("coinUseRuleUrlValue")
    val coinUseRuleUrl: String get() = getCoinUseRuleUrl()
    /**
     * Without this name, the default getter would compile to getDubShareUrl() and clash with the
     * no-argument function. The other two properties need it for the same reason.
     */
    @get:JvmName("dubShareUrlValue")
    val dubShareUrl: String get() = getDubShareUrl()
    /**
     * Kotlin reads these as properties, while Java callers see names such as
     * followOfficialAccountUrlValue().
     */
    @get:JvmName("followOfficialAccountUrlValue")
    val followOfficialAccountUrl: String get() = getFollowOfficialAccountUrl()
}
