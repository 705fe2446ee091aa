/*
 * Plays a listening question's audio and lets the student pick one of three or four options, then
 * reports a score. setData stores the question and calls updateSubjectData, which does nothing
 * until setupViews has built the view lists, so setupViews calls it again once the views exist.
 * updateSubjectData resets the choices, starts the audio and shows rlCover, which the player
 * listener from resetCallBack hides when playback ends. A choice counts only when no audio is
 * playing and only once per question, and its score of 100 or 0 goes to OnNextCallBack one second
 * later.
 */
package student.lesson.fragment.middleExam

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import kotlinx.android.synthetic.main.sl_fragment_tingli_4_11.*

import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.Part4Util
import student.lesson.utils.TingliUtil

class Tingli6Fragment : BaseStudentFragment(), View.OnClickListener {
    protected var mSum: Int? = null
    protected var mCallBack: OnNextCallBack? = null
    protected lateinit var mData: WorksBean
    protected lateinit var mMiddleData: MiddleSubsBean
    protected lateinit var mTingliData: WorksBean
    /**
     * Stays true until setupViews runs, so updateSubjectData never touches views that do not exist
     * yet.
     */
    private var mIsNoLoad = true
    /**
     * Set by the first accepted choice and cleared by updateSubjectData, so later taps on the same
     * question are ignored.
     */
    private var mIsAnswered = false

    protected var mPage: Int? = null


    /**
     * Entry i of each of these lists belongs to options[i] and to choice button i + 1.
     */
    private lateinit var tvTextList: List<TextView>
    private lateinit var rlChooseList: List<RelativeLayout>

    private lateinit var ivStatusList: List<ImageView>
    private lateinit var mAudioAnimation: AnimationDrawable
    private var mVoiceUrl = ""

    override fun getLayoutID() = R.layout.sl_fragment_tingli_4_11

    override fun initialized() {

    }

    override fun setupViews(view: View) {
        tvTextList = listOf(tvChoose1, tvChoose2, tvChoose3, tvChoose4)
        rlChooseList = listOf(rlChoose1, rlChoose2, rlChoose3, rlChoose4)
        ivStatusList = listOf(ivState1, ivState2, ivState3, ivState4)

        ivAudio.setOnClickListener(this)
        rlChoose1.setOnClickListener(this)
        rlChoose2.setOnClickListener(this)
        rlChoose3.setOnClickListener(this)
        rlChoose4.setOnClickListener(this)

        mIsNoLoad = false
        // setData must already have run, because updateSubjectData reads the lateinit mTingliData
        // once mIsNoLoad is false.
        updateSubjectData()
    }

    fun setData(data: WorksBean, index: Int, sum: Int) {
        mTingliData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    /**
     * mAudioAnimation is assigned only in updateSubjectData, so that method must run before
     * playback fires these callbacks.
     */
    fun resetCallBack() {
        VoicePlayerTool.instance.setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                rlCover.visibility = View.GONE
            }
        })
    }

    fun setData1(data: MiddleSubsBean?, page: Int) {
        mPage = page
        mMiddleData = data!!
        // A page of -1 selects the first subject in the list.
        mData = if (page == -1) {
            mMiddleData.subjectList[0]
        } else {
            mMiddleData.subjectList[page]
        }
    }

    fun updateSubjectData() {
        if (mIsNoLoad) {
            return
        }
        mIsAnswered = false

        // Options 0 to 2 are read unconditionally, so a question needs at least three options; the
        // fourth button is shown only when there are more than three.
        val options = mTingliData.subjectInfo.options!!

        TingliUtil.resetChooseButton(activity, options, rlChooseList, tvTextList, ivStatusList)
        ivAudio.setImageResource(R.drawable.sl_anim_voice_play_1)

        // The cast requires sl_anim_voice_play_1 to be an animation drawable; onEnd later rewinds
        // it to frame 0.
        mAudioAnimation = ivAudio.drawable as AnimationDrawable
        mVoiceUrl = mTingliData.subjectInfo.audio!!
        VoicePlayerTool.instance.playNetVoice(mVoiceUrl, mContext)
        rlCover.visibility = View.VISIBLE

        tvContent.text = Part4Util.lineFeedText(mTingliData.subjectInfo.stems)
        tvChoose1.text = options[0].option
        tvChoose2.text = options[1].option
        tvChoose3.text = options[2].option
        if (options.size == 3) {
            rlChoose4.visibility = View.GONE
        } else {
            tvChoose4.text = options[3].option
            rlChoose4.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAudio -> VoicePlayerTool.instance.playNetVoice(mVoiceUrl, mContext)
            R.id.rlChoose1 -> if (!VoicePlayerTool.instance.getIsPlaying()) changeButtonState(0)
            R.id.rlChoose2 -> if (!VoicePlayerTool.instance.getIsPlaying()) changeButtonState(1)
            R.id.rlChoose3 -> if (!VoicePlayerTool.instance.getIsPlaying()) changeButtonState(2)
            R.id.rlChoose4 -> if (!VoicePlayerTool.instance.getIsPlaying()) changeButtonState(3)
        }
    }

    private fun changeButtonState(index: Int) {
        if (mIsAnswered) {
            return
        }
        mIsAnswered = true
        val isRight = TingliUtil.chooseItemForIndex2(activity, index, mTingliData, rlChooseList, tvTextList, ivStatusList)
        var score = 0.0
        if (isRight) {
            score = 100.0
        }
        // The one-second delay keeps the marked answer on screen before the callback moves on.
        Handler().postDelayed({
            mCallBack?.onOptionEnd(mTingliData.practiceId, score)
        }, 1000)
    }

    override fun onPause() {
        super.onPause()

        // Releasing the shared player on pause stops the audio in the background; onResume asks it
        // to play mVoiceUrl again.
        VoicePlayerTool.instance.release()
    }

    override fun onResume() {
        super.onResume()
        VoicePlayerTool.instance.playNetVoice(mVoiceUrl, mContext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.instance.release()
    }

    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }
}
