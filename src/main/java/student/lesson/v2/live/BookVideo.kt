package student.lesson.v2.live

/**
 * isLock is an integer flag from the response, not a Boolean.
 */
data class BookVideo(
        val id: Int,
        val coverImg: String?, //封面
        val video: String?, //播放url
        val playComment: String?, //播放状态描述
        val name: String?, //名称
        val timerSecond: Int, //如果是录播，返回录播播放时间
        val titleImg: String?, //标题背景图
        val isLock: Int //是否是登录才能查看
)
