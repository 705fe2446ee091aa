/*
 * Presenter that loads the lesson parts and question lists for one user and lesson, uploads
 * recorded audio and submits answers, and reports each outcome to the view mUI. Call initialized
 * first to fill the API client and user id, then setData to store the book, level and lesson ids,
 * because every request method reads these fields. Each request goes to addSubscribe with a
 * ServiceObserver that hides progress and hands the data to the view, or flags a load failure. The
 * two submit methods subscribe on their own instead and keep the handle in submitDisposable.
 */
package student.lesson.presenters

import io.reactivex.disposables.Disposable

import java.io.File

import lib.common.net.AbstractObserver
import lib.common.net.ApiException
import lib.common.net.ServiceObserver
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.beans.OSSBean
import lib.student.utils.OssConstant

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import student.lesson.beans.LearnPartListData
import student.lesson.beans.SubjectListBean
import student.lesson.beans.SubjectResultBean
import student.lesson.beans.SubmitBean
import student.lesson.beans.UploadAudioData
import student.lesson.ententes.LearnDetailEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class LearnDetailPresenter(ui: LearnDetailEntente.IView) :
        BaseStudentPresenter<LearnDetailEntente.IView>(ui), LearnDetailEntente.IModel {

    /**
     * Both lateinit fields are set only by initialized, so calling any request method before it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mLesson: LessonApi
    private lateinit var userId: String
    /**
     * These stay empty until setData runs, and every list and submit request sends them as they
     * are at call time.
     */
    private var mBookId = ""
    private var mLevelId = ""
    private var mLessonId = ""

    /**
     * One handle is shared by submitResult and submitNewResult, so starting either one cancels a
     * pending call from the other.
     */
    private var submitDisposable: Disposable? = null


    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()
        // The user id is read once here and is not refreshed if the application's user changes
        // later.
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun setData(bookId: String, levelId: String, lessonId: String) {
        mBookId = bookId
        mLevelId = levelId
        mLessonId = lessonId
    }

    /**
     * Unlike getPartList, this takes partType from the response's own partId, not from an
     * argument, and it does not hide progress before updating the view.
     */
    override fun uploadAiList(homeworkId: Int) {
        addSubscribe(mLesson.getAiSubjectList("1001", userId, homeworkId),
                object : ServiceObserver<SubjectListBean>(mUI) {
                    override fun onComplete(data: SubjectListBean) {
                        data.partType = data.partId
                        mUI.updatePartList(data)
                    }
                })
    }

    override fun updateLearnDetail(moduleId: String) {
        addSubscribe(mLesson.getPartList(userId, mBookId, mLevelId, mLessonId, moduleId),
                object : ServiceObserver<LearnPartListData>(mUI) {
                    override fun onComplete(data: LearnPartListData) {
                        mUI.hideProgress()
                        mUI.updateLearnDetail(data.partList)
                    }

                    // The generic error path keeps the base handling by calling super, then
                    // reports loadQuestionFailed(true).
                    override fun onError(errText: String, errCode: Int) {
                        super.onError(errText, errCode)
                        mUI.loadQuestionFailed(true)
                    }

                    // This path skips super and reports loadQuestionFailed(false), so the view can
                    // tell the two failure kinds apart.
                    override fun onError4CodeWin() {
                        mUI.loadQuestionFailed(false)
                    }
                })
    }

    override fun updateNewLearnDetail(moduleId: String, sectionId: Int) {
        // sectionId goes out as a string, placed before moduleId, while the other ids come from
        // the stored fields.
        addSubscribe(mLesson.getBaoWeiPartList(userId, mBookId, mLevelId, mLessonId, sectionId.toString(), moduleId),
                object : ServiceObserver<LearnPartListData>(mUI) {
                    override fun onComplete(data: LearnPartListData) {
                        mUI.hideProgress()
                        mUI.updateLearnDetail(data.partList)
                    }

                    override fun onError(errText: String, errCode: Int) {
                        super.onError(errText, errCode)
                        mUI.loadQuestionFailed(true)
                    }

                    override fun onError4CodeWin() {
                        mUI.loadQuestionFailed(false)
                    }
                })
    }

    override fun getPartList(moduleId: String, partId: Int) {
        addSubscribe(mLesson.getSubjectList(userId, mBookId, mLevelId, mLessonId, moduleId, partId),
                object : ServiceObserver<SubjectListBean>(mUI) {
                    override fun onComplete(data: SubjectListBean) {
                        mUI.hideProgress()
                        // The requested partId is stamped onto the result so the view knows which
                        // part this list belongs to.
                        data.partType = partId
                        mUI.updatePartList(data)
                    }

                    override fun onError(errText: String, errCode: Int) {
                        super.onError(errText, errCode)
                        mUI.loadQuestionFailed(true)
                    }

                    override fun onError4CodeWin() {
                        mUI.loadQuestionFailed(false)
                    }
                })
    }

    override fun getPracticeList(moduleId: String, partId: Int, sectionId: Int) {
        // sectionId is converted to text and sent after moduleId. For example, sectionId 3 with
        // partId 5 sends "3" and 5.
        addSubscribe(mLesson.getNewSubjectList(userId, mBookId, mLevelId, mLessonId, moduleId,sectionId.toString(), partId),
                object : ServiceObserver<SubjectListBean>(mUI) {
                    override fun onComplete(data: SubjectListBean) {
                        mUI.hideProgress()
                        data.partType = partId
                        mUI.updatePartList(data)
                    }

                    override fun onError(errText: String, errCode: Int) {
                        super.onError(errText, errCode)
                        mUI.loadQuestionFailed(true)
                    }

                    override fun onError4CodeWin() {
                        mUI.loadQuestionFailed(false)
                    }
                })
    }

    override fun getOss(type: Int) {
        addSubscribe(mLesson.getAliBucket(type,userId,OssConstant.IS_FORMAL_SERVER),
                object : ServiceObserver<OSSBean>(mUI) {
                    override fun onComplete(data: OSSBean) {
                        mUI.hideProgress()
                        // The request's type is passed back with the data so the view can match
                        // the response to its request.
                        mUI.getOssSuccess(data, type)
                    }
                })
    }

    /**
     * tag and type are not sent to the server. They are only passed back through uploadAudioWin or
     * lost on failure.
     */
    override fun uploadAudio(filePath: String, tag: Int,type : Int) {
        val file = File(filePath)
        // The form carries the user id as "sid" and the file under "audio". asRequestBody reads
        // the file only when the request body is written, so a missing file shows up during the
        // upload, not here.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val body = builder
                .addFormDataPart("sid", userId)
                .addFormDataPart("audio", file.name,
                        file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
                .build()
        addSubscribe(mLesson.uploadAudio(body),
                object : ServiceObserver<UploadAudioData>(mUI) {
                    override fun onComplete(data: UploadAudioData) {
                        mUI.hideProgress()
                        mUI.uploadAudioWin(data.audioUrl,tag,type)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // If the throwable has no message, the view receives the text "null",
                        // because toString is applied to the nullable message.
                        mUI.uploadAudioFailed(e.message.toString())
                    }
                })
    }

    override fun submitResult(moduleId: String, data: SubjectResultBean) {
        // Cancel a still running submission before starting a new one
        if (submitDisposable != null && !submitDisposable!!.isDisposed) {
            submitDisposable?.dispose()
        }
        submitDisposable = mLesson.submitPartResult(userId, mBookId, mLevelId, mLessonId, moduleId,
                data.partId, data.useTime, data.results, data.practiceIds, data.audioUrls, data.audioMarks,data.homeworkId,data.userRecordUrl)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<SubmitBean>(mUI) {
                    override fun onSuccess(result: SubmitBean) {
                        mUI.hideProgress()
                        mUI.submitResultWin(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        mUI.submitResultFailed(exception)
                    }
                })
    }

    override fun submitNewResult(moduleId: String, data: SubjectResultBean, sectionId: String) {
        // Same cancellation as in submitResult, working on the shared handle.
        if (submitDisposable != null && !submitDisposable!!.isDisposed) {
            submitDisposable?.dispose()
        }
        // The call takes the same arguments as submitResult, plus sectionId appended as a string.
        submitDisposable = mLesson.submitNewPartResult(userId, mBookId, mLevelId, mLessonId, moduleId,
                data.partId, data.useTime, data.results, data.practiceIds, data.audioUrls, data.audioMarks,data.homeworkId,data.userRecordUrl, sectionId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<SubmitBean>(mUI) {
                    override fun onSuccess(result: SubmitBean) {
                        mUI.hideProgress()
                        mUI.submitResultWin(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        mUI.submitResultFailed(exception)
                    }
                })
    }

}
