/*
 * Declares the Retrofit endpoints for homework lists, homework details and results, and the user's
 * class and user data, reached through ApiManage.homeworkApi(). Each method posts a form-encoded
 * body to a fixed path and returns an RxJava Observable of a ServiceData wrapper around the result
 * bean.
 */
package student.lesson.net

import io.reactivex.Observable

import lib.common.net.ServiceData

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

import student.lesson.beans.GradeBean
import student.lesson.beans.HomeworkDetailBean
import student.lesson.beans.HomeworkListBean
import student.lesson.beans.HomeworkresultBean
import student.lesson.beans.UserData

interface HomeworkApi {

    /**
     * Unlike the other calls, this one sends no appid, only sid and homeworkId.
     */
    @FormUrlEncoded
    @POST("/student/getUserHomeworkInfo")
    fun getHomeworkDetailInfo(
        @Field("sid") sId: String?,
        @Field("homeworkId") homeworkId: String?
    ): Observable<ServiceData<HomeworkDetailBean>>

    /**
     * Kotlin callers may leave out type, in which case 0 is posted.
     */
    @FormUrlEncoded
    @POST("/student/homework/v1/getUserHomeworkList")
    fun getHomeworkList(
        @Field("appid") appId: String?,
        @Field("sid") sId: String?,
        @Field("classId") classId: String?,
        @Field("type") type: Int = 0
    ): Observable<ServiceData<HomeworkListBean>>

    /**
     * 获取班级作业列表
     */
    @POST("/teacher/getClassHomeworkList")
    @FormUrlEncoded
    fun getHomeworkList4Grade(
        @Field("appid") appId: String?,
        @Field("classId") classId: String?,
        @Field("sid") sId: String?
    ): Observable<ServiceData<HomeworkListBean>>

    /**
     * The four ids are Int, so they are posted as decimal text; for example, bookId 12 becomes
     * bookId=12.
     */
    @FormUrlEncoded
    @POST("/student/homework/v1/getUserHomeworkAnalysis")
    fun getHomeworkResult(
        @Field("appid") appId: String?,
        @Field("sid") sId: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int,
        @Field("lessonId") lessonId: Int,
        @Field("homeworkId") homeworkId: Int
    ): Observable<ServiceData<HomeworkresultBean>>

    /**
     * Takes the same fields and returns the same bean as getHomeworkList4Grade, but posts to a
     * different path.
     */
    @POST("/student/course/v1/getBaoWeiClassHomeworkList")
    @FormUrlEncoded
    fun getNewHomeworkList4Grade(
        @Field("appid") appId: String?,
        @Field("classId") classId: String?,
        @Field("sid") sId: String?
    ): Observable<ServiceData<HomeworkListBean>>

    /** 用户当前班级 */
    @FormUrlEncoded
    @POST("/student/grade/getUserClass")
    fun getUserClass(@Field("appid") appId: String, @Field("sid") sid: String): Observable<ServiceData<GradeBean>>

    /**
     * Both fields are non-null here, unlike the nullable ones in the list calls above.
     */
    @FormUrlEncoded
    @POST("/student/homework/getUserInfo")
    fun getUserInfo(@Field("appid") appId: String, @Field("sid") sid: String): Observable<ServiceData<UserData>>
}
