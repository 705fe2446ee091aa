/*
 * Drives the learning-detail screen: it fetches OSS bucket data, the first practice part of a
 * module, the practice detail for a part and question JSON from OSS, and it submits a practice
 * result, each reporting back through LearnDetailView. Network calls pass through RxUtil.io_main
 * and an AbstractObserver built on the view. The bucket request is tracked in the base
 * compositeDisposable, while the part, detail and submit requests share the single disposable
 * field, so starting any of those three disposes one still pending. OSS downloads are kept in
 * ossTaskList, and unSubscribe releases all three kinds of work.
 */
package student.lesson.v2.learn.detail

import android.content.Context

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.beans.OSSBean
import lib.student.extensions.convertToString

import student.lesson.beans.LearnPartListData
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.ReadsBean
import student.lesson.beans.SubmitBean
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.bean.LearnPracticeResponse

/**
 * view is nullable, so every callback goes through view?. and is dropped when no view was given.
 */
class LearnDetailPresenter(private val view: LearnDetailView?) : BasePresenter(view) {

    private val lessonApi: LessonApi = ApiManage.getInstance().lessonApi()
    /**
     * Holds only the latest part, detail or submit subscription; each of those methods disposes a
     * live one before overwriting it.
     */
    private var disposable: Disposable? = null

    fun getOssButterData(sid: String, isHomework: Boolean = false) {
        // The bucket type sent to the server and echoed to loadOssSuccess is 2 when isHomework is
        // true and 4 otherwise, the default.
        val type = if (isHomework) 2 else 4

        val observable = lessonApi.getAliBucket(type, sid, 1)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<OSSBean>(view) {
                    override fun onSuccess(result: OSSBean) {
                        view?.loadOssSuccess(result, type)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadOssFailed(exception)
                    }
                })
        // Added to the shared composite rather than to disposable, so a later part, detail or
        // submit call does not cancel this request.
        compositeDisposable.add(observable)
    }

    fun getPracticePart(sid: String, bookId: Int, levelId: Int, lessonId: Int, moduleId: Int, mSectionId: Int, isBaoWei: Boolean = false) {
        // Disposing first means a reply to an earlier part, detail or submit request can no longer
        // reach the view once this call starts.
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()
        // isBaoWei picks getBaoWeiPartList, which also sends mSectionId ahead of moduleId;
        // otherwise getPartList is used, and all numeric ids go as strings.
        disposable = if (isBaoWei) {
            lessonApi.getBaoWeiPartList(sid, bookId.toString(), levelId.toString(), lessonId.toString(), mSectionId.toString(), moduleId.toString())
                    .compose(RxUtil.io_main())
                    .subscribeWith(object : AbstractObserver<LearnPartListData>(view) {
                        override fun onSuccess(result: LearnPartListData) {
                            // Only the first part is used; an empty list becomes
                            // loadPracticeFailed with code 1001, so the view has one failure path
                            // for both server errors and empty results.
                            if (result.partList.size > 0) {
                                view?.loadPracticePartSuccess(result.partList[0])
                            } else {
                                view?.loadPracticeFailed(ApiException(1001, "未获取到part"))
                            }
                        }

                        override fun onFailed(exception: ApiException) {
                            view?.loadPracticeFailed(exception)
                        }
                    })

        } else {
            lessonApi.getPartList(sid, bookId.toString(), levelId.toString(), lessonId.toString(), moduleId.toString())
                    .compose(RxUtil.io_main())
                    .subscribeWith(object : AbstractObserver<LearnPartListData>(view) {
                        override fun onSuccess(result: LearnPartListData) {
                            if (result.partList.size > 0) {
                                view?.loadPracticePartSuccess(result.partList[0])
                            } else {
                                view?.loadPracticeFailed(ApiException(1001, "未获取到part"))
                            }
                        }

                        override fun onFailed(exception: ApiException) {
                            view?.loadPracticeFailed(exception)
                        }
                    })
        }
    }

    fun getPracticeDetail(sid: String, bookId: Int, levelId: Int, lessonId: Int, moduleId: Int,
                          partId: Int, sectionId : String?, isBaoWei: Boolean = false) {
        // Same cancel rule as getPracticePart, since both use the one disposable field.
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()

        // The BaoWei variant also passes sectionId, which may be null; both branches hand partId
        // back with the response so the view can match it to the part it asked for.
        disposable = if (isBaoWei) {
            lessonApi.getBaoweiLearnPractice(sid, bookId.toString(), levelId.toString(), lessonId.toString(), moduleId.toString(), sectionId, partId)
                    .compose(RxUtil.io_main())
                    .subscribeWith(object : AbstractObserver<LearnPracticeResponse>(view) {
                        override fun onSuccess(result: LearnPracticeResponse) {
                            view?.loadPracticeDetailSuccess(result, partId)
                        }

                        override fun onFailed(exception: ApiException) {
                            view?.loadPracticeFailed(exception)
                        }
                    })
        } else {
            lessonApi.getLearnPractice(sid, bookId.toString(), levelId.toString(), lessonId.toString(), moduleId.toString(), partId)
                    .compose(RxUtil.io_main())
                    .subscribeWith(object : AbstractObserver<LearnPracticeResponse>(view) {
                        override fun onSuccess(result: LearnPracticeResponse) {
                            view?.loadPracticeDetailSuccess(result, partId)
                        }

                        override fun onFailed(exception: ApiException) {
                            view?.loadPracticeFailed(exception)
                        }
                    })
        }
    }

    /**
     * Each OSS download started here is appended and none is removed, so unSubscribe cancels every
     * task this presenter has started, finished or not.
     */
    private val ossTaskList = mutableListOf<OSSAsyncTask<*>>()

    fun downloadQuestionFromOss(context: Context, url: String, subjectType: Int, data: MutableList<ReadsBean>) {
        // object key (after the host, up to ".json") and bucket name (before ".oss") taken from the URL
        val objectKey = url.substring(url.indexOf("com") + 4, url.indexOf("json") + 4)
        // The URL must contain "//", ".oss", "com" and "json", or indexOf returns -1 and substring
        // throws; the key starts four characters past the first "com", skipping "com/", and ends
        // just after the first "json".
        val bucketName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))

        val task = OssUtils.getInstance(context).downloadFile(bucketName,
                objectKey,
                object : Callback {
                    // Progress is ignored; the view only hears about success or failure.
                    override fun onProgress(currentSize: Long, totalSize: Long) {

                    }

                    override fun onSuccess(path: String) {
                        // Gson parses the string handed to onSuccess directly, so that string must
                        // be the JSON body itself; a parse error is reported through
                        // loadOssQuestionFailed.
                        Observable.just(path)
                                .map { Gson().fromJson(path, OssQuestionBean::class.java) as OssQuestionBean }
                                .compose(RxUtil.io_main())
                                .subscribe({ t -> view?.loadOssQuestionSuccess(t, subjectType, data) },
                                        { view?.loadOssQuestionFailed(ApiException(1001, "未获取到题目数据")) })
                    }

                    // Download failures and parse failures both end as loadOssQuestionFailed with
                    // code 1001, so the view cannot tell them apart.
                    override fun onFailure(msg: String?) {
                        view?.loadOssQuestionFailed(ApiException(1001, "未获取到题目数据"))
                    }

                })

        ossTaskList.add(task)
    }

    fun submitResult(sid: String, bookId: Int, levelId: Int, lessonId: Int, moduleId: Int, partId: Int, homeworkId: String?, sectionId: String?, isBaoWei: Boolean, result: PracticeResult?) {
        // This also cancels a pending part or detail request, because they share the field.
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()

        // Missing data falls back per field: learnTime to 0, practiceIds and audioMarks to "",
        // audioUrls to ","; results, userRecordUrl, userAnswerList and averageScore stay null and
        // are sent as null. A null result therefore submits learnTime "0" and audioUrls ",".
        val learnTime = result?.learnTime ?: 0L
        val practiceResult = result?.results?.convertToString()
        val practiceIds = result?.practiceIds?.convertToString() ?: ""
        val audioUrls = result?.audioUrls?.convertToString() ?: ","
        val audioMaxData = result?.audioMarks?.convertToString() ?: ""
        val aliyunRecordUrl = result?.userRecordUrl
        // The answer list is serialized to a JSON string before sending.
        val userAnswerList = result?.userAnswerList?.let { Gson().toJson(it) }
        // Read before the request so onSuccess, whose own result parameter shadows the outer one,
        // can still report it; null is turned into 0 there.
        val averageScore = result?.averageScore

        disposable =
                if (isBaoWei) {
                    // The BaoWei submit adds sectionId before userAnswerList; the other arguments
                    // match submitPartResult.
                    lessonApi.submitNewPartResult(sid, bookId.toString(), levelId.toString(), lessonId.toString(), moduleId.toString(), partId.toString(), learnTime.toString(), practiceResult, practiceIds, audioUrls, audioMaxData, homeworkId, aliyunRecordUrl, sectionId, userAnswerList)
                            .compose(RxUtil.io_main())
                            .subscribeWith(object : AbstractObserver<SubmitBean>(view) {
                                override fun onSuccess(result: SubmitBean) {
                                    view?.submitResultSuccess(result.quxueCoin, averageScore ?: 0, learnTime)
                                }

                                override fun onFailed(exception: ApiException) {
                                    // Here result is the submitted PracticeResult, not a
                                    // SubmitBean, because onFailed has no parameter of that name;
                                    // the view gets back the data that failed to go through.
                                    view?.submitResultFailed(exception, result)
                                }
                            })
                } else {
                    lessonApi.submitPartResult(sid, bookId.toString(), levelId.toString(), lessonId.toString(), moduleId.toString(), partId.toString(), learnTime.toString(), practiceResult, practiceIds, audioUrls, audioMaxData, homeworkId, aliyunRecordUrl, userAnswerList)
                            .compose(RxUtil.io_main())
                            .subscribeWith(object : AbstractObserver<SubmitBean>(view) {
                                override fun onSuccess(result: SubmitBean) {
                                    view?.submitResultSuccess(result.quxueCoin, averageScore ?: 0, learnTime)
                                }

                                override fun onFailed(exception: ApiException) {
                                    view?.submitResultFailed(exception, result)
                                }
                            })
                }
    }

    override fun unSubscribe() {
        // The base call and the field disposable cover the Rx requests; OSS tasks are cancelled
        // separately because they are not disposables.
        super.unSubscribe()
        disposable?.dispose()
        for (task in ossTaskList) {
            task.cancel()
        }

    }

}
