/*
 * Declares the Retrofit endpoints of the AI learning features: ear-training albums and songs with
 * unlocking, collecting and finishing, plus AI teaching modules, lesson preparation, error
 * questions, and pk questions and rankings. Every call is a form-encoded POST whose form keys come
 * from @Field. Each call returns an Observable of ServiceData wrapping its response type.
 * ApiManage builds the one implementation through StudentApiManage, and presenters such as
 * EarIndexPresenter subscribe to the returned Observable to get results.
 */
package student.ai.net

import io.reactivex.Observable

import lib.common.exoplayer.EarBookItem
import lib.common.exoplayer.EarSongItem
import lib.common.exoplayer.UnlockSongResponse
import lib.common.net.EmptyData
import lib.common.net.ServiceData

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import student.ai.ears.detail.EarsFinishResponse
import student.ai.ears.index.EarsIndexResponse
import student.ai.pk.bean.AiPartInfo
import student.ai.pk.bean.QuestionData
import student.ai.pk.bean.QuestionEndData
import student.ai.pk.bean.RankingListData
import student.ai.prepare.detail.PrepareDetailResponse
import student.ai.prepare.index.BookResponse
import student.ai.prepare.index.LessonResponse
import student.ai.teacher.correct.AiCorrectResponse
import student.ai.teacher.index.AiTeacherIndexResponse

interface AIApi {

    /**
     * 获取磨耳朵列表
     */
    @FormUrlEncoded
    @POST("/student/ai/ears/v1/getAiDailyEars")
    fun getAiDailyEars(@Field("sid") sid: String?): Observable<ServiceData<EarsIndexResponse>>

    /**
     * ai教学首页--模块列表信息
     */
    @FormUrlEncoded
    @POST("/student/ai/tj/v1/getAiRecommendList")
    fun getAiTeacherIndexModule(
        @Field("sid") sid: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int
    ): Observable<ServiceData<AiTeacherIndexResponse>>

    /**
     * 课前准备 --- 书籍列表
     */
    @FormUrlEncoded
    @POST("/student/ai/bf/v1/getHistoryBcpBookList")
    fun getAiPrepareBookList(
        @Field("sid") sid: String?
    ): Observable<ServiceData<BookResponse>>

    /**
     *课前准备 --- 根据书本id和对应等级，获取历史课程列表
     */
    @FormUrlEncoded
    @POST("/student/ai/bf/v1/getHistoryBeforeClassPractice")
    fun getAiPrepareLessonList(
        @Field("sid") sid: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int
    ): Observable<ServiceData<LessonResponse>>

    /**
     * AI陪伴学习 --- 通过题目ID列表获取错题信息
     */
    @FormUrlEncoded
    @POST("/student/ai/tj/v1/getErrorQuestion")
    fun getAiCorrectPractices(
        @Field("sid") sid: String?,
        @Field("moduleId") moduleId: Int,
        @Field("practiceIds") practiceIds: String?
    ): Observable<ServiceData<AiCorrectResponse>>

    /**
     * AI教学练习结束
     */
    @FormUrlEncoded
    @POST("/student/ai/tj/v1/finishAiPartSubject")
    fun finishAiTeacherModule(
        @Field("sid") sid: String?,
        @Field("homeworkId") homeworkId: Int,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int,
        @Field("typeId") typeId: Int
    ): Observable<ServiceData<EmptyData>>

    /**
     * homeworkId is the only nullable Int here, so it is dropped from the form when null, while
     * bookId, levelId, lessonId and typeId are always sent.
     */
    @FormUrlEncoded
    @POST("/student/ai/tj/v1/getAiPartSubject")
    fun getAiPartSubject(
        @Field("sid") sid: String?,
        @Field("homeworkId") homeworkId: Int?,
        @Field("classId") classId: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int,
        @Field("lessonId") lessonId: Int,
        @Field("typeId") typeId: Int
    ): Observable<ServiceData<AiPartInfo>>

    /**
     * questionIds travels as one form field; the caller builds its format, and it is sent as given
     * apart from form encoding.
     */
    @FormUrlEncoded
    @POST("/student/ai/pk/v1/getPkQuestion")
    fun getPkQuestionData(
        @Field("sid") sid: String?,
        @Field("questionIds") questionIds: String?
    ): Observable<ServiceData<QuestionData>>

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/student/ai/pk/v1/aiPkStudentRank")
    fun getRankingListData(
        @Field("sid") sid: String?,
        @Field("classId") classId: String?
    ): Observable<ServiceData<RankingListData>>

    /**
     * answerJson must already be serialized by the caller and goes out as a single encoded field.
     * isChampion is passed as an Int rather than a boolean.
     */
    @FormUrlEncoded
    @POST("/student/ai/pk/v1/finishedPkQuestion")
    fun submitPkEndQuestion(
        @Field("sid") sid: String?,
        @Field("homeworkId") homeworkId: Int,
        @Field("classId") classId: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int,
        @Field("lastTime") lastTime: Int,
        @Field("score") score: Int,
        @Field("difficulty") difficulty: Int,
        @Field("batch") batch: Int,
        @Field("answerJson") answerJson: String?,
        @Field("isChampion") isChampion: Int
    ): Observable<ServiceData<QuestionEndData>>

    /**
     * 完成课前准备
     */
    @FormUrlEncoded
    @POST("/student/ai/bf/v1/finishedBcpRecord")
    fun finishLessonPrepare(
        @Field("sid") sid: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int,
        @Field("lessonId") lessonId: Int
    ): Observable<ServiceData<EmptyData>>

    /**
     * 课前准备练习
     */
    @FormUrlEncoded
    @POST("/student/ai/bf/v1/getBeforeClassPractice")
    fun getPrepareLessonDetail(
        @Field("sid") sid: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int,
        @Field("lessonId") lessonId: Int
    ): Observable<ServiceData<PrepareDetailResponse>>

    /**
     * 获取磨耳朵分类列表
     */
    @FormUrlEncoded
    @POST("student/ai/ears/v2/daily/ablums")
    fun getEarBookList(@Field("sid") sid: String?): Observable<ServiceData<MutableList<EarBookItem>>>

    /**
     * 获取磨耳朵书籍歌曲信息
     */
    @FormUrlEncoded
    @POST("student/ai/ears/v2/daily/songs")
    fun getEarBookSongInfo(
        @Field("sid") sid: String?,
        @Field("bookId") bookId: Int,
        @Field("levelId") levelId: Int
    ): Observable<ServiceData<EarBookItem>>

    /**
     * It returns the same EarBookItem shape as getEarBookSongInfo, but it is keyed by classId,
     * lessonId and cardId as strings instead of book and level numbers.
     */
    @FormUrlEncoded
    @POST("student/v2/getAiDailyEars")
    fun getIndexStyle1EarBookSongInfo(
        @Field("sid") sid: String?,
        @Field("classId") classId: String?,
        @Field("lessonId") lessonId: String?,
        @Field("cardId") cardId: String?
    ): Observable<ServiceData<EarBookItem>>

    /**
     * 解锁磨耳朵歌曲
     */
    @FormUrlEncoded
    @POST("student/ai/ears/v2/daily/songs/unlock")
    fun unlockEarSong(
        @Field("sid") sid: String?,
        @Field("earId") earId: Int
    ): Observable<ServiceData<UnlockSongResponse>>

    /**
     * 获取收藏歌曲列表
     */
    @FormUrlEncoded
    @POST("student/ai/ears/v2/daily/songs/collects")
    fun getEarSongCollectList(@Field("sid") sid: String?): Observable<ServiceData<MutableList<EarSongItem>>>

    /**
     * 收藏磨耳朵歌曲
     */
    @FormUrlEncoded
    @POST("student/ai/ears/v2/daily/songs/collect/save")
    fun collectEarSong(
        @Field("sid") sid: String?,
        @Field("earId") earId: Int
    ): Observable<ServiceData<EmptyData>>

    /**
     * 完成磨耳朵课程
     */
    @FormUrlEncoded
    @POST("student/ai/ears/v2/finish")
    fun finishedAiDailyEars(
        @Field("sid") sid: String?,
        @Field("earsId") earsId: Int,
        @Field("finishedStatus") finishedStatus: Int,
        @Field("classId") classId: String?,
        @Field("channelId") channelId: String?
    ): Observable<ServiceData<EarsFinishResponse>>

}
