/*
 * Declares the homework-path Retrofit endpoints for homework state, unlocked levels, home state
 * and user info. Each is a form-encoded POST that always sends appid and sid, adds book, level,
 * class or os fields where needed, and returns an Observable of ServiceData.
 */
package student.grade.net

import io.reactivex.Observable
import lib.common.net.ServiceData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import student.grade.beans.AllUnlockBean
import student.grade.beans.HomeBean
import student.grade.beans.Home_workBean
import student.grade.beans.UserData

/**
 * 旧版首页的作业与用户接口。
 */
interface HomeworkApi {

    /**
     * Book, level and class ids are all sent as strings.
     */
    @FormUrlEncoded
    @POST("/student/homework/getHomeWorkStata")
    fun getHomeWorkStata(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("bookId") bookId: String,
        @Field("levelId") levelId: String,
        @Field("classId") classId: String
    ): Observable<ServiceData<Home_workBean.ResultBean>>

    /**
     * Differs from GradeApi.getAllUnlock: it uses the homework path, requires appid and returns
     * AllUnlockBean.ResultBean.
     */
    @FormUrlEncoded
    @POST("/student/homework/getAllUnlock")
    fun getAllUnlock(@Field("appid") appId: String, @Field("sid") sid: String): Observable<ServiceData<AllUnlockBean.ResultBean>>

    /**
     * Returns HomeBean, the parts and their dubbing lists, for the given book, level, os and type.
     */
    @FormUrlEncoded
    @POST("/student/homework/getHomeState")
    fun getHomeState(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("bookId") bookId: String,
        @Field("levelId") levelId: String,
        @Field("os") os: String,
        @Field("type") type: String
    ): Observable<ServiceData<HomeBean>>

    @FormUrlEncoded
    @POST("/student/homework/getUserInfo")
    fun getUserInfo(@Field("appid") appId: String, @Field("sid") sid: String): Observable<ServiceData<UserData>>
}
