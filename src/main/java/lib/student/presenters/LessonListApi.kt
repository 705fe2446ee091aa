package lib.student.presenters

import io.reactivex.Observable
import lib.common.net.ServiceData
import lib.student.beans.LessonBean
import lib.student.beans.LuJiaoRankResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The lesson lists of a book level that the ranking pages choose a lesson from.
 */
interface LessonListApi {

    /**
     * Field names are the server's: "appid" is lowercase while the Kotlin parameter is appId. Only
     * the newer list sends sid.
     */
    @FormUrlEncoded
    @POST("/student/grade/getLessonList")
    fun getLessonList(
        @Field("appid") appId: String,
        @Field("bookId") bookId: String,
        @Field("levelId") levelId: String
    ): Observable<ServiceData<ArrayList<LessonBean>>>

    /**
     * The newer list also carries each lesson's section id.
     */
    @FormUrlEncoded
    @POST("/student/grade/getNewLessonList")
    fun getNewLessonList(
        @Field("appid") appId: String,
        @Field("sid") sid: String,
        @Field("bookId") bookId: String,
        @Field("levelId") levelId: String
    ): Observable<ServiceData<LuJiaoRankResponse>>
}
