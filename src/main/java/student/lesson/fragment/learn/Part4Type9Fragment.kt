/*
 * Runs one listening question with three picture options: it plays the question audio, loads three
 * images and, once playback has started, accepts a single tap on a picture. updateSubjectData
 * resets the marks and backgrounds for the current mData and starts the audio. The playback
 * callback from resetCallBack drives the speaker animation and sets mPlaying. showRightView marks
 * the pick and the correct picture, animates the others, releases the player and reports the
 * result through mCallBack.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.utils.AnimActivity

/**
 *@Description 听小品图流程 ---Part4
 */
class Part4Type9Fragment:BasePart4Fragment(),View.OnClickListener {
    /**
     * Taken from the speaker ImageView in updateSubjectData, so that method must run before the
     * playback callbacks fire, or this lateinit field is read unset.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    //控制只能点击一次
    private var mIsClick = false
    //控制音频加载完，才能点击
    private var mPlaying = false
    /**
     * Stays true until setupViews runs, so an updateSubjectData call before that returns early
     * instead of touching views that do not exist yet.
     */
    private var mIsNoLoad = true

    /**
     * One-based index of the correct picture, compared against the tapped index 1 to 3; a value
     * outside 1..3 shows no correct mark and always reports a wrong answer.
     */
    private var mTrueId = -1

    private var mVoiceUrl = ""

    override fun getLayoutID(): Int{
        return R.layout.sl_fragment_part_4_9
    }
    /**
     * Clearing mIsNoLoad before calling updateSubjectData lets the first question load as soon as
     * the listeners are set.
     */
    override fun setupViews(view: View) {
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg3).setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }
    /**
     * Installs the callback on the shared player; onStart is the only place in this class that
     * sets mPlaying, so picture taps do nothing until this callback is registered and audio has
     * started.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack{
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()

                mPlaying = true
                Log.d("Playing9====","开始播放了")

            }

            // Stopping leaves the animation on whatever frame it reached, so selecting frame 0
            // returns the speaker icon to its idle look.
            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
            }

        })
    }
    /**
     * Clears mIsClick, the marks and the backgrounds left by the previous answer, then starts the
     * new stem audio; mPlaying is not cleared here, so once set it stays true for later questions.
     */
    override fun updateSubjectData() {
        if (mIsNoLoad){
            return
        }
        this.mIsClick = false
        this.requireView().findViewById<RadioButton>(R.id.rbStats1).visibility = View.GONE
        this.requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.GONE
        this.requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.GONE

        // Example: an answer of "2" makes the middle picture the correct one.
        mTrueId = mData.answer.toInt()
        this.requireView().findViewById<RadioButton>(R.id.rbStats1).isChecked = false
        this.requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = false
        this.requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = false

        // Setting the animation drawable again gives a fresh idle AnimationDrawable, which the
        // next line takes as the object to start and stop.
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.sl_anim_voice_play_1)

        this.requireView().findViewById<FrameLayout>(R.id.fl1).setBackgroundResource(0)
        this.requireView().findViewById<FrameLayout>(R.id.fl2).setBackgroundResource(0)
        this.requireView().findViewById<FrameLayout>(R.id.fl3).setBackgroundResource(0)
        mAudioAnimation = this.requireView().findViewById<ImageView>(R.id.ivVoicePlay).drawable as AnimationDrawable
        // stemsAudio must be non-null here or this throws, and the same URL is kept for replays
        // from the speaker button.
        mVoiceUrl = mData.stemsAudio!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        //拿到图片并显示出来
        if (mData.options?.size!! >= 3) {
            // Runs only when there are at least three options, so the pictures keep their old
            // images otherwise; options itself must be non-null or the size check throws.
            LoadTool.loadCirclePicture(activity,mData.options!![0].option,this.requireView().findViewById<ImageView>(R.id.ivImg1),20F,R.drawable.sl_bg_img_loadding)
            LoadTool.loadCirclePicture(activity,mData.options!![1].option,this.requireView().findViewById<ImageView>(R.id.ivImg2),20F,R.drawable.sl_bg_img_loadding)
            LoadTool.loadCirclePicture(activity,mData.options!![2].option,this.requireView().findViewById<ImageView>(R.id.ivImg3),20F,R.drawable.sl_bg_img_loadding)
        }
    }

    /**
     * The speaker replays the audio at any time, while the three pictures are ignored until
     * playback has started.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivVoicePlay -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            R.id.rlImg1 -> {
                if (! mPlaying){
                    return
                }
                showRightView(1)
            }
            R.id.rlImg2 -> {
                if (! mPlaying){
                    return
                }
                showRightView(2)
            }
            R.id.rlImg3 -> {
                if (! mPlaying){
                    return
                }
                showRightView(3)
            }
        }
    }

    /**
     * Keeps the answer to one tap per question: after mIsClick is set, further taps return until
     * updateSubjectData clears it.
     */
    private fun showRightView(index:Int){
        if (! mPlaying){
            return
        }
        if (mIsClick){
            return
        }
        mIsClick = true

        when(index){
            1 -> {
                this.requireView().findViewById<RadioButton>(R.id.rbStats1).visibility = View.VISIBLE
                this.requireView().findViewById<FrameLayout>(R.id.fl1).setBackgroundResource(R.drawable.rl_false_bg)
            }
            2 -> {
                this.requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.VISIBLE
                this.requireView().findViewById<FrameLayout>(R.id.fl2).setBackgroundResource(R.drawable.rl_false_bg)
            }
            3 -> {
                this.requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.VISIBLE
                this.requireView().findViewById<FrameLayout>(R.id.fl3).setBackgroundResource(R.drawable.rl_false_bg)
            }
        }
        //第三个图片情况
        var index3 = 0
        // Finds the picture that is neither tapped nor correct. For example, with mTrueId 2 and a
        // tap on 1, index3 becomes 3. When the tap is correct, say 1 and 1, the loop keeps the
        // last match, 3, but index3 is then unused.
        for (i in 1 .. 3){
            if (i != mTrueId && i != index){
                index3 = i
            }
        }

        // The correct picture always gets a checked mark and the true background. A tapped picture
        // that is wrong keeps its false background from above.
        when(mTrueId){
            1 -> {
                this.requireView().findViewById<RadioButton>(R.id.rbStats1).visibility = View.VISIBLE
                this.requireView().findViewById<RadioButton>(R.id.rbStats1).isChecked = true
                this.requireView().findViewById<FrameLayout>(R.id.fl1).setBackgroundResource(R.drawable.rl_true_bg)
                // 正确动画
                if (mTrueId == index){
                    // On a correct tap both other pictures rotate. On a wrong tap only the third
                    // picture from the loop rotates, because the tapped one already shows its
                    // false mark.
                    AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg2),activity)
                    AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg3),activity)

                }else{
                    when(index3){
                        1 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg1),activity)
                        }
                        2 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg2),activity)
                        }
                        3 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg3),activity)
                        }
                    }
                }
            }
            2 -> {
                this.requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.VISIBLE
                this.requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = true
                this.requireView().findViewById<FrameLayout>(R.id.fl2).setBackgroundResource(R.drawable.rl_true_bg)
                // 正确动画
                if (mTrueId == index){
                    AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg1),activity)
                    AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg3),activity)
                }else{
                    when(index3){
                        1 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg1),activity)
                        }
                        2 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg2),activity)
                        }
                        3 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg3),activity)
                        }
                    }
                }
            }
            3 -> {
                this.requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.VISIBLE
                this.requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = true
                this.requireView().findViewById<FrameLayout>(R.id.fl3).setBackgroundResource(R.drawable.rl_true_bg)
                // 正确动画
                if (mTrueId == index){
                    AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg1),activity)
                    AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg2),activity)
                }else{
                    when(index3){
                        1 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg1),activity)
                        }
                        2 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg2),activity)
                        }
                        3 -> {
                            AnimActivity.rotateAnim3(this.requireView().findViewById<RelativeLayout>(R.id.rlImg3),activity)
                        }
                    }
                }
            }
        }
        //回调结果的方法
        VoicePlayerTool.getInstance().release()
        // The player is released before the result is reported, and practiceId is turned into a
        // String by concatenation.
        mCallBack?.onOptionEnd(mTrueId == index,""+mData.practiceId)
    }

    /**
     * Releasing here stops audio from the shared player once this view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
}
