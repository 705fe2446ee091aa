/*
 * Recitation practice that steps through chant items without recording. Each item shows its
 * picture and text and plays its chant audio. The next and replay buttons stay disabled until the
 * shared VoicePlayerTool reports end or error through this fragment's callbacks. The play icon
 * animates between onStart and onEnd or onErr. Pressing next on the last item stops audio and
 * submits a null result.
 */
package student.lesson.v2.learn.practice.fragment

import android.graphics.drawable.AnimationDrawable
import android.view.View
import kotlinx.android.synthetic.main.sl_fragment_part_15_v2.*
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import student.lesson.R
import student.lesson.beans.Part13Bean
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment

/**
 * 朗诵
 */
class Part15Fragment : AbstractPracticeFragment(), VoicePlayerTool.OnPlayCallBack {
    private var mData: ArrayList<Part13Bean> = arrayListOf()
    private var currentLearnIndex: Int = 0
    private var mVoicePlayAnim: AnimationDrawable? = null

    override fun getLayoutId() = R.layout.sl_fragment_part_15_v2

    override fun initView() {
        showTopicData()
    }

    override fun initListener() {
        btn_next.setOnClickListener(this)
        ivVoicePlay.setOnClickListener(this)
        // This fragment registers as the player's callback, so onStart, onEnd and onErr drive the
        // buttons and the animation.
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
    }

    fun setData(data: ArrayList<Part13Bean>) {
        // Items are appended, so a second call adds to the existing list rather than replacing it.
        mData.addAll(data)
    }

    private var mIsPlaying = false

    private fun showTopicData() {
        if (currentLearnIndex >= mData.size) {
            return
        }

        currPracticeId
        val currentTopicData = getCurrentTopicData()
        LoadTool.loadCirclePicture(mContext, currentTopicData?.chantImg, ivImg, 15f)
        // '@' in the chant marks a line break, e.g. "Rain@Go away" shows on two lines.
        tvWord.text = currentTopicData?.chant?.replace("@", "\n")

        //播放音频
        playAudio(currentTopicData?.chantAudio)

        //禁用按钮点击，播放音频结束后才可点击
        btn_next.isEnabled = false
        ivVoicePlay.isEnabled = false
    }

    private fun getCurrentTopicData(): Part13Bean? {
        return if (currentLearnIndex < mData.size) mData[currentLearnIndex] else null
    }

    override fun getPracticeResultProgress(): PracticeResult? = null

    private fun startVoiceAnimation() {
        ivVoicePlay.setImageResource(R.drawable.item4_5btn_play)
        // The image set above must be an AnimationDrawable for this cast; a running animation is
        // stopped first so start() takes effect again.
        mVoicePlayAnim = ivVoicePlay.drawable as AnimationDrawable
        if (mVoicePlayAnim!!.isRunning) {
            mVoicePlayAnim?.stop()
        }
        mVoicePlayAnim?.start()
    }


    private fun stopVoiceAnimation() {
        mVoicePlayAnim?.apply {
            // The animation is frozen on frame index 2 as its resting image.
            selectDrawable(2)
            stop()
        }
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.btn_next -> {
                // Index size-1 is the last item, e.g. with 3 items pressing next at index 2 ends
                // the lesson; an empty list ends it at once since 0 >= -1.
                if (currentLearnIndex >= mData.size - 1) {
                    learningEnd()
                    return
                }
                currentLearnIndex = currentLearnIndex.plus(1)
                showTopicData()
            }
            R.id.ivVoicePlay -> {
                // mIsPlaying blocks a second playback from starting while one is running.
                if (this.mIsPlaying) {
                    return
                }
                this.mIsPlaying = true
                //播放音频
                val currentTopicData = getCurrentTopicData()
                playAudio(currentTopicData?.chantAudio)
            }
        }
    }

    override fun onStart(voiceDuration4NS: Int) {
        mIsPlaying = true
        startVoiceAnimation()
    }

    override fun onErr(hint: String) {
        mIsPlaying = false
        btn_next.isEnabled = true
        ivVoicePlay.isEnabled = true
        showToast("播放失败，请重试")
        stopVoiceAnimation()
    }

    override fun onEnd() {
        mIsPlaying = false
        btn_next.isEnabled = true
        ivVoicePlay.isEnabled = true
        stopVoiceAnimation()
    }


    /**
     * 学习结束
     */
    private fun learningEnd() {
        stopPlayAudio()
        submitResult(null)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        stopVoiceAnimation()
        stopPlayAudio()
    }
}
