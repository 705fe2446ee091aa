/*
 * Follow-read chant practice: showTopicData shows the one-based progress, chant picture and chant
 * text for the item at currentLearnIndex, disables recording and plays chantAudio, and the getters
 * pass that item's data to the inherited follow-read flow.
 */
package student.lesson.v2.learn.practice.fragment

import kotlinx.android.synthetic.main.sl_fragment_part_13_v2.*
import lib.common.utils.LoadTool
import student.lesson.R
import student.lesson.beans.Part13Bean
import student.lesson.v2.learn.practice.fragment.follow_read.AbstractFollowReadFragment

class Part13Fragment : AbstractFollowReadFragment<Part13Bean>() {
    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_13_v2
    }

    override fun initView() {
        llContainer = ll_container
        super.initView()
    }

    override fun showTopicData() {
        if (currentLearnIndex >= mData.size) {
            return
        }

        //展示当前进度
        tvStep.text = "${currentLearnIndex + 1}/${mData.size}"

        val currentQuestionData = getCurrentQuestionData()
        // A missing item or missing practice id leaves currPracticeId at 0.
        currPracticeId = currentQuestionData?.practiceId?.toInt() ?: 0
        LoadTool.loadCirclePicture(mContext, currentQuestionData?.chantImg, ivImg, 10f)
        tvWord.text = currentQuestionData?.chant

        ivVoiceRecord.isEnabled = false

        //播放音频
        playAudio(currentQuestionData?.chantAudio)
    }

    private fun getCurrentQuestionData(): Part13Bean? {
        return if (currentLearnIndex < mData.size) mData[currentLearnIndex] else null
    }

    /**
     * Empty strings are returned when currentLearnIndex is past the end of mData.
     */
    override fun getAudio(): String {
        return getCurrentQuestionData()?.chantAudio ?: ""
    }

    override fun getPracticeId(): String {
        return getCurrentQuestionData()?.practiceId ?: ""
    }

    /**
     * The content handed to the base is soundStandard, not the chant text displayed in tvWord.
     */
    override fun getShowContent(): String {
        return getCurrentQuestionData()?.soundStandard ?: ""
    }

}
