package student.lesson.activities

import android.widget.FrameLayout
import lib.common.net.oss.Callback
import student.lesson.R
import student.lesson.beans.SubjectResultBean

/**
 * Runs after one recording upload: it either submits all collected answers or moves mReadStep on
 * and downloads the next question. A failed upload is shown, and the step can be handed in again.
 */
internal class OnNextCallback(private val activity: LearnDetailActivity) : Callback {
    override fun onSuccess(result: String) {
        activity.findViewById<FrameLayout>(R.id.flLearn).post(Runnable {
            //录音上传后的url
            activity.userRecordUrl.append(result + ",")
            val step = activity.mReadStep + 1
            //判断题目是否做完
            if (step >= activity.mSubListBean.readPracticeList!!.size) {
                // The last character of sbResults is dropped, so sbResults must be non-empty here
                // or substring throws. mPracticeList is kept at its full length.
                val result = SubjectResultBean("600",
                        activity.sbResults.toString().substring(0, activity.sbResults.toString().length - 1),
                        activity.mPracticeList.toString().substring(0, activity.mPracticeList.toString().length))
                result.isHomework = activity.mData!!.isHomework
                result.homeworkId = activity.mData!!.homeworkId
                result.partId = activity.mSubListBean?.partId.toString()
                result.userRecordUrl= activity.userRecordUrl.toString().substring(0, activity.userRecordUrl.toString().length-1)
                // A value of 1 picks the submit call that also sends sectionId; any other value
                // uses the older call.
                if (activity.isNewOrOldInterface == 1) {
                    activity.mPresenter.submitNewResult(activity.mNowModuleId, result, activity.sectionId.toString())
                } else {
                    activity.mPresenter.submitResult(activity.mNowModuleId, result)
                }
            } else {//没做完就继续做
                // The step is raised before the download so that DownloadQuestionCallback reads
                // the matching subjectType.
                activity.mReadStep += 1

                activity.downloadQuestionFromOss(activity.mSubListBean.readPracticeList!!.get(activity.mReadStep).subjectInfo)
            }
        })

    }

    override fun onFailure(message: String?) {
        activity.findViewById<FrameLayout>(R.id.flLearn).post(Runnable {
            // onNext appended this step's score and practice id before the upload; they are taken
            // back, so the NEXT tap that retries adds them once.
            activity.sbResults.setLength(activity.sbResults.lastIndexOf(",", activity.sbResults.length - 2) + 1)
            activity.mPracticeList.setLength(activity.mPracticeList.lastIndexOf(",", activity.mPracticeList.length - 2) + 1)
            activity.toast(message ?: "上传失败，请点击重试")
        })
    }

    override fun onProgress(progress: Long, totalSize: Long) {}

}
