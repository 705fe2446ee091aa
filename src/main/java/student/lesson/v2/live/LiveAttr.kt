package student.lesson.v2.live

data class LiveAttr(
        val id: Int,
        val coverImg: String?, //封面
        val video: String?, //播放url
        val playComment: String?, //播放状态描述
        val name: String?, //名称
        val liveTime: String?, //开课时间
        val playStatus: Int, //播放状态: 1开播；2未开播；3直播回放
        val timerSecond: Int, //如果是录播，返回录播播放时间
        val titleImg: String?, //标题背景图
        val status: Int, //	 0当前直播间今日没直播，1 有直播
        val shareUrl: String? //分享地址
) {
    /**
     * Only status 1 counts as having a live session; every other value reads as false.
     */
    val haveLive: Boolean
        get() = status == 1
}
