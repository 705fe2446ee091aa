/*
 * Hands finished essay recordings to a Part22Fragment found in the activity's fragment manager
 * instead of uploading them. In homework mode it copies each sentence's recording URL onto the
 * item first. initData turns on isNeedUserAnswerScore. If no Part22Fragment exists, submission
 * does nothing.
 */
package student.lesson.v2.learn.practice.fragment.essay

import lib.student.beans.question.essay.EssayRepeatItem

import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.fragment.spoken.Part22Fragment

class Part22EssayFragment : AbstractEssayFragment() {

    override fun initData() {
        super.initData()
        isNeedUserAnswerScore = true
    }

    override fun handleResultAndSubmit(dataList: MutableList<EssayRepeatItem>) {
        val fragment = activity?.supportFragmentManager?.fragments?.filterIsInstance<Part22Fragment>()?.firstOrNull()
            ?: return
        var totalScore = 0
        var index = 0
        for (item in dataList) {
            if (isHomework) {
                val userAudioUrl = audioUrlArrayMap[item.voiceFile]
                if (userAudioUrl.isNullOrEmpty()) {
                    showToast("请重读第${index + 1}条句子")
                    return
                }
                item.userAnswerScore?.audioUrl = userAudioUrl
                item.userAnswerAudio = userAudioUrl
            }
            totalScore += item.score
            index++
        }
        // Integer average, e.g. scores 90 and 85 give 175 / 2 = 87.
        fragment.saveSentenceAndFinish(dataList, totalScore / dataList.size)
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }
}
