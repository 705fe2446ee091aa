/*
 * Plays a question's audio and shows three images built from its option strings, then marks the
 * picked image and the correct one once the learner taps. A tap is accepted only after playback
 * has started, which is when mPlaying is set by the onStart callback registered in resetCallBack,
 * and only once per loaded question. The stored answer is a 1-based number and is compared with
 * the tapped image's 1-based index. After an answer the shared VoicePlayerTool singleton is
 * released, a result sound is played through LearnChooseTool, and correctness is reported to
 * mCallBack. The player is also released when the view is destroyed.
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
import student.lesson.utils.LearnChooseTool
import student.lesson.utils.LessonButtonUtil

/**
 * 第四部分\第五种类型题目
 */
class Part4Type5Fragment : BasePart4Fragment(), View.OnClickListener {
    /**
     * Address of the stem audio, kept so the speaker icon can replay it.
     */
    private var mVoiceUrl: String = ""
    /**
     * Taken from the speaker icon's drawable on every load; the callbacks set in resetCallBack use
     * it, so they must not fire before the first load.
     */
    private lateinit var mAudioAnimation: AnimationDrawable

    /**
     * Set to true in onStart of the play callback; every image tap is ignored while it is false.
     */
    private var mPlaying: Boolean = false //语音播放中
    private var mIsClick: Boolean = false// 是否点击
    private var mIsNoLoad: Boolean = true//主要用于当最初创建时不加载数据，等待界面创建完成后再加载数据

    /**
     * 1-based index of the correct image, parsed from mData.answer; it is -1 before the first
     * load.
     */
    private var mTrueId: Int = -1 //正确答案

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_5
    }

    override fun setupViews(view: View) {
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg3).setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }

    /**
     * 重置回调
     */
    fun resetCallBack() {
        // Replaces the callback on the singleton player: onStart runs the speaker animation and
        // enables answering, and onEnd stops the animation.
        VoicePlayerTool.getInstance()
            .setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                override fun onStart(voiceDuration4NS: Int) {
                    mAudioAnimation.start()
                    mPlaying = true
                }

                override fun onEnd() {
                    mAudioAnimation.stop()
                    // Rewinds to frame 0 so the icon returns to its first image rather than
                    // staying on the frame where it stopped.
                    mAudioAnimation.selectDrawable(0)
                }
            })
    }

    override fun updateSubjectData() {
        if (mIsNoLoad) {
            return
        }
        mIsClick = false
        // All three markers are hidden and unchecked so a newly loaded question starts with no
        // marks.
        requireView().findViewById<RadioButton>(R.id.rbStats1).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.GONE
        requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.GONE
        // An answer that is not an integer string throws here.
        mTrueId = mData!!.answer.toInt()
        requireView().findViewById<RadioButton>(R.id.rbStats1).isChecked = false
        requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = false
        requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = false
        requireView().findViewById<TextView>(R.id.tvText).text = mData!!.stems
        //通过AnimationDrawable类来控制动画播放
        requireView().findViewById<ImageView>(R.id.ivVoicePlay)
            .setImageResource(R.drawable.sl_anim_voice_play_1)
        // The resource is set just before so that this cast gets the animation drawable of the
        // newly set image; it fails if that resource is not an animation.
        mAudioAnimation =
            requireView().findViewById<ImageView>(R.id.ivVoicePlay).drawable as AnimationDrawable
        mVoiceUrl = mData!!.stemsAudio!!
        // Playback starts right after loading; taps on the images count only once the player
        // reports its start.
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        // Images load only when there are at least three options, and each option string is used
        // as the picture source. With fewer options, the image views keep their earlier content.
        if (mData?.options?.size!! >= 3) {
            LoadTool.loadCirclePicture(
                activity,
                mData!!.options!![0].option,
                requireView().findViewById(R.id.ivImg1),
                20f,
                R.drawable.sl_bg_img_loadding
            )
            LoadTool.loadCirclePicture(
                activity,
                mData!!.options!![1].option,
                requireView().findViewById(R.id.ivImg2),
                20f,
                R.drawable.sl_bg_img_loadding
            )
            LoadTool.loadCirclePicture(
                activity,
                mData!!.options!![2].option,
                requireView().findViewById(R.id.ivImg3),
                20f,
                R.drawable.sl_bg_img_loadding
            )

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                // Replays the same audio; a question that was already answered stays locked.
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            R.id.rlImg1 -> {
                // A fast repeat tap is dropped, and so is a tap made before the audio has started;
                // the index passed on is 1-based.
                if (LessonButtonUtil.isFastDoubleClick()) {
                    return
                }
                if (!mPlaying) {
                    return
                }
                showRightView(1)
            }
            R.id.rlImg2 -> {
                if (LessonButtonUtil.isFastDoubleClick()) {
                    return
                } else {
                    if (!mPlaying) {
                        return
                    }
                    showRightView(2)
                }
            }
            R.id.rlImg3 -> {
                if (LessonButtonUtil.isFastDoubleClick()) {
                    return
                } else {
                    if (!mPlaying) {
                        return
                    }
                    showRightView(3)
                }
            }
        }
    }

    /**
     * 显示正确答案
     */
    private fun showRightView(index: Int) {

        if (!mPlaying) {
            return
        }
        // Allows one answer per loaded question.
        if (mIsClick) {
            return
        }
        mIsClick = true

        //显示所选项
        when (index) {
            // The tapped marker is shown unchecked, then the correct marker is shown and checked.
            // For example, tapping 2 when the answer is 3 shows rbStats2 unchecked and rbStats3
            // checked. Tapping 3 when the answer is 3 shows only rbStats3, checked.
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

        //判断正确答案
        when (mTrueId) {
            // An answer outside 1..3 checks no marker, and the tap is then graded as wrong below.
            1 -> {
                if (!mPlaying) {
                    return
                }
                requireView().findViewById<RadioButton>(R.id.rbStats1).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats1).isChecked = true
            }
            2 -> {
                if (!mPlaying) {
                    return
                }
                requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = true
            }
            3 -> {
                if (!mPlaying) {
                    return
                }
                requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = true
            }
        }

        // 停止一切音频
        VoicePlayerTool.getInstance().release()

        // 播放语音提示
        LearnChooseTool.getInstance().playResultVoice(context!!, mTrueId == index)

        // 回调答题结果
        mCallBack?.onOptionEnd(mTrueId == index, mData!!.practiceId.toString())
    }

    /**
     * Releases the shared player once this view is gone, so audio started from it does not keep
     * playing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 释放播放资源
        VoicePlayerTool.getInstance().release()
    }
}
