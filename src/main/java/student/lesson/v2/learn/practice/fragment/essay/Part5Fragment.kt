/*
 * Turns each repeat item's score, recorded voice path and practice id into three parallel lists
 * and submits them, with the elapsed seconds, as a PracticeResult through completeListener. It
 * stops at the first item that has no score or, in homework mode, no local recording.
 */
package student.lesson.v2.learn.practice.fragment.essay

import android.text.TextUtils
import lib.student.beans.question.essay.EssayRepeatItem
import student.lesson.v2.learn.PracticeResult

class Part5Fragment : AbstractEssayFragment() {
    override fun handleResultAndSubmit(dataList: MutableList<EssayRepeatItem>) {
        val scores =
            ArrayList<String>()
        val userVoices =
            ArrayList<String>()
        val answers =
            ArrayList<String>()
        for (i in dataList.indices) {
            val score = scoreSparseArray[i]
            val localPath = audioUrlArrayMap[dataList[i].getVoiceFile()]
            // Index i picks the score, and the toast counts from one, so a missing score at i = 2
            // asks to repeat sentence 3. Nothing is submitted then.
            if (score == null || (isHomework && TextUtils.isEmpty(localPath))) {
                showToast("请重新跟读第" + (i + 1) + " 条句子")
                return
            } else {
                userVoices.add(localPath ?: "")
                scores.add(score.toString())
                answers.add(dataList[i].getPracticeId())
            }
        }
        // Whole seconds since startTime, so 95 400 ms gives 95.
        val duration = (System.currentTimeMillis() - startTime) / 1000
        val result = PracticeResult(
                duration, null, scores,
                userVoices, answers, null
        )
        completeListener?.onComplete(result, 0)
    }
    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }
}
