/*
 * Parses a downloaded question JSON into the activity's reading data and opens the matching
 * question screen, or on failure shows a parse-error status, hides the learning frame and toasts.
 * Each branch runs through post on the flLearn frame, so the activity's fields and views are
 * touched on the UI thread.
 */
package student.lesson.activities

import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import lib.common.net.oss.Callback
import lib.common.utils.LL
import lib.common.views.LoadingStatusView
import student.lesson.R
import student.lesson.beans.TestBean

internal class DownloadQuestionCallback(private val acitivity:LearnDetailActivity) : Callback {
    override fun onSuccess(result: String) {
            LL.e("请求下来的json-------" + result)
        acitivity.findViewById<FrameLayout>(R.id.flLearn).post(Runnable {
            acitivity.mReadBean = Gson().fromJson(result, TestBean::class.java)
            // Part 20 takes the subject type of the first spoken entry, while any other part takes
            // it from readPracticeList at the current mReadStep.
            if (acitivity.mSubListBean.partId==20) {
                //口语写绘直接到答题界面
                acitivity.showQuestionFromOss(acitivity.mSubListBean.spokenMoldList!!.get(0).subjectType, acitivity.mReadBean)
            } else {
                acitivity.showQuestionFromOss(acitivity.mSubListBean.readPracticeList!!.get(acitivity.mReadStep).subjectType, acitivity.mReadBean)
            }
        })
    }

    override fun onFailure(message: String?) {
        acitivity.findViewById<FrameLayout>(R.id.flLearn).post(Runnable {
            acitivity.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.UN_KNOW_PARSE_ERROR)
            acitivity.findViewById<FrameLayout>(R.id.flLearn).visibility = View.GONE
            // Falls back to a fixed message when the failure carries none.
            acitivity.toast(message ?: "题目加载失败")
        })
    }

    override fun onProgress(progress: Long, totalSize: Long) {}

}
