/*
 * Drives a PK quiz round: it loads questions, fetches OSS bucket data, turns the player's answers
 * into JSON and uploads that file to OSS. It then submits the round with the upload result, and it
 * can also download and parse an opponent's answer list from an OSS URL. getAnswerJson fills the
 * score and time totals that the upload callback reads when it submits. Question loading and
 * submission share one subscription, so starting either one cancels the other if it is still
 * pending.
 */
package student.ai.pk.contract

import android.content.Context
import android.text.TextUtils
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.beans.OSSBean
import lib.student.net.CommonApi
import lib.student.net.StudentApiManage
import lib.student.utils.OssConstant
import lib.student.utils.SPUtils
import student.ai.net.AIApi
import student.ai.net.ApiManage
import student.ai.pk.bean.QuestionData
import student.ai.pk.bean.QuestionDetailInfo
import student.ai.pk.bean.QuestionEndData
import student.ai.pk.bean.SimulateOpponentAnswer

class PkQuestionPresent(val view: PkQuestionContractView?) : BasePresenter(view) {
    private var aiApi: AIApi = ApiManage.getInstance().aiApi()
    private var commonApi: CommonApi? = StudentApiManage.getInstance().commonApi()
    private var disposable: Disposable? = null
    /**
     * Holds every OSS upload and download task started here so that unSubscribe can cancel them.
     */
    private var ossTaskList = mutableListOf<OSSAsyncTask<*>>()
    /**
     * Recomputed by getAnswerJson and read later in the upload callback, so they reflect the most
     * recent getAnswerJson call.
     */
    private var pkTotalScore = 0 //答题的总分
    private var pkTotalUserTime = 0 //答题所用的总时间

    //获取OSS数据
    fun getOssButterData(sid: String) {
        // The type is passed back with the result so the view knows which OSS request the data
        // answers.
        val type = OssConstant.OSS_REQUEST_TYPE_UPLOAD_JSON
        // This subscription goes into the base presenter's composite disposable instead of the
        // shared handle, so it never cancels a question load or a submission.
        commonApi!!.getAliBucket(type, sid, OssConstant.IS_FORMAL_SERVER)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<OSSBean>(view) {
                override fun onSuccess(result: OSSBean) {
                    view?.loadOssSuccess(result, type)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadOssFailed(exception)
                }
            })
            .also { getCompositeDisposable().add(it) }
    }

    //获取PK题目详情
    fun getPkQuestionData(
        sid: String,
        questionIds: String
    ) {
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }
        disposable = aiApi.getPkQuestionData(
            sid,
            questionIds
        )
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<QuestionData>(view) {
                override fun onSuccess(result: QuestionData) {
                    view?.onQuestionSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.onQuestionFailure(exception)
                }
            })
    }

    //PK题目提交
    private fun submitPkEndQuestion(sid: String,
                                    homeworkId: Int,
                                    classId: String,
                                    bookId: Int,
                                    levelId: Int,
                                    lastTime: Int,
                                    score: Int,
                                    difficulty: Int,
                                    batch: Int,
                                    answerJson: String,
                                    isChampion: Int) {
        // Reached only from the upload success callback. Disposing here also drops a question load
        // that is still pending.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }
        disposable = aiApi.submitPkEndQuestion(sid, homeworkId, classId, bookId, levelId, lastTime, score, difficulty, batch, answerJson, isChampion)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<QuestionEndData>(view) {
                override fun onSuccess(result: QuestionEndData) {
                    view?.onSubmitSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    // A submit failure is reported through onSubmitFailure.
                    view?.onSubmitFailure(exception)
                }
            })
    }

    //上传OSS并提交
    fun uploadAudioFile(
        context: Context,
        sid: String,
        homeworkId: Int,
        classId: String,
        bookId: Int,
        levelId: Int,
        difficulty: Int,
        batch: Int,
        mData: MutableList<QuestionDetailInfo>?,
        isChampion: Int
    ) {
        // Also resets and refills the totals. A null or empty list gives an empty string, and the
        // method then returns without uploading or notifying the view.
        val answerJson = getAnswerJson(mData)
        if (TextUtils.isEmpty(answerJson)) return
        val ossUtils = OssUtils.getInstance(context)
        // The bucket name and key prefix come from SPUtils under the same upload-JSON type that
        // getOssButterData requests.
        val bucketName = SPUtils.getInstance().getOssBucket(OssConstant.OSS_REQUEST_TYPE_UPLOAD_JSON)
        val objectKeyPrex = SPUtils.getInstance().getOssObjectKey(OssConstant.OSS_REQUEST_TYPE_UPLOAD_JSON)
        val callback = object : Callback {
            override fun onSuccess(result: String) {
                // Submission starts only after the upload succeeds. It passes the totals as
                // lastTime and score, and the upload result as answerJson.
                submitPkEndQuestion(
                    sid,
                    homeworkId,
                    classId,
                    bookId,
                    levelId,
                    pkTotalUserTime,
                    pkTotalScore,
                    difficulty,
                    batch,
                    result!!,
                    isChampion
                )
            }

            override fun onProgress(progress: Long, totalSize: Long) {
            }

            override fun onFailure(message: String?) {
                // Upload failures go through uploadOssFailed, separate from submit failures, so
                // the view can tell which step stopped.
                view?.uploadOssFailed(ApiException(1001, message))
            }

        }
        // Example: sid "s1" at time 123 ms gives the key "s1123.json".
        val key = "$sid${System.currentTimeMillis()}.json"
        ossUtils.uploadByteArray(bucketName, objectKeyPrex, callback, key, answerJson.toByteArray())
            .also { ossTaskList.add(it) }
    }

    //获取答题的情况
    private fun getAnswerJson(mData: MutableList<QuestionDetailInfo>?): String {
        val questionList = mutableListOf<SimulateOpponentAnswer>()
        // The totals are reset before the empty check, so an empty list leaves both at zero.
        pkTotalScore = 0
        pkTotalUserTime = 0
        if (mData == null || mData.size <= 0) return ""
        // Example: times 5 and 8 with scores 10 and 0 give pkTotalUserTime 13, pkTotalScore 10 and
        // a two-entry JSON array of time, answer and selected id.
        mData.forEach {
            pkTotalUserTime += it.subjectInfo.currentUserTime
            pkTotalScore += it.subjectInfo.currentScore
            questionList.add(
                SimulateOpponentAnswer(
                    it.subjectInfo.currentUserTime,
                    it.subjectInfo.answer,
                    it.subjectInfo.currentSelectAnswerId
                )
            )
        }
        return Gson().toJson(questionList)
    }

    // 根据文件路径下载文件
    fun downloadAnswerFromOss(context: Context, url: String) {
        // objectKey 取 "com" 之后到 "json" 结尾，bucketName 取 "//" 与 ".oss" 之间
        val objectKey =
            url.substring(url.indexOf("com") + 4, url.indexOf("json") + 4)
        // Worked case: if the text after "//" is "bk.oss-x.com/d/a.json", the bucket is "bk" and
        // the key is "d/a.json". The first "com", "json" and ".oss" are the ones used.
        val bucketName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))
        OssUtils.getInstance(context).downloadFile(bucketName, objectKey,
            object : Callback {
                override fun onSuccess(result: String) {
                    Observable.just(result)
                        .map {
                            // TypeToken keeps the list's element type, so Gson builds
                            // SimulateOpponentAnswer objects rather than generic maps.
                            val type = object : TypeToken<MutableList<SimulateOpponentAnswer>>() {}.type
                            // Parsing inside map sends malformed JSON, or the null Gson returns
                            // for empty input, to the error branch, because RxJava 2 rejects null
                            // map results.
                            Gson().fromJson<MutableList<SimulateOpponentAnswer>>(result, type)
                        }
                        .compose(RxUtil.io_main())
                        .subscribe({
                            view?.loadOssAnswerSuccess(it)
                        }, {
                            view?.loadOssAnswerFailed(ApiException(1001, "未获取到题目数据"))
                        })
                }

                override fun onFailure(message: String?) {
                    view?.loadOssAnswerFailed(ApiException(1001, "未获取到题目数据"))
                }

                override fun onProgress(progress: Long, total: Long) {
                }
            })
            .also { ossTaskList.add(it) }
    }

    /**
     * Runs the base teardown, then cancels each OSS task in the list.
     */
    override fun unSubscribe() {
        super.unSubscribe()
        ossTaskList.forEach {
            it.cancel()
        }
    }
}
