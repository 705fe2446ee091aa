/*
 * Retrofit service of the student common endpoints: the form-encoded POSTs return Observables of
 * ServiceData for Rx callers, while downloadFile returns a plain Call whose body is streamed, not
 * buffered in memory.
 */
package lib.student.net

import io.reactivex.Observable
import lib.common.net.ServiceData
import lib.student.beans.OSSBean
import lib.student.beans.PopResponse
import lib.student.beans.upgrade.VersionBean
import lib.student.beans.user.UserData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 学生端公共接口：用户信息、版本、弹窗、OSS 桶、文件下载。
 */
interface CommonApi {

    @FormUrlEncoded
    @POST("/student/common/getUserInfo")
    fun getUserInfo(@Field("sid") sid: String?): Observable<ServiceData<UserData>>

    /**
     * The default applies to Kotlin callers only; Java calls must pass os.
     */
    @FormUrlEncoded
    @POST("/student/common/getVersionInfo")
    fun getVersionInfo(@Field("os") os: Int = 1): Observable<ServiceData<VersionBean>>

    @FormUrlEncoded
    @POST("/student/common/getPopDialogContent")
    fun getPopDialogContent(@Field("sid") sid: String?, @Field("uid") uid: String?): Observable<ServiceData<PopResponse>>

    @FormUrlEncoded
    @POST("/account/utils/getAliyunBucket")
    fun getAliBucket(
        @Field("type") type: Int,
        @Field("sid") sid: String,
        @Field("isFormalServer") isFormalServer: Int
    ): Observable<ServiceData<OSSBean>>

    /** 按完整地址下载文件，边下边写 */
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>
}
