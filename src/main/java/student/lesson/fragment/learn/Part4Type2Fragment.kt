/*
 * Plays one listening question in which the learner picks one of two images, or shows the stem as
 * text when it is empty. setupViews wires the three click targets, clears mIsNoLoad and calls
 * updateSubjectData. updateSubjectData resets the answer state, reads the correct answer, starts
 * the prompt audio and loads the first two option images. resetCallBack hooks the shared
 * VoicePlayerTool so the speaker animation runs with playback and sets mPlaying. Image taps count
 * only after audio has started and once it has stopped; showRightView then marks the status
 * buttons, releases the player and reports the result through mCallBack.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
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
 * 听音选图
 */
class Part4Type2Fragment : BasePart4Fragment(), View.OnClickListener {

    /**
     * Stays true until setupViews runs, so an earlier updateSubjectData call returns before
     * touching views.
     */
    private var mIsNoLoad = true
    /**
     * Latches after the first answer so further image taps do nothing until updateSubjectData
     * clears it.
     */
    private var mIsClick = false
    /**
     * Parsed from the answer; used both as the 1-based position whose status button gets checked
     * and as the value compared with the tapped option's id.
     */
    private var mTrueId = -1
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Set only by onStart in resetCallBack; image taps are dropped while it is false.
     */
    private var mPlaying = false
    /**
     * Kept so the speaker button replays the same prompt URL.
     */
    private var mVoiceUrl = ""

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_2
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false

        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rlImgOne).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlImgTwo).setOnClickListener(this)

        updateSubjectData()
    }

    /**
     * Replaces the callback on the shared player instance, and onStart relies on mAudioAnimation
     * having been assigned by updateSubjectData's voice branch.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
                mPlaying = true
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                // Rewinds to the first frame so the speaker icon returns to its idle image instead
                // of freezing mid-animation.
                mAudioAnimation.selectDrawable(0)
            }

        })
    }

    override fun updateSubjectData() {
        if (mIsNoLoad) {
            return
        }
        mIsClick = false

        // Both status buttons are hidden and unchecked so marks from the previous question do not
        // carry over.
        requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.GONE
        // toInt throws NumberFormatException if the answer is not numeric.
        mTrueId = mData!!.answer.toInt()

        requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = false
        requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = false

        // The AnimationDrawable cast in the voice branch depends on this resource being an
        // animation list.
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.sl_anim_voice_play_1)

        if (TextUtils.isEmpty(mData!!.stems)) {
            //文字
            requireView().findViewById<ImageView>(R.id.ivVoicePlay).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvText).text = mData!!.stems
        } else {
            //语音
            mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivVoicePlay)
                .drawable as AnimationDrawable
            mVoiceUrl = mData!!.stems ?: ""
            // Playback starts at once; its onStart callback sets mPlaying, which unlocks the image
            // taps.
            VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)

            requireView().findViewById<ImageView>(R.id.ivVoicePlay).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvText).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE

        // Only the first two options are shown; with fewer than two no images load, but the list
        // itself must be non-null.
        val list = mData!!.options!!
        if (list.size >= 2) {
            LoadTool.loadCirclePicture(
                activity,
                list[0].option,
                requireView().findViewById<ImageView>(R.id.ivImg2),
                20f,
                R.drawable.sl_bg_img_loadding
            )
            LoadTool.loadCirclePicture(
                activity,
                list[1].option,
                requireView().findViewById<ImageView>(R.id.ivImg3),
                20f,
                R.drawable.sl_bg_img_loadding
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            R.id.rlImgOne -> {
                if (LessonButtonUtil.isFastDoubleClick()) {
                    return
                }
                if (!mPlaying) {
                    return
                }
                showRightView(1)
            }
            R.id.rlImgTwo -> {
                if (LessonButtonUtil.isFastDoubleClick()) {
                    return
                }
                if (!mPlaying) {
                    return
                }
                showRightView(2)
            }
        }
    }

    private fun showRightView(index: Int) {
        // Answers are ignored while the prompt is still playing; mIsClick is not yet set, so a
        // later tap still counts.
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            return
        }

        if (mIsClick) {
            return
        }
        // Latched before the checks below, so this method acts at most once per question.
        mIsClick = true
        // Shows the tapped slot, then the correct one is shown and checked; e.g. tap 1 with
        // mTrueId 2 leaves rbStats2 visible but unchecked and rbStats3 visible and checked.
        when (index) {
            1 -> requireView().findViewById<RadioButton>(R.id.rbStats2)
                .visibility = View.VISIBLE
            2 -> requireView().findViewById<RadioButton>(R.id.rbStats3)
                .visibility = View.VISIBLE
        }

        when (mTrueId) {
            1 -> {
                if (!mPlaying) {
                    return
                }
                requireView().findViewById<RadioButton>(R.id.rbStats2)
                    .visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked =
                    true
            }
            2 -> {
                if (!mPlaying) {
                    return
                }
                requireView().findViewById<RadioButton>(R.id.rbStats3)
                    .visibility = View.VISIBLE

                requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked =
                    true
            }
        }

        VoicePlayerTool.getInstance().release()

        // index is 1-based, so tapping the second image compares mTrueId with options[1].id.
        mCallBack?.onOptionEnd(mTrueId == mData!!.options!![index - 1].id.toInt(), mData!!.practiceId.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the shared player so audio does not outlive this view.
        VoicePlayerTool.getInstance().release()
    }
}
