/*
 * Tells Retrofit how to build each lesson-related server call. Every method except two is a
 * form-encoded POST, and each argument becomes a named form field. Each method returns an RxJava
 * Observable that emits the reply parsed into ServiceData, wrapped around a bean type. Retrofit
 * supplies the implementation, and the interface keeps no state of its own. A request goes out
 * only when the returned Observable is subscribed, and each new subscription sends the request
 * again. The two exceptions are uploadAudio, which posts a RequestBody built by the caller, and
 * getBannerList, which issues a GET to an address given at call time. Several server paths are
 * declared more than once with different result types, so one reply can be read as different
 * beans.
 */
package student.lesson.net

import io.reactivex.Observable

import lib.common.net.EmptyData
import lib.common.net.ServiceData
import lib.student.beans.OSSBean

import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

import student.lesson.beans.BannerListBean
import student.lesson.beans.BookListData
import student.lesson.beans.DiscoverBean
import student.lesson.beans.ExpandBean
import student.lesson.beans.GrammarDatailBean
import student.lesson.beans.LearnModuleListData
import student.lesson.beans.LearnPartListData
import student.lesson.beans.LearnRecordListData
import student.lesson.beans.LessonReportData
import student.lesson.beans.LessonStatusListData
import student.lesson.beans.LessonTargetData
import student.lesson.beans.LevelDetailData
import student.lesson.beans.LevelListData
import student.lesson.beans.MiddleExpandBean
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.MiddleTypesBean
import student.lesson.beans.ProviewSubsBean
import student.lesson.beans.PublicCatalogBean
import student.lesson.beans.PublicSubProgressBean
import student.lesson.beans.PublicSubjectsBean
import student.lesson.beans.ReadMiddleExpandBean
import student.lesson.beans.SubjectListBean
import student.lesson.beans.SubmitBean
import student.lesson.beans.SubsResultBean
import student.lesson.beans.TestResultBean
import student.lesson.beans.TestWorkBean
import student.lesson.beans.UnitOrThemeListResponse
import student.lesson.beans.UnlockRecordListData
import student.lesson.beans.UploadAudioData
import student.lesson.beans.WrongWorkBean
import student.lesson.improve.homework.prepare.map.PrepareResponse
import student.lesson.improve.homework.prepare.practice.PreparePartSubmitSuccess
import student.lesson.improve.homework.prepare.practice.PreparePracticeResponse
import student.lesson.improve.jintong.lesson.read.detail.LessonDetailResponse
import student.lesson.improve.jintong.lesson.read.detail.LessonReadSubmitResponse
import student.lesson.improve.jintong.lesson.read.index.BookListResponse
import student.lesson.improve.jintong.lesson.read.index.BookUnitResponse
import student.lesson.v2.cartoon.beans.ActivityBookBean
import student.lesson.v2.cartoon.beans.ActivityDetailBean
import student.lesson.v2.cartoon.beans.ActivityMapBean
import student.lesson.v2.cartoon.beans.FinishBookBean
import student.lesson.v2.dialogplayer.bean.PlayPartSubjectResponse
import student.lesson.v2.enlighten.lesson.dialog.LearnReportResponse
import student.lesson.v2.learn.practice.bean.LearnPracticeResponse
import student.lesson.v2.live.BookLiveLevelListResponse
import student.lesson.v2.live.BookVideoListResponse
import student.lesson.v2.live.LiveAttr
import student.lesson.v2.live.LiveHistoryResponse

/**
 * Retrofit makes each non-String argument into text before form encoding, which by default means
 * toString, so an Int goes out as its decimal digits. Any field whose value is null is left out of
 * the body rather than sent empty.
 */
interface LessonApi {

    /**
     * classId defaults to "0" in Kotlin, so a caller that omits it still sends classId=0. Passing
     * null explicitly drops the field instead. The parameter named bokId fills the bookId field.
     */
    @FormUrlEncoded
    @POST("/student/getPerformanceReport")
    fun getLessonReport(@Field("appid") id: String?
                        , @Field("sid") sid: String?
                        , @Field("bookId") bokId: String?
                        , @Field("levelId") levelId: String?
                        , @Field("lessonId") lessonId: String?
                        , @Field("classId") classId: String? = "0")
            : Observable<ServiceData<LessonReportData>>

    /**
     * The reply is the shared OSSBean rather than a lesson bean. type and isFormalServer are
     * non-null Ints, so they are always posted, while a null sid leaves the sid field out.
     */
    @POST("/account/utils/getAliyunBucket")
    @FormUrlEncoded
    fun getAliBucket(@Field("type") type: Int,@Field("sid") sid:String?,@Field("isFormalServer") isFormalServer:Int): Observable<ServiceData<OSSBean>>

    /**
     * Sends the five identifying fields of getLessonReport, without classId. getNewLessonTarget
     * reads the same LessonTargetData from another path; it drops appid and adds sectionId.
     */
    @FormUrlEncoded
    @POST("/student/getCourseLessonTarget")
    fun getLessonTarget(
            @Field("appid") id: String?
            , @Field("sid") sid: String?
            , @Field("bookId") bookId: String?
            , @Field("levelId") levelId: String?
            , @Field("lessonId") lessonId: String?)
            : Observable<ServiceData<LessonTargetData>>

    /**
     * Whatever is passed as the parameter named bookId reaches the server in the lessonId form
     * field, so the value must match what that field expects.
     */
    @FormUrlEncoded
    @POST("/student/jtCourse/v1/getJtCourseLesson")
    fun getJinTongLessonDetail(
            @Field("lessonId") bookId: String?, @Field("sid") sid: String?
    ): Observable<ServiceData<LessonDetailResponse>>

    /**
     * The parameter named lessonId is posted under parentId. score travels as text, so the caller
     * must format any number before the call.
     */
    @FormUrlEncoded
    @POST("/student/jtCourse/v1/finishJtCourseLesson")
    fun submitJinTongLessonReadResult(
            @Field("sid") sid: String?, @Field("parentId") lessonId: String?, @Field("score") score:String?
    ): Observable<ServiceData<LessonReadSubmitResponse>>


    /**
     * bookId is posted as parentId. getJinTongV2UnitListByBookId sends the same two fields to the
     * v2 path and parses the same BookUnitResponse, so switching between them changes only the
     * path.
     */
    @FormUrlEncoded
    @POST("/student/jtCourse/v1/getJtCourseUnitAndLesson")
    fun getJinTongUnitListByBookId(
            @Field("parentId") bookId: String?, @Field("sid") sid: String?
    ): Observable<ServiceData<BookUnitResponse>>

    /**
     * Only sid is sent. getJinTongV2BookList adds bookId and uses the v2 path, but it shares
     * BookListResponse.
     */
    @FormUrlEncoded
    @POST("/student/jtCourse/v1/getJtCourseBook")
    fun getJinTongBookList(@Field("sid") sid: String?
    ): Observable<ServiceData<BookListResponse>>

    /**
     * A null bookId is dropped from the form. The body then carries only sid, the same body as the
     * v1 call, though it goes to a different path.
     */
    @FormUrlEncoded
    @POST("/student/jtCourse/v2/getJtCourseBook")
    fun getJinTongV2BookList(@Field("sid") sid: String?,@Field("bookId") bookId: String?
    ): Observable<ServiceData<BookListResponse>>

    /**
     * Has the same fields and response type as getJinTongUnitListByBookId, with bookId again sent
     * as parentId. Only the version segment of the path differs.
     */
    @FormUrlEncoded
    @POST("/student/jtCourse/v2/getJtCourseUnitAndLesson")
    fun getJinTongV2UnitListByBookId(
            @Field("parentId") bookId: String?, @Field("sid") sid: String?
    ): Observable<ServiceData<BookUnitResponse>>

    /**
     * Not form encoded. The caller builds the whole RequestBody, including its content type, and
     * Retrofit sends it unchanged as the POST body.
     */
    @POST("/student/uploadCourseAudio")
    fun uploadAudio(@Body body: RequestBody): Observable<ServiceData<UploadAudioData>>

    /**
     * 课程部分的3级全量api
     */

    @FormUrlEncoded
    @POST("/student/getCourseBookList")
    fun getBookList(@Field("appid") appId: String?, @Field("sid") sid: String?): Observable<ServiceData<BookListData>>

    /**
     * Adds bookId to the two fields getBookList sends, and getLessonList adds levelId on top. Each
     * of the three course levels therefore needs every id above it.
     */
    @FormUrlEncoded
    @POST("/student/getCourseLevelList")
    fun getLevelList(@Field("appid") appId: String?, @Field("sid") sid: String?, @Field("bookId") bookId: String?):
            Observable<ServiceData<LevelListData>>

    /**
     * Posts the same three fields as getLevelList to the userDelToturBook path. The reply is a
     * bare String inside ServiceData, so no bean comes back.
     */
    @FormUrlEncoded
    @POST("/student/userDelToturBook")
    fun deleteLevel(@Field("appid") appId: String?, @Field("sid") sid: String?, @Field("bookId") bookId: String?):
            Observable<ServiceData<String>>

    /**
     * Needs both bookId and levelId. A null for either one is dropped from the form rather than
     * sent empty.
     */
    @FormUrlEncoded
    @POST("/student/getCourseLessonList")
    fun getLessonList(@Field("appid") appId: String?, @Field("sid") sid: String?,
                      @Field("bookId") bookId: String?, @Field("levelId") levelId: String?)
            : Observable<ServiceData<LessonStatusListData>>

    /**
     * Takes no course ids, only appid and sid, so the request is keyed by those two fields alone.
     */
    @FormUrlEncoded
    @POST("/student/getUserStudyRecord")
    fun getLearnRecord(@Field("appid") appId: String?, @Field("sid") sid: String?):
            Observable<ServiceData<LearnRecordListData>>

    /**
     * Sends the same four fields as getLessonList, but the reply is parsed into LevelDetailData.
     */
    @FormUrlEncoded
    @POST("/student/getCourseLevelIntroduce")
    fun getLevelDetail(@Field("appid") appId: String?, @Field("sid") sid: String?,
                       @Field("bookId") bookId: String?, @Field("levelId") levelId: String?):
            Observable<ServiceData<LevelDetailData>>

    /**
     * Posts classId and the card fields together with the book and level ids. The parameters named
     * cardNum and cardPsw fill cardAccount and cardPassword. The reply carries EmptyData.
     */
    @FormUrlEncoded
    @POST("/student/purchaseCourseLevel")
    fun unlockLevel(@Field("appid") appId: String?, @Field("sid") sid: String?
                    , @Field("classId") classId: String?, @Field("cardAccount") cardNum: String?
                    , @Field("cardPassword") cardPsw: String?, @Field("bookId") bookId: String?, @Field("levelId") levelId: String?):
            Observable<ServiceData<EmptyData>>

    /**
     * isSuZhouXDFChannel is a non-null Int, so unlike the nullable String fields it is always
     * posted as its decimal text.
     */
    @FormUrlEncoded
    @POST("/student/getUserHistoryUnlock")
    fun getUnlockRecord(@Field("appid") appId: String?,
                        @Field("sid") sid: String?,
                        @Field("isSuZhouXDFChannel")
                        isSuZhouXDFChannel:Int): Observable<ServiceData<UnlockRecordListData>>

    /**
     * Sends lessonName as well as the ids. getNewModuleList returns the same LearnModuleListData
     * from another path, keyed by sectionId instead of lessonName.
     */
    @FormUrlEncoded
    @POST("/student/getCourseModuleList")
    fun getModuleList(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                      @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                      @Field("lessonName") lessonName: String?)
            : Observable<ServiceData<LearnModuleListData>>

    /**
     * Adds moduleId to the lesson ids. getBaoWeiPartList also adds sectionId and parses into the
     * same LearnPartListData.
     */
    @FormUrlEncoded
    @POST("/student/getCoursePartList")
    fun getPartList(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                    @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                    @Field("moduleId") moduleId: String?)
            : Observable<ServiceData<LearnPartListData>>

    /**
     * getColloquialLanguageList and getLearnPractice use the same path and fields but parse the
     * reply into other types, so a change to this reply affects all three. partId is an Int and is
     * always sent.
     */
    @FormUrlEncoded
    @POST("/student/getCoursePartSubject")
    fun getSubjectList(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                       @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                       @Field("moduleId") moduleId: String?, @Field("partId") partId: Int)
            : Observable<ServiceData<SubjectListBean>>

    /**
     * Returns SubjectListBean like getSubjectList, but the request ends at lessonId and carries
     * appid in place of moduleId and partId.
     */
    @FormUrlEncoded
    @POST("/student/getCourseErrorSubject")
    fun getCourseErrorSubject(@Field("appid") appId: String?, @Field("sid") sid: String?,
                              @Field("bookId") bookId: String?, @Field("levelId") levelId: String?,
                              @Field("lessonId") lessonId: String?)
            : Observable<ServiceData<SubjectListBean>>

    /**
     * The four practice-id and result fields default to "". An omitted one is still posted with an
     * empty value, whereas an explicit null drops the field. For example, naming only
     * wordPracticeIds and wordResults still sends sentencePracticeIds= and sentenceResults= with
     * nothing after them.
     */
    @FormUrlEncoded
    @POST("/student/finishedCourseErrorSubject")
    fun submitErrorPartResult(@Field("appid") appId: String?, @Field("sid") sid: String?,
                              @Field("bookId") bookId: String?, @Field("levelId") levelId: String?,
                              @Field("lessonId") lessonId: String?,
                              @Field("wordPracticeIds") wordPracticeIds: String? = "",
                              @Field("wordResults") wordResults: String? = "",
                              @Field("sentencePracticeIds") sentencePracticeIds: String? = "",
                              @Field("sentenceResults") sentenceResults: String? = "")
            : Observable<ServiceData<String>>

    /**
     * Several parameter names differ from the wire names: userTime goes out as useTime,
     * userResults as results, and answerJson as resultDescription. audioMarks has a default but
     * comes before required parameters, so a caller who skips it must name homeworkId and the
     * rest. answerJson defaults to null and is then left out.
     */
    @FormUrlEncoded
    @POST("/student/finishedCoursePartSubject")
    fun submitPartResult(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                         @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                         @Field("moduleId") moduleId: String?, @Field("partId") partId: String?,
                         @Field("useTime") userTime: String?, @Field("results") userResults: String?,
                         @Field("practiceIds") practiceIds: String?, @Field("audioUrls") audioUrls: String?,
                         @Field("audioMarks") audioMarks: String? = "", @Field("homeworkId") homeworkId: String?,
                         @Field("userRecordUrl") userRecordUrl: String?, @Field("resultDescription") answerJson: String? = null)
            : Observable<ServiceData<SubmitBean>>

    /**
     * Takes every field submitPartResult takes, plus sectionId, and parses into the same
     * SubmitBean. The same defaulting applies, so an omitted answerJson is not sent at all.
     */
    @FormUrlEncoded
    @POST("/student/course/v1/baoWeiFinishedCoursePartSubject")
    fun submitNewPartResult(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                            @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                            @Field("moduleId") moduleId: String?, @Field("partId") partId: String?,
                            @Field("useTime") userTime: String?, @Field("results") userResults: String?,
                            @Field("practiceIds") practiceIds: String?, @Field("audioUrls") audioUrls: String?,
                            @Field("audioMarks") audioMarks: String? = "", @Field("homeworkId") homeworkId: String?,
                            @Field("userRecordUrl") userRecordUrl: String?, @Field("sectionId") sectionId: String?,
                            @Field("resultDescription")
                            answerJson: String? = null)
            : Observable<ServiceData<SubmitBean>>


    //---------------------------------培优v2---------------------------------------
    @FormUrlEncoded
    @POST("/student/course/v1/getCoursePart")
    fun getNewModuleList(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                         @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                         @Field("sectionId") sectionId: String?)
            : Observable<ServiceData<LearnModuleListData>>

    /**
     * Differs from getPartList by the extra sectionId field and the path. moduleId comes last
     * here, so positional callers must follow this order, not the order of getPartList.
     */
    @FormUrlEncoded
    @POST("/student/course/v1/getBaoWeiCoursePartList")
    fun getBaoWeiPartList(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                    @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                    @Field("sectionId") sectionId: String?,
                    @Field("moduleId") moduleId: String?)
            : Observable<ServiceData<LearnPartListData>>

    /**
     * getBaoweiLearnPractice shares this path and all seven fields, but it parses the same reply
     * into LearnPracticeResponse instead of SubjectListBean.
     */
    @FormUrlEncoded
    @POST("/student/course/v1/getBaoWeiCoursePartSubject")
    fun getNewSubjectList(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                          @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                          @Field("moduleId") moduleId: String?, @Field("sectionId") sectionId: String?,
                          @Field("partId") partId: Int)
            : Observable<ServiceData<SubjectListBean>>

    /**
     * The v2 path takes no partId, unlike the v1 getBaoweiLearnPractice. Its reply is parsed into
     * PlayPartSubjectResponse, the same type getLearnV2Practice returns.
     */
    @FormUrlEncoded
    @POST("/student/course/v2/getBaoWeiCoursePartSubject")
    fun getBaoweiV2LearnPractice(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                                 @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                                 @Field("moduleId") moduleId: String?, @Field("sectionId") sectionId: String?)
            : Observable<ServiceData<PlayPartSubjectResponse>>

    /**
     * Sends the same request as getNewSubjectList; only the response type differs.
     */
    @FormUrlEncoded
    @POST("/student/course/v1/getBaoWeiCoursePartSubject")
    fun getBaoweiLearnPractice(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                       @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                       @Field("moduleId") moduleId: String?, @Field("sectionId") sectionId: String?,
                       @Field("partId") partId: Int)
            : Observable<ServiceData<LearnPracticeResponse>>


    /**
     * 绝版书
     */

    @FormUrlEncoded
    @POST("/student/getToturBookDirectory")
    fun getPublicCatalog (@Field("appid") id: String? = "1001", @Field("bookId")bookId: Int,
                          @Field("moduleId")moduleId: Int)
            : Observable<ServiceData<PublicCatalogBean>>

    /**
     * appid defaults to "1001" but comes first. A caller who keeps the default must pass the later
     * arguments by name. The Int ids are always sent, while a null sid is omitted.
     */
    @FormUrlEncoded
    @POST("/student/getToturBookSubject")
    fun getPublicSubject (@Field("appid") id: String? = "1001", @Field("bookId")bookId: Int,
                          @Field("moduleId")moduleId: Int, @Field("unitId") unitId: Int,
                          @Field("lessonId") lessonId: Int, @Field("sid") sid: String?)
            : Observable<ServiceData<PublicSubjectsBean>>

    /**
     * Sends the leading fields of getPublicCatalog plus sid and version. A null version drops that
     * field from the form.
     */
    @FormUrlEncoded
    @POST("/student/getToturBookLastTimeSubject")
    fun getPublicSubjectProgress (@Field("appid") id: String? = "1001", @Field("bookId")bookId: Int,
                          @Field("moduleId")moduleId: Int
                                  , @Field("sid") sid: String?
                                  , @Field("version") version: String?)
            : Observable<ServiceData<PublicSubProgressBean>>

    /**
     * 公版书第三方数据
     */

    @FormUrlEncoded
    @POST("/student/getTalkDemoSubject")
    fun getDinuoSubs(
            @Field("bookId") id: Int
            , @Field("lessonId") lessonId: Int
            , @Field("moduleId") moduleId: Int)
            : Observable<ServiceData<MiddleSubsBean>>

    /**
     * 课后作业部分
     */

    @FormUrlEncoded
    @POST("/student/getTalkExpandList")
    fun getExandData(@Field("appid") id: String? = "1001", @Field("bookId")bookId: Int, @Field("levelId")levelId: Int,@Field("sid")sId:String?)
            : Observable<ServiceData<ExpandBean.ResultBean>>

    /**
     * Posts the same seven fields to the same path as getReadExpandSubList. This method reads
     * MiddleExpandBean and the other reads ReadMiddleExpandBean. pracId fills practiceId.
     */
    @FormUrlEncoded
    @POST("/student/getTalkExpandStudyList")
    fun getExpandSubList(@Field("appid") id: String?
                         , @Field("sid") sid: String?
                         , @Field("bookId") bookId: Int, @Field("moduleId")moduleId: Int
                         , @Field("practiceId") pracId: Int, @Field("status")status: Int
                         , @Field("levelId")levelId: Int
                         )
            : Observable<ServiceData<MiddleExpandBean>>

    /**
     * The request is identical to getExpandSubList. The caller picks one of the two by the bean it
     * needs back.
     */
    @FormUrlEncoded
    @POST("/student/getTalkExpandStudyList")
    fun getReadExpandSubList(@Field("appid") id: String?
                         , @Field("sid") sid: String?
                         , @Field("bookId") bookId: Int,@Field("moduleId")moduleId: Int
                         , @Field("practiceId") pracId: Int, @Field("status")status: Int
                         , @Field("levelId")levelId: Int)
            : Observable<ServiceData<ReadMiddleExpandBean>>

    /**
     * Reuses the path and fields of getSubjectList but reads the reply as MiddleExpandBean.
     */
    @FormUrlEncoded
    @POST("/student/getCoursePartSubject")
    fun getColloquialLanguageList(@Field("sid") sid: String?,
                                  @Field("bookId") bookId: String?,
                                  @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                                  @Field("moduleId") moduleId: String?, @Field("partId") partId: Int)
            : Observable<ServiceData<MiddleExpandBean>>

    /**
     * Posts to finishedExpandRecord with the ids getExpandSubList uses, minus status. The reply is
     * only a String inside ServiceData.
     */
    @FormUrlEncoded
    @POST("/student/finishedExpandRecord")
    fun getExpndProgress(@Field("appid") id: String?
                         , @Field("sid") sid: String?
                         , @Field("bookId") bookId: Int, @Field("moduleId")moduleId: Int
                , @Field("practiceId") pracId: Int
                         , @Field("levelId") levelId: Int)
            : Observable<ServiceData<String>>

    /**
     *第三方
     */
    @FormUrlEncoded
    @POST("/student/getMiddleEntranceExaminationZoneContentList")
    fun getGrammarDetail(@Field("typeId") id: Int, @Field("appid") appId: String? = "1001",@Field("sid")sId:String?): Observable<ServiceData<GrammarDatailBean>>

    /**
     * appid defaults to "1001" and sits between typeId and sid, so keeping the default requires
     * naming sId.
     */
    @FormUrlEncoded
    @POST("/student/getMiddleEntranceExaminationZoneTypeList")
    fun getMiddleType(@Field("typeId") id: Int, @Field("appid") appId: String? = "1001",@Field("sid")sId:String?): Observable<ServiceData<MiddleTypesBean>>

    /**
     * getProviewSubs posts the same path and fields; this method parses the reply into
     * MiddleSubsBean.
     */
    @FormUrlEncoded
    @POST("/student/getMiddleEntranceExaminationZoneSubject")
    fun getMiddleSubs(@Field("practiceId") pracId: Int, @Field("typeId") id: Int, @Field("appid") appId: String? = "1001",@Field("sid")sId:String?): Observable<ServiceData<MiddleSubsBean>>

    /**
     * The Int is sent as parentTypeId, not typeId. getProviewErrorSubs posts the identical request
     * and reads ProviewSubsBean instead.
     */
    @FormUrlEncoded
    @POST("/student/getErrorMiddleEntranceExaminationZoneSubject")
    fun getMiddleErrorSubs(@Field("parentTypeId") id: Int, @Field("appid") appId: String? = "1001",@Field("sid")sId:String?): Observable<ServiceData<MiddleSubsBean>>

    /**
     * Sends the same request as getMiddleErrorSubs; only the result type differs.
     */
    @FormUrlEncoded
    @POST("/student/getErrorMiddleEntranceExaminationZoneSubject")
    fun getProviewErrorSubs(@Field("parentTypeId") id: Int, @Field("appid") appId: String? = "1001",@Field("sid")sId:String?): Observable<ServiceData<ProviewSubsBean>>

    /**
     * Sends the same request as getMiddleSubs, parsed into ProviewSubsBean.
     */
    @FormUrlEncoded
    @POST("/student/getMiddleEntranceExaminationZoneSubject")
    fun getProviewSubs(@Field("practiceId") pracId: Int, @Field("typeId") id: Int, @Field("appid") appId: String? = "1001",@Field("sid")sId:String?): Observable<ServiceData<ProviewSubsBean>>

    /**
     * practiceId, typeId, userScore and finishType are Ints, always sent as decimal text. appid
     * and sid come last, so the default appid is kept by naming sId.
     */
    @FormUrlEncoded
    @POST("/student/finishMiddleEntranceExaminationZoneSubject")
    fun submitMiddleSubs(@Field("practiceId") pracId: Int, @Field("typeId") id: Int, @Field("userScore") score: Int, @Field("finishType")finishType:Int , @Field("appid") appId: String? = "1001",@Field("sid")sId:String?): Observable<ServiceData<SubsResultBean>>

    /**
     * 错词句
     */

    @FormUrlEncoded
    @POST("/student/course/v1/getErrorPartList")
    fun getWrongWrok(@Field("sid") sid: String?, @Field("bookId") bookId: String?,@Field("cardId")cardId:String?): Observable<ServiceData<WrongWorkBean.ResultBean>>

    /**
     * All seven fields are nullable Strings and are dropped when null. The parameter named
     * parentId fills partId, and pos and errorNum travel as text, so the caller converts any
     * numbers first.
     */
    @FormUrlEncoded
    @POST("/student/course/v1/getErrorPartSubject")
    fun getWrongWrokDetial(@Field("sid") sid: String?, @Field("partId") parentId: String?,@Field("practiceId")practicId:String?,@Field("bookId")bookId: String?,@Field("cardId")cardId: String?,@Field("pos")pos:String?,@Field("errorNum")errorNum: String?): Observable<ServiceData<SubjectListBean>>

    /**
     * Posts to finishErrorPartSubject with the first three fields of getWrongWrokDetial, and reads
     * the reply as SubjectListBean.
     */
    @FormUrlEncoded
    @POST("/student/course/v1/finishErrorPartSubject")
    fun getWrongWrokDetialFinish(@Field("sid") sid: String?, @Field("partId") parentId: String?,@Field("practiceId")practicId:String?): Observable<ServiceData<SubjectListBean>>




    /**
     * 课前课后评测
     */

    @FormUrlEncoded
    @POST("/student/finishEvaluationHomework")
    fun sendTestResult(@Field("finishResultJSONString") pairs: JSONObject, @Field("appid") appid: String? = "1001"): Observable<ServiceData<TestResultBean>>

    /**
     * Sends only homeworkId and appid, with no sid. getTestResult uses the same homeworkId key and
     * adds sid.
     */
    @FormUrlEncoded
    @POST("/student/getEvaluationHomeworkSubject")
    fun getTestWorkList(@Field("homeworkId") id: String?, @Field("appid") appid: String? = "1001"): Observable<ServiceData<TestWorkBean>>

    /**
     * appid defaults to "1001" and comes before sid, so sid must be named when the default is
     * kept.
     */
    @FormUrlEncoded
    @POST("/student/getEvaluationHomeworkResult")
    fun getTestResult(@Field("homeworkId") id: String?, @Field("appid") appid: String? = "1001",@Field("sid")sId:String?): Observable<ServiceData<TestResultBean>>

    /*********************************新增语音素评测方案************************************/
    @FormUrlEncoded
    @POST("/student/course/v1/getCourseAiSubject")
    fun getAiSubjectList(@Field("appid") appId: String?, @Field("sid") sid: String?, @Field("homeworkId")workId: Int):
            Observable<ServiceData<SubjectListBean>>

    /***********************************Discovery**************************************/
    @FormUrlEncoded
    @POST("student/v2/discovery")
    fun getDiscoverData(@Field("sid")os: String?):Observable<ServiceData<DiscoverBean>>

    /**
     * The address comes from the caller at call time. Retrofit resolves a relative one against the
     * base URL, and no form fields or query parameters are added.
     */
    @GET
    fun getBannerList(@Url path: String):Observable<ServiceData<BannerListBean>>

    /**********************************直播课部分***************************************/
    @FormUrlEncoded
    @POST("/student/live/v1/getReplayVideoList")
    fun getLiveHistory(@Field("sid")sId:String?):Observable<ServiceData<LiveHistoryResponse>>

    /**
     * Only sid is sent. The reply is LiveAttr inside ServiceData.
     */
    @FormUrlEncoded
    @POST("/student/live/v1/getTodayVideo")
    fun getTodayLiveData(@Field("sid")sId:String?):Observable<ServiceData<LiveAttr>>

    /**
     * playId is posted under the id field as decimal text. The reply carries EmptyData.
     */
    @FormUrlEncoded
    @POST("/student/live/v1/updatePlayNum")
    fun addLivePlayNum(@Field("sid")sId:String?,@Field("id")playId:Int):Observable<ServiceData<EmptyData>>

    /**********************************直播课部分段落视频列表***************************************/
    @FormUrlEncoded
    @POST("/student/live/v2/getBookVideoList")
    fun getBookVideoList(@Field("sid")sId: String?, @Field("bookId")bookId:String?,@Field("levelId")levelId:String?):Observable<ServiceData<BookVideoListResponse>>

    /**
     * Only sid is sent, and the result is BookLiveLevelListResponse.
     */
    @FormUrlEncoded
    @POST("/student/live/v2/getBookList")
    fun getBookLiveBookList(@Field("sid")sId:String?):Observable<ServiceData<BookLiveLevelListResponse>>

    /**
     * The declared Content-Type adds an explicit charset to the form content type. The card fields
     * go with the book and level ids, and unlike unlockLevel there is no appid or classId.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    @POST("/student/live/v2/purchaseBookLevel")
    fun unlockBookVideo(
            @Field("sid") sId: String?
            , @Field("cardAccount") cardAccount: String?
            , @Field("cardPassword") cardPassword: String?
            , @Field("bookId") bookId: String?
            , @Field("levelId") levelId: String?): Observable<ServiceData<EmptyData>>

    /**************************************绘本********************************************/
    @FormUrlEncoded
    @POST("/student/studentAvtivity/getStudentFinishBook")
    fun getFinishBook(@Field("sid")sId: String?,@Field("classId")classId:Int,@Field("bookId")bookId:String?,@Field("studentUid")studentUid:String?,@Field("teacherActivityId")teacherActivityId:String?):Observable<ServiceData<FinishBookBean>>
    /**
     * Sends the same five fields as getFinishBook, getActivityBook and updateBookState. classId is
     * an Int and is always sent. Returns FinishBookBean, as getFinishBook does.
     */
    @FormUrlEncoded
    @POST("/student/studentAvtivity/updateStudentLookStatus")
    fun updateLookStatus(@Field("sid")sId: String?,@Field("classId")classId:Int,@Field("bookId")bookId:String?,@Field("studentUid")studentUid:String?,@Field("teacherActivityId")teacherActivityId:String?):Observable<ServiceData<FinishBookBean>>
    /**
     * Sends the same five fields, but the reply is read as ActivityBookBean.
     */
    @FormUrlEncoded
    @POST("/student/studentAvtivity/updateBookState")
    fun updateBookState(@Field("sid")sId: String?,@Field("classId")classId:Int,@Field("bookId")bookId:String?,@Field("studentUid")studentUid:String?,@Field("teacherActivityId")teacherActivityId:String?):Observable<ServiceData<ActivityBookBean>>
    /**
     * Has the same five fields and result type as updateBookState, on the getIntoBookPage path.
     */
    @FormUrlEncoded
    @POST("/student/studentAvtivity/getIntoBookPage")
    fun getActivityBook(@Field("sid")sId: String?,@Field("classId")classId:Int,@Field("bookId")bookId:String?,@Field("studentUid")studentUid:String?,@Field("teacherActivityId")teacherActivityId:String?):Observable<ServiceData<ActivityBookBean>>
    /**
     * Adds activityId, answerJson and the Int averageScore to the five shared fields. answerJson
     * is a String, so the caller serialises the answers beforehand, and a null one is left out.
     */
    @FormUrlEncoded
    @POST("/student/studentAvtivity/submitBookPage")
    fun submitBook(@Field("sid")sId: String?,@Field("classId")classId:Int,@Field("bookId")bookId:String?,@Field("studentUid")studentUid:String?,@Field("teacherActivityId")teacherActivityId:String?,@Field("activityId")activityId:String?
                   ,@Field("answerJson")answerJson:String?,@Field("averageScore")averageScore:Int):Observable<ServiceData<ActivityBookBean>>

    /***********************************绘本活动*******************************************/
    @FormUrlEncoded
    @POST("/student/studentAvtivity/joinActivity")
    fun getJoinActivity(@Field("sid")sid:String?,@Field("studentUid")studentUid:String?,
                        @Field("classId")classId:Int,@Field("teacherActivityId")teacherActivityId:String?,
                        @Field("teacherUid")teacherUid:String?,@Field("activityId")activityId:String?):Observable<ServiceData<ActivityDetailBean>>

    @FormUrlEncoded
    @POST("/student/studentAvtivity/entryActivities")
    fun getActivityMap(@Field("sid")sid:String?,@Field("studentUid")studentUid:String?,
                       @Field("classId")classId:Int,@Field("activityId")activityId:String?,
                       @Field("teacherActivityId")teacherActivityId:String?,@Field("teacherUid")teacherUid:String?):Observable<ServiceData<ActivityMapBean>>


    @FormUrlEncoded
    @POST("/student/studentAvtivity/activityDetails")
    fun getActivityDetail(@Field("sid")sid:String?,@Field("teacherActivityId")teacherActivityId:String?,@Field("studentUid")studentUid:String?):Observable<ServiceData<ActivityDetailBean>>

    /**********************************老版本新学习**************************************/
    @FormUrlEncoded
    @POST("/student/getCoursePartSubject")
    fun getLearnPractice(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
    @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
    @Field("moduleId") moduleId: String?, @Field("partId") partId: Int)
    : Observable<ServiceData<LearnPracticeResponse>>

    /**
     * Takes book and level ids only, with no lesson. The reply is UnitOrThemeListResponse.
     */
    @FormUrlEncoded
    @POST("/student/course/v1/getUnitAndModule")
    fun getUnitOrThemeList(@Field("sid")sid: String?,@Field("bookId")bookId: String?,@Field("levelId")levelId: String?):Observable<ServiceData<UnitOrThemeListResponse>>

    /**
     * sectionId sits between levelId and lessonId. Retrofit keys fields by name, so the order
     * matters only to positional Kotlin callers.
     */
    @FormUrlEncoded
    @POST("/student/course/v1/getThisLessonTarget")
    fun getNewLessonTarget(
            @Field("sid") sid: String?
            , @Field("bookId") bookId: String?
            , @Field("levelId") levelId: String?
            ,  @Field("sectionId") sectionId: String?
            , @Field("lessonId") lessonId: String?)
            : Observable<ServiceData<LessonTargetData>>

    /***********************************乐听说混改部分******************************************/
    /**
     * 课前预习mapStatus
     */
    @FormUrlEncoded
    @POST("/student/szXdfBeforeClass/szxdf/getBeforeClassPracticeList")
    fun getPrepareMapStatus(@Field("sid")sid:String?,@Field("homeWorkId")homeworkId:String?):Observable<ServiceData<PrepareResponse>>

    /**
     * The ids here are Ints, unlike the String ids of the course calls, so each is always posted.
     * This request carries no homework id.
     */
    @FormUrlEncoded
    @POST("/student/szXdfBeforeClass/szxdf/getBeforeClassPractice")
    fun getPreparePractice(@Field("sid")sId:String?,@Field("bookId")bookId:Int,@Field("levelId")levelId: Int,@Field("lessonId")lessonId:Int,@Field("partId")partId:Int):Observable<ServiceData<PreparePracticeResponse>>

    /**
     * score is a String while the ids are Ints. The homework id goes out as homeWorkId, matching
     * getPrepareMapStatus rather than the homeworkId key used by submitPartResult.
     */
    @FormUrlEncoded
    @POST("/student/szXdfBeforeClass/szxdf/finishBeforeClassPractice")
    fun submitPreparePractice(@Field("sid")sId:String?,@Field("score")score:String?,@Field("bookId")bookId:Int
                              ,@Field("levelId")levelId: Int,@Field("lessonId")lessonId:Int,@Field("partId")partId:Int,@Field("homeWorkId")homeworkId:String?):Observable<ServiceData<PreparePartSubmitSuccess>>

    /********************************口语训练营诊断报告*****************************************/
    @FormUrlEncoded
    @POST("/student/v1/getStudentLearningReport")
    fun getEnlightenLearnReport(
            @Field("sid") sId: String?,
            @Field("bookId") bookId: Int,
            @Field("levelId") levelId: Int,
            @Field("sectionId") sectionId: Int,
            @Field("lessonId") lessonId: Int
    ): Observable<ServiceData<LearnReportResponse>>

    /**********************************仅学习复读**************************************/
    @FormUrlEncoded
    @POST("/student/v2/getCoursePartSubject")
    fun getLearnV2Practice(@Field("sid") sid: String?, @Field("bookId") bookId: String?,
                           @Field("levelId") levelId: String?, @Field("lessonId") lessonId: String?,
                           @Field("moduleId") moduleId: String?, @Field("partId") partId: String?)
            : Observable<ServiceData<PlayPartSubjectResponse>>

}
