/*
 * Retrofit builds the implementation of these /student/system endpoints from the annotations.
 * Every POST is form-encoded, so each @Field becomes a form body field. submitLearnDuration
 * returns a Call that the caller executes or enqueues; the other methods return RxJava
 * Observables. Every response body is wrapped in ServiceData.
 */
package lib.common.api.inter

import io.reactivex.Observable
import lib.common.bean.UploadLogResult
import lib.common.net.EmptyData
import lib.common.net.ServiceData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 系统接口：学习时长、学习反馈、日志与评测统计上报。
 */
interface SystemApi {

    /** 上报学习时长（秒），date 如 "2023-3-9"；用户由请求头 uid 识别 */
    @FormUrlEncoded
    @POST("/student/system/submitLearnDuration")
    fun submitLearnDuration(@Field("date") date: String, @Field("duration") duration: Int): Call<ServiceData<Any?>>

    @GET("/student/system/queryLearnFeedbackList")
    fun queryLearnFeedbackList(): Observable<ServiceData<List<String>>>

    /**
     * Each map entry is sent as one form field; Retrofit rejects a null value in the map when it
     * builds the request.
     */
    @FormUrlEncoded
    @POST("/student/system/submitLearnFeedback")
    fun submitLearnFeedback(@FieldMap params: Map<String, Any?>): Observable<ServiceData<String>>

    @FormUrlEncoded
    @POST("/student/system/uploadAndroidLog")
    fun uploadAndroidLog(
        @Field("phone") phone: String,
        @Field("logTime") logTime: String,
        @Field("logUrl") logUrl: String,
        @Field("type") type: Int,
        @Field("token") token: String
    ): Observable<ServiceData<UploadLogResult>>

    @FormUrlEncoded
    @POST("/student/system/uploadLanvatiaScoreStatistical")
    fun uploadLanvatiaScoreStatistical(
        @Field("successCount") successCount: Int,
        @Field("errorCount") errorCount: Int,
        @Field("appKey") appKey: String
    ): Observable<ServiceData<EmptyData>>
}
