/*
 * Serializable copy of a dub video's details, so it can be passed in a Bundle. The secondary
 * constructor converts a VideoInfoBean, turning each subtitle entry into a SrtArrBean with the
 * same number, times and text.
 */
package student.user.bean

import java.io.Serializable

import lib.student.beans.dub.VideoInfoBean

/**
 * 配音视频详情(旧版)：字幕为 SrtArrBean，可放进 Bundle 传给配音页
 */
data class videoInfoBean(
    val videoId: Int,
    val title: String?,
    val videoUrl: String?,
    val soundUrl: String?,
    val srtArr: ArrayList<SrtArrBean>
) : Serializable {

    /** 由接口返回的视频详情得到 */
    constructor(info: VideoInfoBean) : this(info.videoId, info.title, info.videoUrl, info.soundUrl,
            info.srtArr.mapTo(ArrayList()) {
                SrtArrBean(it.number).apply {
                    startTime = it.startTime
                    endTime = it.endTime
                    // A null sentence or text becomes an empty string.
                    sentence = it.sentence ?: ""
                    text = it.text ?: ""
                }
            })
}
