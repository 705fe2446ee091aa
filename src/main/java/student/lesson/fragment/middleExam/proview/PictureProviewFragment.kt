/*
 * Shows one picture-choice question: a prompt, an optional text stem whose audio plays from a URL,
 * and three option images. The learner taps one image, and the fragment marks the tapped and the
 * correct options and plays a right or wrong sound. One second later it reports a score of 100 or
 * 0 through OnNextCallBack. Data may arrive through setData before or after the view exists, and
 * updateSubjectData draws the question only once setupViews has cleared mIsNoLoad and mData is
 * set, so whichever call comes last draws it.
 */
package student.lesson.fragment.middleExam.proview

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment
import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.LearnChooseTool

class PictureProviewFragment : BaseStudentFragment(), View.OnClickListener {

    protected lateinit var mMiddleData: MiddleSubsBean
    protected var mPage: Int? = null
    protected var mSum: Int? = null
    /**
     * 1-based number of the correct option, taken from the answer field; it is -1 until a question
     * loads, which matches no option.
     */
    private var mTrueId: Int = -1
    private var mVoiceUrl: String = ""
    /**
     * Set by the first answer tap so that later taps do nothing until updateSubjectData loads the
     * next question.
     */
    private var mIsClick = false
    protected var mCallBack: OnNextCallBack? = null
    protected lateinit var mData: WorksBean
    private lateinit var mAudioAnimation: AnimationDrawable


    override fun getLayoutID(): Int = R.layout.sl_fragment_picture


    override fun initialized() {

    }

    override fun setupViews(view: View) {

        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg3).setOnClickListener(this)

        // Clearing the flag here lets data passed to setData before the view existed be drawn now.
        mIsNoLoad = false
        updateSubjectData()

    }

    fun setData(data: MiddleSubsBean, index: Int, sum: Int) {
        // Only the first entry of subjectList is shown, and an empty list throws.
        mData = data.subjectList[0]
        mMiddleData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    /**
     * Stays true until setupViews runs, which keeps updateSubjectData from calling requireView
     * before a view exists.
     */
    private var mIsNoLoad: Boolean = true

    /**
     * Reads mAudioAnimation, so it throws for an uninitialized lateinit if called before
     * updateSubjectData has drawn a question. On end, frame 0 is selected so the speaker icon goes
     * back to its resting image.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance()
                .setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                    override fun onStart(voiceDuration4NS: Int) {
                        mAudioAnimation.start()
                    }

                    override fun onEnd() {
                        mAudioAnimation.stop()
                        mAudioAnimation.selectDrawable(0)
                    }
                })
    }

    fun updateSubjectData() {
        if (mIsNoLoad || !::mData.isInitialized) {
            return
        }
        mIsClick = false
        //STEM和题目图片内容
        requireView().findViewById<TextView>(R.id.tv_read_title).text = mData.requirement
        requireView().findViewById<TextView>(R.id.tv_read_step).text = mPage.toString() + "/" + mSum
        // Hides and unchecks all three marks so the last question's result does not carry over.
        requireView().findViewById<RadioButton>(R.id.rbStats1).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.GONE
        // The answer must be a numeric string: "2" makes option 2 correct, and text that is not a
        // number throws NumberFormatException.
        mTrueId = mData.subjectInfo.answer.toInt()
        requireView().findViewById<RadioButton>(R.id.rbStats1).isChecked = false
        requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = false
        requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = false

        // A null or empty stemsAudio hides the stem text and leaves mVoiceUrl as "". Otherwise the
        // stem text is shown and its audio URL is kept for playback and replay.
        if (TextUtils.isEmpty(mData.subjectInfo.stemsAudio)) {
            requireView().findViewById<TextView>(R.id.tvText).visibility = View.GONE
            mVoiceUrl = mData.subjectInfo.stemsAudio ?: ""
        } else {
            requireView().findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvText).text = mData.subjectInfo.stems
            mVoiceUrl = mData.subjectInfo.stemsAudio!!
        }
        // 来源
        if (mData.subjectInfo.source == "") {
            requireView().findViewById<TextView>(R.id.mText_source).visibility = View.GONE
        } else {
            if (mData.subjectInfo.source != null) {
                requireView().findViewById<TextView>(R.id.mText_source).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.mText_source).text = mData.subjectInfo.source
            } else {
                requireView().findViewById<TextView>(R.id.mText_source).visibility = View.GONE
            }
        }


        // The icon is reset on every load so that the cast below gets this question's
        // AnimationDrawable. The stem audio then starts without a tap.
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.sl_anim_voice_play_1)
        mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivVoicePlay).drawable as AnimationDrawable
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)

        val options = mData.subjectInfo.options
        // A null options list throws here. With fewer than three options, the images keep whatever
        // they showed before, and only the first three options are ever loaded.
        if (options?.size!! >= 3) {
            LoadTool.loadCirclePicture(activity as Context?, (options?.get(0)!!.option), requireView().findViewById<ImageView>(R.id.ivImg1), 20f, R.drawable.sl_bg_img_loadding)
            LoadTool.loadCirclePicture(activity as Context?, (options?.get(1)!!.option), requireView().findViewById<ImageView>(R.id.ivImg2), 20f, R.drawable.sl_bg_img_loadding)
            LoadTool.loadCirclePicture(activity as Context?, (options?.get(2)!!.option), requireView().findViewById<ImageView>(R.id.ivImg3), 20f, R.drawable.sl_bg_img_loadding)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                // Replays the same stem audio that updateSubjectData started.
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            R.id.rlImg1 -> {
                showRightView(1)
            }
            R.id.rlImg2 -> {
                showRightView(2)
            }
            R.id.rlImg3 -> {
                showRightView(3)
            }
        }
    }

    /**
     * Shows the tapped option's mark unchecked and the correct option's mark checked. For example,
     * tapping 1 when mTrueId is 2 shows rbStats1 unchecked and rbStats2 checked, and reports a
     * score of 0.0.
     */
    private fun showRightView(id: Int) {
        if (mIsClick) {
            return
        }
        mIsClick = true
        when (id) {
            1 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats1).visibility = View.VISIBLE
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.VISIBLE
            }
            3 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.VISIBLE
            }
        }
        when (mTrueId) {
            1 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats1).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats1).isChecked = true
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = true
            }
            3 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = true
            }
        }
        var isTrue = 0.0
        if (id == mTrueId) {
            isTrue = 100.0
            LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
        } else {
            LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
        }

        // 延时跳转下一题
        val trueId: Double = isTrue
        // Handler() binds to the looper of the current thread. After 1000 ms it sends the first
        // subject's practiceId with the score and then releases the shared player.
        Handler().postDelayed({
            mCallBack?.onOptionEnd(mMiddleData.subjectList[0].practiceId, trueId)
            VoicePlayerTool.getInstance().release()

        }, 1000)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops and releases the shared player when the view goes away, so stem audio does not go
        // on playing.
        VoicePlayerTool.getInstance().release()
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    /**
     * Receives the answered subject's practiceId and a score of 100.0 for a correct choice or 0.0
     * for a wrong one.
     */
    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)

    }
}
