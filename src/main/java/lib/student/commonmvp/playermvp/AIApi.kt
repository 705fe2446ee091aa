package lib.student.commonmvp.playermvp

import io.reactivex.Observable
import lib.common.exoplayer.EarBookItem
import lib.common.net.ServiceData
import lib.student.utils.LearnTaskUtil
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The AI endpoints the shared player and the learn-task cards use.
 */
interface AIApi {

    /**
     * 每日磨耳朵歌曲（首页悬浮播放器）
     */
    @FormUrlEncoded
    @POST("student/v2/getAiDailyEars")
    fun getAiDailyEars(
        @Field("sid") sid: String,
        @Field("classId") classId: String
    ): Observable<ServiceData<EarBookItem>>

    /**
     * 完成学习卡上的一个节点，首次完成时 isFirst 为 1
     */
    @FormUrlEncoded
    @POST("/student/ai/card/v1/finishFlowCardNode")
    fun finishFlowCardNode(
        @Field("sid") sid: String,
        @Field("cardId") cardId: String,
        @Field("btnId") btnId: String
    ): Observable<ServiceData<LearnTaskUtil.BaseString>>
}
