/*
 * Shows one follow-read sentence at a time from mData, indexed by currentLearnIndex: showTopicData
 * fills the progress label, picture and sentence and plays the sentence audio, and the getters
 * pass the current item's audio, practice id and sentence to the inherited follow-read flow.
 */
package student.lesson.v2.learn.practice.fragment

import kotlinx.android.synthetic.main.sl_fragment_part_11_v2.*
import lib.common.utils.LoadTool
import student.lesson.R
import student.lesson.beans.Part11Bean
import student.lesson.v2.learn.practice.fragment.follow_read.AbstractFollowReadFragment

/**
 * 跟读句子
 */
class Part11Fragment : AbstractFollowReadFragment<Part11Bean>() {
    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_11_v2
    }

    override fun initView() {
        // ll_container is handed to the base as llContainer before super.initView() runs, so the
        // base already has it during its own setup.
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
        currPracticeId = currentQuestionData?.practiceId?.toInt() ?: 0
        LoadTool.loadCirclePicture(mContext, currentQuestionData?.sentenceImg, ivImg, 10f)
        tvText.text = currentQuestionData?.sentence

        // Each new item starts with recording disabled and the container's touch listener removed,
        // before the prompt audio plays.
        ivVoiceRecord.isEnabled = false
        ll_container.setOnTouchListener(null)

        //播放音频
        playAudio(currentQuestionData?.audio)
    }

    private fun getCurrentQuestionData(): Part11Bean? {
        return if (currentLearnIndex < mData.size) mData[currentLearnIndex] else null
    }

    /**
     * Past the end of mData these getters return empty strings instead of throwing.
     */
    override fun getAudio(): String {
        return getCurrentQuestionData()?.audio ?: ""
    }

    override fun getPracticeId(): String {
        return getCurrentQuestionData()?.practiceId ?: ""
    }

    override fun getShowContent(): String {
        return getCurrentQuestionData()?.sentence ?: ""
    }
}
