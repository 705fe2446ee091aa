/*
 * Shows a two-picture choice question, records which picture the learner taps, and reports the
 * result when the next button is pressed. In subject types 1015 and 2 the stem is played as audio
 * instead of shown as text, and the pictures stay disabled until playback starts. setupViews binds
 * the listeners and then loads the question through updateSubjectData. A picture tap highlights
 * it, checks it against the answer and builds the JSON payload. The next button then releases the
 * shared voice player and passes that payload to mCallBack.
 */
package student.lesson.fragment.testWork

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.fragment4.*

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.utils.ButtonUtilTalk
import student.lesson.utils.LearnChooseTool
import student.lesson.utils.TestBtnUtils

//常规图转题
class Fragment4 : BaseTestFragment(), View.OnClickListener {
    /**
     * Correctness of the most recent picture tap, overwritten on every tap.
     */
    private var result: Boolean = false
    /**
     * Set only in the audio subject types, where the stem text itself is the audio URL; the
     * speaker icon replays it.
     */
    private var mVoiceUrl: String = ""
    /**
     * Assigned only in the audio subject types, just before playback, so the player callbacks that
     * use it only run after it exists.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Keeps updateSubjectData from touching the views until setupViews has bound them.
     */
    private var mIsNoLoad = true


    override fun getLayoutID(): Int {
        return R.layout.fragment4
    }

    override fun setupViews(view: View) {
        iv_choose_img1.setOnClickListener(this)
        iv_choose_img2.setOnClickListener(this)
        iv_test_video_1015.setOnClickListener(this)
        btn_test_next4.setOnClickListener(this)
        // Audio subject types swap the text stem for a speaker icon. The pictures are disabled
        // here and are enabled in the player's onStart callback.
        if (mData.subjectType == 1015 || mData.subjectType == 2) {
            iv_test_video_1015.visibility = View.VISIBLE
            tv_test_content_01.visibility = View.GONE
            iv_choose_img1.isEnabled = false
            iv_choose_img2.isEnabled = false
        }
        mIsNoLoad = false
        updateSubjectData()
    }


    override fun updateSubjectData() {
        if (mIsNoLoad) return
        // Both lists follow the option order, so index 0 is the first option's picture and button.
        btnList = mutableListOf(btn_choose1_pic, btn_choose2_pic)
        imgList = mutableListOf(iv_choose_img1, iv_choose_img2)

        tv_test_content_01.text = mData.subjectInfo.stems


        // Options 0 and 1 are read directly, so the subject must carry at least two options.
        LoadTool.loadCirclePicture(
            activity,
            mData.subjectInfo.options[0].option,
            iv_choose_img1,
            20F,
            R.drawable.sl_bg_img_loadding
        )
        LoadTool.loadCirclePicture(
            activity,
            mData.subjectInfo.options[1].option,
            iv_choose_img2,
            20F,
            R.drawable.sl_bg_img_loadding
        )

        if (mData.subjectType == 1015 || mData.subjectType == 2) {
            mVoiceUrl = mData.subjectInfo.stems
            // The callback is registered before playback so the speaker animation follows this
            // playback from its first event.
            resetCallBack()
            iv_test_video_1015.setImageResource(R.drawable.sl_anim_voice_play_1)
            // The speaker frames come from the animation-list drawable just set on the icon; the
            // player callbacks start and stop it.
            mAudioAnimation = iv_test_video_1015.drawable as AnimationDrawable
            playAudio(mVoiceUrl)
        }


    }

    /**
     * Registers this page's handlers on the shared VoicePlayerTool instance. The error and
     * progress handlers only defer to the interface defaults.
     */
    fun resetCallBack() {
        VoicePlayerTool.instance.setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onErr(hint: String) {
                super.onErr(hint)
            }

            override fun updateProgress(i: Int) {
                super.updateProgress(i)
            }

            // Pictures disabled for audio questions become tappable once the voice starts.
            override fun onStart(voiceDuration4NS: Int) {
                // The page's views are gone once it is destroyed; the player may still call back.
                view ?: return
                mAudioAnimation.start()
                iv_choose_img1.isEnabled = true
                iv_choose_img2.isEnabled = true
            }

            override fun onPause(progress: Int) {
                mAudioAnimation.stop()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0) // 结束时 需要重置为第一帧
            }
        })
    }

    override fun onClick(v: View?) {
        // Views are matched by identity against the bound synthetic views; a click from any other
        // view falls through.
        when (v!!) {
            iv_choose_img1 -> {
                chooseResult(0)
            }
            iv_choose_img2 -> {
                chooseResult(1)
            }
            iv_test_video_1015 -> {
                playAudio(mVoiceUrl)
            }
            btn_test_next4 -> {
                // 防止快速点击进入下一题目
                if (ButtonUtilTalk.isFastDoubleClick(v.id)) return
                chooseResult(-1)
            }
        }
    }


    private var btnList: List<Button> = ArrayList<Button>()
    private var imgList: List<ImageView> = ArrayList<ImageView>()


    /**
     * An index of 0 or 1 records a choice and enables the next button. An index of -1 submits the
     * payload built by the last choice, so a picture must be tapped first.
     */
    private fun chooseResult(index: Int) {
        if (index != -1) {
            result = chooseImgForIndex(index)
            jsonObject = makeJson(index, result)
            btn_test_next4.isEnabled = true

        } else {
            // Playback is released before handing over, so the stem audio does not keep running
            // into the next question.
            VoicePlayerTool.instance.release()
            mCallBack?.onOptionEnd(mData.practiceId, jsonObject!!)
        }

    }

    /**
     * Example: with score 5, a correct pick sends userScore 5 and a wrong pick sends 0. userSelect
     * is the chosen option's id, not its index.
     */
    private fun makeJson(index: Int, result: Boolean): JSONObject {
        return JSONObject().apply {
            put("practiceId", mData.practiceId)
            put("score", mData.score)
            put("practiceType", mData.practiceType)
            put("userSelect", mData.subjectInfo.options[index].id)
            if (result) put("userScore", mData.score) else put("userScore", 0)
        }
    }

    /**
     * Only highlights the tapped picture and resets the others; it does not reveal the correct
     * answer. Example: option ids 3 and 4 with answer 4, tapping index 1 returns true.
     */
    fun chooseImgForIndex(index: Int): Boolean {
        val optionList = mData.subjectInfo.options

        imgList[index].background = ContextCompat.getDrawable(mContext!!, R.drawable.sl_circular_00_02_21)

        imgList.forEach {
            if (it != imgList[index]) {
                it.background = ContextCompat.getDrawable(mContext!!, R.drawable.sl_circular_00_02_20)
            }
        }

        return optionList[index].id.toInt() == mData.subjectInfo.answer.toInt()
    }

    /**
     * Marks the result visibly and locks every picture. A correct pick gets a tick, a popup and
     * the right sound, and the other pictures flip away. A wrong pick marks the correct option
     * with a tick and every other option with a cross.
     */
    fun chooseItemForIndex(index: Int): Boolean {
        val optionList = mData.subjectInfo.options
        val chooseAnswer = optionList[index]
        val result: Boolean

        if (chooseAnswer.id.toInt() == mData.subjectInfo.answer.toInt()) {
            result = true
            imgList[index].background = ContextCompat.getDrawable(mContext!!, R.drawable.sl_circular_00_01_18)

            btnList[index].visibility = View.VISIBLE
            btnList[index].background = ContextCompat.getDrawable(mContext!!, R.drawable.sl_icon_learn_true)

            TestBtnUtils.showPopupGload(mContext!!, imgList[index])
            LearnChooseTool.instance.playResultVoice(activity, true)

            imgList.forEach {
                it.isEnabled = false
                if (it != imgList[index]) {
                    rotateAnimation(activity, it)
                }
            }
        } else {
            LearnChooseTool.instance.playResultVoice(activity, false)
            result = false
            // This loop index shadows the parameter, so inside the loop index refers to each
            // option in turn.
            for (index in 0 until optionList.size) {
                imgList[index].isEnabled = false
                if (optionList[index].id.toInt() == mData.subjectInfo.answer.toInt()) {
                    imgList[index].background = ContextCompat.getDrawable(mContext!!, R.drawable.sl_circular_00_01_18)
                    btnList[index].visibility = View.VISIBLE
                    btnList[index].background = ContextCompat.getDrawable(mContext!!, R.drawable.sl_icon_learn_true)
                } else {
                    imgList[index].background = ContextCompat.getDrawable(mContext!!, R.drawable.sl_circular_00_02_21)
                    btnList[index].visibility = View.VISIBLE
                    btnList[index].background = ContextCompat.getDrawable(mContext!!, R.drawable.sl_icon_learn_false)
                }
            }
        }

        return result
    }


    /**
     * 正确答案时
     * 旋转动画
     */
    fun rotateAnimation(context: Context?, btn: ImageView) {

        if (context == null) {
            return
        }
        val animator: Animator =
            ObjectAnimator.ofFloat(btn, "rotationX", 0.0f, 180f)
        val alpha: Animator = ObjectAnimator.ofFloat(btn, "alpha", 1.0f, 0f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animator, alpha)
        animatorSet.duration = 2 * 300
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                btn.background = ContextCompat.getDrawable(context, R.drawable.sl_circular_00_02_20)
                btn.setImageResource(R.drawable.sl_circular_00_02_20)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

    }

}
