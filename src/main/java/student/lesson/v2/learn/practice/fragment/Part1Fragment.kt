/*
 * Word-reading follow-read screen. newInstance packs PracticeArguments into the arguments Bundle,
 * and initView gives ll_container to the base. showTopicData shows the item at currentLearnIndex
 * with its label, progress, picture, word and comment, then plays its audio. The overridden
 * getters give the base that item's audio, practice id and word.
 */
package student.lesson.v2.learn.practice.fragment

import android.os.Bundle
import kotlinx.android.synthetic.main.sl_fragment_part_1_v2.*
import lib.common.utils.LoadTool
import student.lesson.R
import student.lesson.beans.Part1Bean
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.practice.fragment.follow_read.AbstractFollowReadFragment

/**
 * 朗读单词
 */
class Part1Fragment : AbstractFollowReadFragment<Part1Bean>() {
    companion object {
        fun newInstance(practiceArguments: PracticeArguments?): Part1Fragment {
            val fragment = Part1Fragment()
            val arguments = Bundle()
            // A null practiceArguments is stored as null rather than skipped.
            arguments.putParcelable("practiceArguments", practiceArguments)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_1_v2
    }

    override fun initView() {
        llContainer = ll_container
        super.initView()
    }

    override fun showTopicData() {
        if (currentLearnIndex >= mData.size) {
            return
        }
        // Unlike the getters below, this reads mData directly and relies on the bounds check
        // above.
        val bean = mData[currentLearnIndex]

        // The label is forwarded only when practiceChangeListener is set.
        practiceChangeListener?.showPracticeLabel(bean.labelName)
        currPracticeId = bean.practiceId.toInt()

        //展示当前进度
        tvStep.text = "${currentLearnIndex + 1}/${mData.size}"
        LoadTool.loadCirclePicture(mContext, bean.wordImg, ivImg, 20f)
        tvWord.text = bean.word
        // '@' in the comment becomes a line break.
        tvComment.text = bean.comment.replace("@", "\n")

        // Recording starts disabled and the container's touch listener is cleared for each new
        // word.
        ivVoiceRecord.isEnabled = false
        ll_container.setOnTouchListener(null)

        //播放音频
        playAudio(bean.audio)
    }

    private fun getCurrentQuestionData(): Part1Bean? {
        return if (currentLearnIndex < mData.size) mData[currentLearnIndex] else null
    }

    override fun getAudio(): String {
        return getCurrentQuestionData()?.audio ?: ""
    }

    override fun getPracticeId(): String {
        return getCurrentQuestionData()?.practiceId ?: ""
    }

    override fun getShowContent(): String {
        return getCurrentQuestionData()?.word ?: ""
    }
}
