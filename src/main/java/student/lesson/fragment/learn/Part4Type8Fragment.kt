/*
 * Runs a two-choice listening question whose stem is a line of text plus an audio clip that plays
 * on load and again when the voice icon is tapped. setupViews binds the two option rows into
 * parallel lists, index 0 for "t" and index 1 for "f", and then fills them through
 * updateSubjectData. The options are locked until the playback callback from resetCallBack sees
 * the audio start. After that, the first tap is graded by Part4Util, the player is released, and
 * the outcome is passed to mCallBack; later taps on the same subject do nothing.
 */
package student.lesson.fragment.learn

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.beans.Part2Options
import student.lesson.utils.Part4Util

/*part4的听音看题干二选一,双文本布局*/
class Part4Type8Fragment: BasePart4Fragment(), View.OnClickListener{
    /**
     * Used by the playback callbacks, and reassigned in updateSubjectData each time the voice icon
     * gets its drawable again.
     */
    private lateinit var mAudioAnimation: AnimationDrawable      //播放动画
    /**
     * Becomes true only in onStart of the playback callback, and gates both option taps in
     * onClick.
     */
    private var mPlaying = false      //是否开始播放
    private var mTrueId = -1
    private lateinit var rlChooseList:List<RelativeLayout>
    private lateinit var tvTextList:List<TextView>
    private lateinit var ivStatusList:List<ImageView>
    private lateinit var ivImgList:List<ImageView>
    /**
     * Stops updateSubjectData from running before setupViews has created the view lists.
     */
    private var isNoLoad = true
    /**
     * Allows one graded answer per subject and is reset when the next subject is shown.
     */
    private var isclick = false
    private var mVoiceUrl = ""
    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_8
    }

    override fun setupViews(view: View) {
        isclick = false
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_both_f).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_both_t).setOnClickListener(this)
        // List positions follow options: position 0 is rl_both_t with options[0], and position 1
        // is rl_both_f with options[1].
        rlChooseList = listOf(
                requireView().findViewById<RelativeLayout>(R.id.rl_both_t),
                requireView().findViewById<RelativeLayout>(R.id.rl_both_f)
        )
        tvTextList = listOf(
                requireView().findViewById<TextView>(R.id.tv_both_t),
                requireView().findViewById<TextView>(R.id.tv_both_f)
        )
        ivStatusList = listOf(
                requireView().findViewById<ImageView>(R.id.iv_both_t),
                requireView().findViewById<ImageView>(R.id.iv_both_f)
        )
        ivImgList = listOf(
                requireView().findViewById<ImageView>(R.id.iv_both1),
                requireView().findViewById<ImageView>(R.id.iv_both2)
        )
        isNoLoad = false
        updateSubjectData()
    }

    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(
                object : VoicePlayerTool.OnPlayCallBack {
                    override fun onStart(voiceDuration4NS: Int) {
                        mAudioAnimation.start()
                        mPlaying = true
                        Log.d("Playing8====","开始播放了"+mPlaying)
                    }

                    override fun onEnd() {
                        mAudioAnimation.stop()
                        // Frame 0 is the resting look of the voice icon after the clip ends.
                        mAudioAnimation.selectDrawable(0)
                    }

                })
    }

    override fun updateSubjectData() {
        if (isNoLoad) return
        isclick = false
        // The stem is shown as text here, not as an image.
        requireView().findViewById<TextView>(R.id.tvText).text = mData.stems
        // Throws if answer cannot be parsed as an integer.
        mTrueId = mData.answer.toInt()
        val option : ArrayList<Part2Options> = ArrayList()
        // Takes exactly the first two options; a null list or one with fewer than two entries
        // throws.
        option.add(mData.options!![0])
        option.add(mData.options!![1])
        Part4Util.resetChooseButton(activity as Context?, option, rlChooseList, tvTextList, ivStatusList)
        // Re-setting the resource yields a new animation drawable, so no state from the previous
        // subject remains.
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.sl_anim_voice_play_1)
        mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivVoicePlay).drawable as AnimationDrawable
        mVoiceUrl = mData.stemsAudio!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        requireView().findViewById<TextView>(R.id.tv_both_t).text = option[0].option
        requireView().findViewById<TextView>(R.id.tv_both_f).text = option[1].option

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                //播放音频
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            R.id.rl_both_t -> {
                // Option taps before the first onStart are dropped.
                if (!mPlaying) return
                changeButtonState(0)
            }
            R.id.rl_both_f -> {
                if (!mPlaying) return
                changeButtonState(1)
            }
        }
    }

    /**
     * 判断是正确还是错误
     */
    private fun changeButtonState(position: Int) {
        if (isclick) return
        isclick = true
        val re = Part4Util.chooseItemForIndex(activity as Activity?, position, mData ,rlChooseList, tvTextList, ivStatusList, ivImgList)
        // The shared player is stopped before the answer is reported, so the clip doesn't continue
        // over the feedback.
        VoicePlayerTool.getInstance().release()
        mCallBack?.onOptionEnd(re, mData.practiceId.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player so audio doesn't outlive this view.
        VoicePlayerTool.getInstance().release()
    }
}
