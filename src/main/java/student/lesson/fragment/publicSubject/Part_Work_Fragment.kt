/*
 * Runs a two-choice word practice: updateSubjectData starts at the first item of mData, and
 * nextData fills in the page counter, both option images and either the text stem or an audio
 * prompt. A tap on an option is judged by checkItem and marked by setChooseByIndex. onOptionEnd
 * then saves the result and posts MSG_NEXT with a one-second delay. The handler advances
 * currentIndex and either shows the next item or calls learnEnd. currentIndex, currentData,
 * mIsResult and mIsDataLoad are shared across these steps, and onDestroyView cancels any pending
 * advance.
 */
package student.lesson.fragment.publicSubject

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.beans.WordBean
import student.lesson.fragment.learn.BaseLearnFragment

class Part_Work_Fragment : BaseLearnFragment<WordBean.ResultBean.WordPracticeListBean>(), View.OnClickListener {

    /**
     * Message code for the delayed advance; it is posted only by onOptionEnd and removed in
     * onDestroyView.
     */
    private val MSG_NEXT = 9
    private var mTrueId = -1


    /**
     * Assigned only in playAudio, from the drawable it sets on ivAudio; the player callbacks start
     * and stop it, so they rely on playAudio having run first.
     */
    private lateinit var mAudioAnimation: AnimationDrawable

    override fun getLayoutID(): Int = R.layout.sl_school_word

    private var currentIndex = 0

    /**
     * Stays false until updateSubjectData has shown the first item; checkItem ignores taps before
     * then because currentData is lateinit and not yet set.
     */
    private var mIsDataLoad = false

    /**
     * Result of the last answer, written by checkItem and read by onOptionEnd to save "1" or "0".
     */
    private var mIsResult = false

    private lateinit var currentData: WordBean.ResultBean.WordPracticeListBean

    /**
     * True only for audio items (practiceType 2); playAudio returns at once while it is false.
     */
    private var isCanClick = false

    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    private var mHandler = Handler(Handler.Callback {
        when (it.what) {
            MSG_NEXT -> {
                currentIndex += 1
                // Past the last item the lesson ends instead of loading: with 5 items, the message
                // that raises currentIndex to 5 calls learnEnd, so nextData never reads mData[5].
                if (currentIndex >= mData!!.size) {
                    learnEnd()
                    return@Callback false
                }
                nextData()
            }
        }
        false
    })


    private var scaleAnimation: ScaleAnimation? = null


    override fun setupViews(view: View) {


        this.view!!.findViewById<RelativeLayout>(R.id.llChoose1).setOnClickListener(this)
        this.view!!.findViewById<RelativeLayout>(R.id.llChoose2).setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)


        // The player reports start and end through one shared callback; on end the animation is
        // stopped, reset to its first frame and the static audio icon is restored.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {

            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                this@Part_Work_Fragment.view!!.findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_learnplay_audio)
            }
        })

    }

    /**
     * Resets to the first item for each new data set, and only then marks data as loaded so option
     * taps are accepted.
     */
    override fun updateSubjectData() {
        currentIndex = 0
        nextData()
        mIsDataLoad = true
    }

    /**
     * 更新词数据
     */
    private fun nextData() {
        view!!.findViewById<TextView>(R.id.tvStems).requestLayout()
        // currentData is what checkItem, playAudio and onOptionEnd read until the next advance.
        currentData = mData!![currentIndex]

        // The page counter is one-based: currentIndex 0 of 5 items shows "1/5".
        view!!.findViewById<TextView>(R.id.tvPage).text = "${currentIndex + 1}/${mData!!.size}"

        // Each item must hold at least two options, since both images are loaded from indexes 0
        // and 1.
        LoadTool.loadCirclePicture(mContext, currentData.options!![0].option, view!!.findViewById<ImageView>(R.id.ivChooseImg1), 32f, R.drawable.sl_bg_img_loadding)
        LoadTool.loadCirclePicture(mContext, currentData.options!![1].option, view!!.findViewById<ImageView>(R.id.ivChooseImg2), 32f, R.drawable.sl_bg_img_loadding)


        // Type 1 shows the written stem with no audio. Type 2 hides the stem, shows the audio
        // button and plays the stem as a network voice right away. Other types keep the previous
        // item's stem, audio and isCanClick state.
        if (currentData.practiceType == 1) {
            view!!.findViewById<TextView>(R.id.tvStems).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvStems).text = currentData.stems
            view!!.findViewById<ImageView>(R.id.ivAudio).visibility = View.GONE
            isCanClick = false
        } else if (currentData.practiceType == 2) {
            view!!.findViewById<TextView>(R.id.tvStems).visibility = View.GONE
            isCanClick = true
            view!!.findViewById<ImageView>(R.id.ivAudio).visibility = View.VISIBLE
            playAudio()
        }

        // Re-enables both options and hides the right/wrong marks left by the previous answer.
        view!!.findViewById<RelativeLayout>(R.id.llChoose1).isEnabled = true


        view!!.findViewById<RelativeLayout>(R.id.llChoose2).isEnabled = true

        view!!.findViewById<ImageView>(R.id.ivBooleanImg1).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.ivBooleanImg2).visibility = View.GONE


    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.llChoose1 -> {
                // Answers are blocked while a voice is playing, so the prompt must finish before a
                // choice counts.
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    return
                }
                checkItem(0)
            }

            R.id.llChoose2 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    return
                }
                checkItem(1)
            }

            R.id.ivAudio -> {
                playAudio()
            }
        }
    }

    private fun playAudio() {
        if (!isCanClick) {
            return
        }
        view!!.findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_part3_audio_anim)
        mAudioAnimation = view!!.findViewById<ImageView>(R.id.ivAudio).drawable as AnimationDrawable
        mAudioAnimation.start()
        VoicePlayerTool.getInstance().playNetVoice(currentData.stems, mContext)
    }

    private fun checkItem(index: Int) {
        if (!mIsDataLoad) return
        // The chosen option is right when its wordId equals the item's answer; an index beyond the
        // options list is ignored.
        if (currentData.options != null && currentData.options!!.size > index) {
            val o = currentData.options!![index]
            mIsResult = o.wordId == currentData.answer
            val isRight = mIsResult
            // The chooseId passed on is the position of the correct option among two: picking 0
            // wrongly passes 1, and picking 1 wrongly passes 0.
            when (index) {
                0 -> {
                    setChooseByIndex(if (isRight) 0 else 1, isRight)
                }
                1 -> {
                    setChooseByIndex(if (isRight) 1 else 0, isRight)
                }
            }
        }
    }

    /**
     * chooseId is the correct option's position; that option gets the true icon and the other gets
     * the false icon. Both options are disabled so a second tap cannot save a second result. A
     * wrong answer shows both marks, and a right one shows only the correct mark.
     */
    private fun setChooseByIndex(chooseId: Int, isRight: Boolean) {

        if (chooseId == 0) {
            view!!.findViewById<ImageView>(R.id.ivBooleanImg1).setImageResource(R.drawable.sl_icon_learn_true)
            view!!.findViewById<ImageView>(R.id.ivBooleanImg2).setImageResource(R.drawable.sl_icon_learn_false)
        } else {
            view!!.findViewById<ImageView>(R.id.ivBooleanImg1).setImageResource(R.drawable.sl_icon_learn_false)
            view!!.findViewById<ImageView>(R.id.ivBooleanImg2).setImageResource(R.drawable.sl_icon_learn_true)
        }

        view!!.findViewById<RelativeLayout>(R.id.llChoose1).isEnabled = false
        view!!.findViewById<RelativeLayout>(R.id.llChoose2).isEnabled = false

        if (!isRight) {
            view!!.findViewById<ImageView>(R.id.ivBooleanImg1).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivBooleanImg2).visibility = View.VISIBLE
        } else {
            when (chooseId) {
                0 -> {
                    view!!.findViewById<ImageView>(R.id.ivBooleanImg1).visibility = View.VISIBLE
                }

                1 -> {
                    view!!.findViewById<ImageView>(R.id.ivBooleanImg2).visibility = View.VISIBLE
                }
            }
        }

        onOptionEnd()
    }

    /**
     * Scales and moves v together over 1000 ms and keeps the end state. When the move finishes it
     * calls onOptionEnd, which saves the result and schedules the advance just as an answer does.
     */
    private fun startTranslateAnimation(v: View, toY: Int, toX: Int, toYScale: Float, toXScale: Float) {
        // 动画集合
        val set = AnimationSet(true)

        val translateAnimation = TranslateAnimation(0f, toX.toFloat(), 0f, toY.toFloat())
        translateAnimation.duration = 1000
        translateAnimation.fillAfter = true
        translateAnimation.fillBefore = false
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                onOptionEnd()
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })


        // 缩放
        scaleAnimation = ScaleAnimation(1f, toXScale, 1f, toYScale, 0.5f, 0.5f)
        scaleAnimation?.duration = 1000
        // 动画集合
        set.addAnimation(scaleAnimation)
        set.addAnimation(translateAnimation)
        scaleAnimation?.fillAfter = true
        scaleAnimation?.fillBefore = false
        set.fillAfter = true
        set.fillBefore = false
        set.duration = 1000

        v.startAnimation(set)
    }


    /**
     * Saves the result under the item's practiceId, then advances after 1000 ms so the marks stay
     * visible. Each call posts one MSG_NEXT, which moves forward one item.
     */
    private fun onOptionEnd() {
        saveResult(if (mIsResult) "1" else "0", currentData.practiceId.toString())
        val msg = Message()
        msg.what = MSG_NEXT
        mHandler.sendMessageDelayed(msg, 1000)
    }

    /**
     * Removing MSG_NEXT first stops a pending advance from running nextData against a view that no
     * longer exists.
     */
    override fun onDestroyView() {
        mHandler.removeMessages(MSG_NEXT)
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }


}
