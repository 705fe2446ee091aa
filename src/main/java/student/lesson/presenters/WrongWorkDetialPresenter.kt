/*
 * Loads a wrong-question detail and its finish result from the lesson API, and separately
 * downloads question JSON from OSS storage and parses it into an OssQuestionBean. initialized()
 * must be called before any of the network methods, because it fills the lateinit client and user
 * id. Each API result arrives through a ServiceObserver, which hides progress before passing the
 * bean to the view. The OSS path builds the bucket and object key from the URL, downloads through
 * OssUtils, parses with Gson in an Rx chain, and reports either the parsed bean or a fixed
 * ApiException to the view.
 */
package student.lesson.presenters

import android.content.Context
import io.reactivex.Observable
import lib.common.net.ApiException
import lib.common.net.ServiceObserver
import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.utils.LL
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.Part2Bean
import student.lesson.beans.SubjectListBean
import student.lesson.ententes.WrongWorkDetailEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import com.google.gson.Gson

/**
 * Description:  错题详情
 */
class WrongWorkDetialPresenter(
        ui: WrongWorkDetailEntente.IView
) : BaseStudentPresenter<WrongWorkDetailEntente.IView>(ui), WrongWorkDetailEntente.IModel {
    private lateinit var mLesson: LessonApi
    private lateinit var userId: String
    override fun initialized() {
        // The !! throws if lessonApi() returns null, so a missing client fails at setup rather
        // than at the first request.
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.getAppContext().user.userId
    }

    override fun updateWrongWorkDetail(partId: String, practiceId: String, bookId: String, cardId: Int, pos: Int, errorNum: String) {
        addSubscribe(mLesson.getWrongWrokDetial(userId, partId, practiceId, bookId, cardId.toString(), pos.toString(), errorNum), object : ServiceObserver<SubjectListBean>(mui) {
            override fun onComplete(data: SubjectListBean) {
                mui.hideProgress()
                mui.updateWrongWorkDetail(data)
            }
        })
    }

    override fun updateWrongWorkFinish(partId: String, practiceId: String) {
        addSubscribe(mLesson.getWrongWrokDetialFinish(userId, partId, practiceId), object : ServiceObserver<SubjectListBean>(mui) {
            override fun onComplete(data: SubjectListBean) {
                mui.hideProgress()
                mui.updateWrongWorkFinish(data)
            }
        })
    }

    override fun downloadQuestionFromOss(context: Context, url: String, subjectType: Int, data: Part2Bean?) {
        // object key: from after the host's "com/" up to and including "json"; bucket: between "//" and ".oss"
        val fileName = url.substring(url.indexOf("com") + 4, url.indexOf("json") + 4)
        val pName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))
        LL.e("url:$url+fileName:+$fileName+pName:$pName")

        OssUtils.getInstance(context).downloadFile(pName, fileName,
                object : Callback {
                    override fun onSuccess(result: String) {
                        LL.e("请求下来的json-------$result")
                        // Parsing happens inside the Rx chain, so a Gson error reaches the error
                        // callback and is reported to the view the same way as a failed download.
                        // The chain is composed with RxUtil.io_main before subscribe.
                        Observable.just(result)
                                .map { Gson().fromJson<OssQuestionBean>(result, OssQuestionBean::class.java) as OssQuestionBean }
                                .compose(RxUtil.io_main<OssQuestionBean>())
                                .subscribe({ ossBean -> mui.loadOssQuestionSuccess(ossBean, subjectType, data) },
                                        { mui.loadOssQuestionFailed(ApiException(1001, "未获取到题目数据")) })
                    }

                    override fun onFailure(message: String?) {
                        mui.loadOssQuestionFailed(ApiException(1001, "未获取到题目数据"))
                    }

                    // Download progress is ignored, and the view is notified only on success or
                    // failure.
                    override fun onProgress(progress: Long, totalSize: Long) {

                    }
                })
    }


}
