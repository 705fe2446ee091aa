/*
 * Flattens essay dialogs into one sentence list, and on submit groups each sentence's result under
 * its dialog's subtitle, uploads the groups as JSON to OSS and reports the integer average score.
 * setEssayData flags the first sentence of each dialog with isTop, and handleResultAndSubmit
 * relies on that flag to open a new group. initData sets the upload bucket and key from SPUtils,
 * with fixed fallbacks when none are stored. The upload callbacks post to the view to close the
 * loading dialog, then either notify completeListener or show a retry toast.
 */
package student.lesson.v2.learn.practice.fragment.essay

import androidx.collection.ArrayMap

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.google.gson.Gson

import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.views.dialogs.LoadingDialog
import lib.student.beans.OSSBean
import lib.student.beans.question.essay.EssayRepeatItem
import lib.student.utils.SPUtils

import student.lesson.question.reading.TextReadingResult
import student.lesson.question.utils.HomeworkUtil
import student.lesson.v2.learn.PracticeResult

class Part21Fragment : AbstractEssayFragment() {
    private var mTask: OSSAsyncTask<*>? = null
    private var jsonOss: OSSBean? = null

    /**
     * Dialogs [A: s1, s2] and [B: s3] become s1 (top), s2, s3 (top); a dialog with a null
     * dialogContentArr adds nothing, and isTop is set on the item objects themselves.
     */
    fun setEssayData(dialogArr: List<EssayRepeatItem>) {
        val dataList = mutableListOf<EssayRepeatItem>()
        for (item in dialogArr) {
            val items = item.dialogContentArr?.toMutableList() ?: mutableListOf()
            var index = 0
            for (subItem in items) {
                if (index == 0) {
                    subItem.isTop = true
                }
                dataList.add(subItem)
                index++
            }
        }
        sentenceList.clear()
        sentenceList.addAll(dataList)
    }

    override fun initData() {
        super.initData()
        // Each of bucket and key falls back to its literal when SPUtils returns null.
        val bucket = SPUtils.getInstance().getOssBucket(4) ?: "quxue-data"
        val objectKey = SPUtils.getInstance().getOssObjectKey(4)
            ?: "scene_course/reading/test_record/"
        jsonOss = OSSBean(bucket)
        jsonOss?.objectKey = objectKey
    }


    override fun handleResultAndSubmit(dataList: MutableList<EssayRepeatItem>) {
        var sentenceResult: ArrayList<ArrayMap<String, Any?>>? = null
        val textList = arrayListOf<TextReadingResult>()

        val scoreList = mutableListOf<String>()
        var totalScore = 0
        val practiceIdList = mutableListOf<String>()
        var index = 0

        for (sentence in dataList) {
            val result = ArrayMap<String, Any?>(3)
            // A top sentence starts a new result list; later sentences join it until the next top
            // sentence.
            if (sentence.isTop) {
                sentenceResult = arrayListOf()
                textList.add(TextReadingResult(sentence.subTitle, sentenceResult))
            }
            val userAudioUrl = audioUrlArrayMap[sentence.voiceFile]
            // In homework mode every sentence needs an uploaded recording keyed by its voiceFile;
            // a missing third sentence gives a toast with 3 and stops before any upload.
            if (isHomework && userAudioUrl.isNullOrEmpty()) {
                showToast("请重读第${index + 1}条句子")
                return
            }
            scoreList.add(sentence.score.toString())
            totalScore += sentence.score
            practiceIdList.add(sentence.practiceId)

            result["sentence"] = sentence.sentence
            result["userAudioUrl"] = userAudioUrl ?: ""
            result["overall"] = sentence.score
            // Before the first top sentence there is no group yet, so the result is not added, but
            // its score still counts.
            sentenceResult?.add(result)
            index++
        }

        // Cancels any earlier upload before this one starts.
        mTask?.cancel()

        // Whole seconds since startTime, truncated by integer division.
        val time = (System.currentTimeMillis() - startTime) / 1000
        LoadingDialog.show(childFragmentManager, false)
        val callback = object : Callback {

            override fun onSuccess(url: String) {
                // Posting runs the UI work on the view's thread and skips it once the view is
                // gone.
                view?.post {
                    LoadingDialog.dismiss(childFragmentManager)
                    val practiceResult = PracticeResult(time, null, scoreList, null, practiceIdList, url)
                    // Integer average, e.g. scores 80, 75 and 90 give 245 / 3 = 81.
                    completeListener?.onComplete(practiceResult, totalScore / scoreList.size)
                }
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
            }

            override fun onFailure(message: String?) {
                view?.post {
                    LoadingDialog.dismiss(childFragmentManager)
                    showToast("提交失败，请重新提交")
                }
            }
        }
        val fileName = HomeworkUtil.getUploadOssFileName(uid)
        val json = Gson().toJson(textList).toByteArray()
        mTask = OssUtils.getInstance(mContext!!).uploadByteArray(
            jsonOss?.bucket, jsonOss?.objectKey, callback, fileName, json
        )
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }
}
