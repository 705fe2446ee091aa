/*
 * Declares the Retrofit endpoints for classes, unlocked books, home page data, learning cards,
 * rankings and activities. Every method is a form-encoded POST whose arguments are sent under
 * their @Field names, and each returns an RxJava Observable of a ServiceData wrapper around the
 * typed payload. Most calls identify the user by sid; some also send appid, and several narrow the
 * request by classId, bookId and levelId.
 */
package student.grade.net

import io.reactivex.Observable
import lib.common.net.EmptyData
import lib.common.net.ServiceData
import lib.student.beans.IndexStyle1LearnCard
import lib.student.beans.IndexStyle1LearnTaskList
import lib.student.beans.OSSBean
import lib.student.beans.PublicResourceResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import student.grade.beans.AddClassBean
import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.beans.GradeDetailBean
import student.grade.beans.MoreActivityBean
import student.grade.beans.RankingListBean
import student.grade.tab.index.ExpireBookResponse
import student.grade.tab.index.HomePageInfoResponse
import student.grade.tab.indexstyle1.ServerSelectClassData
import student.lesson.beans.IndexStyle1QuickEntryList
import student.lesson.beans.UserAllClass

/**
 * 班级与首页接口：班级、解锁教材、首页信息、学习卡、排行、活动。
 */
interface GradeApi {

    /** classId 为 "0" 时取用户当前班级 */
    @FormUrlEncoded
    @POST("/student/grade/getUserClass")
    fun getUserClass(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("classId") classId: String = "0"
    ): Observable<ServiceData<GradeBean>>

    /**
     * Returns UserAllClass; HomeworkApi has its own getAllUnlock under the homework path with a
     * different result type.
     */
    @FormUrlEncoded
    @POST("/student/grade/getAllUnlock")
    fun getAllUnlock(@Field("sid") sid: String?): Observable<ServiceData<UserAllClass>>

    /** 首页（风格1）换班级用的全部班级，按教材分组 */
    @FormUrlEncoded
    @POST("/student/grade/getAllClassData")
    fun getAllClassData(@Field("sid") sid: String?): Observable<ServiceData<ServerSelectClassData>>

    /**
     * Looks up one class by id and returns AddClassResponse, the type TabIndexFragment shows in
     * its join confirmation dialog.
     */
    @FormUrlEncoded
    @POST("/student/grade/getUserClassInfo")
    fun getUserClassInfo(@Field("sid") sid: String?, @Field("classId") classId: String?): Observable<ServiceData<AddClassResponse>>

    /**
     * Joins a class from a scanned code; TabIndexFragment reads classId and ran from the scanned
     * code's query parameters.
     */
    @FormUrlEncoded
    @POST("/student/grade/scanQRAddClass")
    fun scanQRAddClass(
        @Field("sid") sid: String?,
        @Field("classId") classId: String?,
        @Field("ran") ran: String?
    ): Observable<ServiceData<AddClassBean>>

    /**
     * Joins a class by id and returns the class as GradeBean, the same payload type as
     * getUserClass.
     */
    @FormUrlEncoded
    @POST("/student/grade/userAddClass")
    fun userAddClass(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("classId") classId: String
    ): Observable<ServiceData<GradeBean>>

    /**
     * Returns the students of one class as GradeDetailBean; all three fields are non-nullable
     * here.
     */
    @FormUrlEncoded
    @POST("/student/grade/getUserClassStudent")
    fun getUserClassStudent(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("classId") classId: String
    ): Observable<ServiceData<GradeDetailBean>>

    /** 用卡号和密码解锁教材等级 */
    @FormUrlEncoded
    @POST("/student/grade/unlockLevel")
    fun unlockLevel(
        @Field("sid") sid: String,
        @Field("classId") classId: String,
        @Field("account") account: String,
        @Field("password") password: String,
        @Field("bookId") bookId: String,
        @Field("levelId") levelId: String
    ): Observable<ServiceData<EmptyData>>

    /**
     * Returns the books whose access is expiring for this user, as ExpireBookResponse.
     */
    @FormUrlEncoded
    @POST("/student/grade/getExpireBook")
    fun getExpireBook(@Field("sid") sid: String?): Observable<ServiceData<ExpireBookResponse>>

    /**
     * bookId and levelId are sent as Int here, while the ranking calls send them as String; sid
     * and classId are nullable.
     */
    @FormUrlEncoded
    @POST("/student/grade/getHomePageInfo")
    fun getHomePageInfo(
        @Field("sid") sid: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int,
        @Field("classId") classId: String?
    ): Observable<ServiceData<HomePageInfoResponse>>

    /**
     * Returns the public resource settings that TabIndexFragment stores, requested per os, app
     * version and class.
     */
    @FormUrlEncoded
    @POST("/student/grade/getPublicResource")
    fun getPublicResource(
        @Field("sid") sid: String,
        @Field("os") os: String,
        @Field("classId") classId: String,
        @Field("version") version: String
    ): Observable<ServiceData<PublicResourceResponse>>

    /**
     * Returns the quick entry list for the style-1 home page.
     */
    @FormUrlEncoded
    @POST("/student/grade/getQuickEntry")
    fun getQuickEntry(@Field("sid") sid: String?): Observable<ServiceData<IndexStyle1QuickEntryList>>

    /** 首页（风格1）的学习卡列表 */
    @FormUrlEncoded
    @POST("/student/grade/getIndexStyle1TaskList")
    fun getIndexStyle1TaskList(
        @Field("sid") sid: String?,
        @Field("classId") classId: String?
    ): Observable<ServiceData<IndexStyle1LearnTaskList>>

    /**
     * Fetches a single learning card by cardId.
     */
    @FormUrlEncoded
    @POST("/student/grade/getFlowCardInfo")
    fun getFlowCardInfo(@Field("sid") sid: String, @Field("cardId") cardId: String): Observable<ServiceData<IndexStyle1LearnCard>>

    /**
     * Class ranking for one lesson of a book level; isHomework is sent as a string flag.
     */
    @FormUrlEncoded
    @POST("/student/grade/getRankingList")
    fun getRankingList(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("bookId") bookId: String,
        @Field("levelId") levelId: String,
        @Field("lessonId") lessonId: String,
        @Field("classId") classId: String,
        @Field("isHomework") isHomework: String
    ): Observable<ServiceData<RankingListBean>>

    /**
     * Same fields as getRankingList plus sectionId, posted to a separate endpoint with the same
     * RankingListBean payload.
     */
    @FormUrlEncoded
    @POST("/student/grade/getNewRankingList")
    fun getNewRankingList(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("bookId") bookId: String,
        @Field("levelId") levelId: String,
        @Field("lessonId") lessonId: String,
        @Field("classId") classId: String,
        @Field("sectionId") sectionId: String,
        @Field("isHomework") isHomework: String
    ): Observable<ServiceData<RankingListBean>>

    /**
     * Returns the class activity list directly as MoreActivityBean.ResultBean.
     */
    @FormUrlEncoded
    @POST("/student/grade/getUserInteres")
    fun getUserInteres(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("classId") classId: String,
        @Field("os") os: String,
        @Field("version") version: String
    ): Observable<ServiceData<MoreActivityBean.ResultBean>>

    /**
     * type, fileType and isFormalServer are integer codes sent as given; the payload is an
     * OSSBean.
     */
    @FormUrlEncoded
    @POST("/student/grade/getUpdatePath")
    fun getUpdatePath(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("type") type: Int,
        @Field("fileType") fileType: Int,
        @Field("isFormalServer") isFormalServer: Int,
        @Field("version") version: String
    ): Observable<ServiceData<OSSBean>>

    /**
     * Sends a reply text for one homework; the payload is a plain String.
     */
    @FormUrlEncoded
    @POST("/student/grade/replyhomeworkContent")
    fun replyhomeworkContent(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("homeworkId") homeworkId: String,
        @Field("replyContent") replyContent: String
    ): Observable<ServiceData<String>>
}
