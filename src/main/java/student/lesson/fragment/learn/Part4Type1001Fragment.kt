/*
 * Shows a question with two pictures to choose from. setupViews connects the speaker icon and both
 * picture areas to onClick, then calls updateSubjectData. updateSubjectData resets the answer
 * markers, stores the correct option number and loads the first two option images. A tap on a
 * picture passes a fast-double-click guard and reaches showRightView. showRightView takes one
 * answer per question, shows the marker under the tapped picture, checks the correct picture's
 * marker, releases the shared voice player and reports the result to mCallBack.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.utils.LessonButtonUtil

/**
 *  图片 图片选择题
 * */
class Part4Type1001Fragment : BasePart4Fragment(), View.OnClickListener {
    /**
     * Never assigned in this class, so the player callback checks isInitialized before using it.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Set by the first accepted answer and cleared only by updateSubjectData, so any later taps on
     * the same question are ignored.
     */
    private var mIsClick: Boolean = false
    private var mPlaying = false
    private var mIsNoLoad = true //初始化状态
    /**
     * Option number (1 or 2) of the correct picture, parsed from the answer; it stays -1 until the
     * first load.
     */
    private var mTrueId = -1
    private var mVoiceUrl = ""

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_1001
    }

    override fun setupViews(view: View) {
        mIsNoLoad = false
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlImgOne).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlImgTwo).setOnClickListener(this)
        updateSubjectData()
    }


    /**
     * Puts this fragment's callback on the shared VoicePlayerTool instance, replacing any callback
     * set before; onStart sets mPlaying, and onEnd does not clear it.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                if (::mAudioAnimation.isInitialized) mAudioAnimation.start()
                mPlaying = true
            }

            override fun onEnd() {
                if (::mAudioAnimation.isInitialized) {
                    mAudioAnimation.stop()
                    mAudioAnimation.selectDrawable(0)
                }
            }
        })
    }

    /**
     * Does nothing until setupViews has run; mData.answer must parse as an integer, or toInt
     * throws NumberFormatException.
     */
    override fun updateSubjectData() {
        if (mIsNoLoad) return
        mIsClick = false
        requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.GONE
        mTrueId = mData.answer.toInt()
        requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = false
        requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = false

        requireView().findViewById<TextView>(R.id.tvText).text = mData.stems
        mVoiceUrl = mData.audio ?: ""

        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.sl_anim_voice_play_1)
        // options must not be null, because !! throws; with fewer than two options no images load,
        // and any options after the second are never shown.
        if (mData.options?.size!! >= 2) {
            LoadTool.loadCirclePicture(activity, mData.options!![0].option, requireView().findViewById(R.id.ivImg2), 20F, R.drawable.sl_bg_img_loadding)
            LoadTool.loadCirclePicture(activity, mData.options!![1].option, requireView().findViewById(R.id.ivImg3), 20F, R.drawable.sl_bg_img_loadding)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            R.id.rlImgOne -> {
                if (LessonButtonUtil.isFastDoubleClick()) return
                showRightView(1)
            }
            R.id.rlImgTwo -> {
                if (LessonButtonUtil.isFastDoubleClick()) return
                showRightView(2)
            }
        }
    }

    /**
     * Example: the learner taps picture 1 and mTrueId is 2, so rbStats2 shows unchecked, rbStats3
     * shows checked, and onOptionEnd gets false.
     */
    private fun showRightView(index: Int) {
        // A tap during playback returns before mIsClick is set, so the learner can still answer
        // once the audio ends.
        if (VoicePlayerTool.getInstance().getIsPlaying()) return
        if (mIsClick) return
        mIsClick = true
        when (index) {
            1 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.VISIBLE
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.VISIBLE
            }
        }
        when (mTrueId) {
            1 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = true
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = true
            }
        }
        VoicePlayerTool.getInstance().release()
        mCallBack?.onOptionEnd((mTrueId == index), mData.practiceId.toString())
    }

    /**
     * Releases the shared player so no audio outlives this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
}
