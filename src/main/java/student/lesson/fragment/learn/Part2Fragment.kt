/*
 * Runs a two-choice picture quiz. Each item in mData shows either a text stem or an audio stem
 * above two option images, and a tap on one option marks the correct image and records the result.
 * updateSubjectData starts at the base class index, and nextData fills the views for currentIndex.
 * checkItem and setChooseByIndex then show the marks. onOptionEnd saves the result and posts a
 * delayed message whose handler either loads the next item or calls learnEnd after the last one.
 * VoicePlayerTool callbacks drive the speaker animation, and option taps are ignored while it
 * reports playing.
 */
package student.lesson.fragment.learn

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
import student.lesson.beans.Part2Bean

class Part2Fragment : BaseLearnFragment<Part2Bean>(), View.OnClickListener {
    /**
     * The item on screen. It is assigned in nextData, so checkItem, playAudio and onOptionEnd need
     * it loaded first.
     */
    private lateinit var currentData: Part2Bean
    private var currentIndex = 0

    /**
     * Set once updateSubjectData has loaded the first item; until then checkItem ignores taps.
     */
    private var mIsDataLoad = false
    /**
     * True only for practiceType 2 items. It gates playAudio, so both the speaker button and
     * automatic playback do nothing on text items.
     */
    private var isCanClick = false
    /**
     * Outcome of the last tap, read by onOptionEnd when saving.
     */
    private var mIsResult = false
    private var mIsEnd = false

    private val MSG_NEXT = 9 // 下一个答案

    private var mNowStep = 0

    private lateinit var mAudioAnimation: AnimationDrawable
    private var scaleAnimation: ScaleAnimation? = null

    override fun getLayoutID() = R.layout.sl_fragment_part_2

    override fun setupViews(view: View) {
        findViewById<RelativeLayout>(R.id.llChoose1).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llChoose2).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)

        // While audio plays, ivAudio is animated. When it ends, the animation rewinds to frame 0
        // and the static speaker image returns. The callback uses mAudioAnimation as playAudio
        // assigned it.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_learnplay_audio)
            }
        })

    }

    private fun nextData() {

        findViewById<TextView>(R.id.tvStems).requestLayout()

        // The page counter is one-based: currentIndex 2 of 5 items shows "3/5".
        findViewById<TextView>(R.id.tvPage).text = "${currentIndex + 1}/${mData.size}"
        currentData = mData[currentIndex]
        // Both options are loaded every time, so each item needs a non-null options list with at
        // least two entries, or the !! or the index throws.
        LoadTool.loadCirclePicture(mContext, currentData.options!![0].option, findViewById<ImageView>(R.id.ivChooseImg1), 32F, R.drawable.sl_bg_img_loadding)
        LoadTool.loadCirclePicture(mContext, currentData.options!![1].option, findViewById<ImageView>(R.id.ivChooseImg2), 32F, R.drawable.sl_bg_img_loadding)
        // Types other than 1 and 2 change neither stem nor speaker visibility nor isCanClick, so
        // the previous item's state stays.
        when (currentData.practiceType) {
            1 -> {
                findViewById<TextView>(R.id.tvStems).run {
                    visibility = View.VISIBLE
                    text = currentData.stems
                }
                findViewById<ImageView>(R.id.ivAudio).visibility = View.GONE
                isCanClick = false
            }
            2 -> {
                findViewById<TextView>(R.id.tvStems).visibility = View.GONE
                isCanClick = true
                findViewById<ImageView>(R.id.ivAudio).visibility = View.VISIBLE
                // Playback starts right after isCanClick becomes true, since playAudio returns
                // early otherwise.
                playAudio()
            }
        }
        // Re-enables the options and hides the marks that setChooseByIndex disabled and showed for
        // the previous item.
        findViewById<RelativeLayout>(R.id.llChoose1).isEnabled = true
        findViewById<RelativeLayout>(R.id.llChoose2).isEnabled = true
        findViewById<ImageView>(R.id.ivBooleanImg1).visibility = View.GONE
        findViewById<ImageView>(R.id.ivBooleanImg2).visibility = View.GONE
    }

    override fun updateSubjectData() {
        currentIndex = mCurrentIndex
        nextData()
        // Set after nextData, so a tap is never checked against an unloaded currentData.
        mIsDataLoad = true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llChoose1 -> {
                // Option taps are dropped while the stem audio is still playing.
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                checkItem(0)
            }
            R.id.llChoose2 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                checkItem(1)
            }
            R.id.ivAudio -> {
                playAudio()
            }
        }
    }

    private fun playAudio() {
        if (!isCanClick) return
        findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_part3_audio_anim)
        mAudioAnimation = findViewById<ImageView>(R.id.ivAudio).drawable as AnimationDrawable
        mAudioAnimation.start()
        VoicePlayerTool.getInstance().playNetVoice(currentData.stems, mContext)
    }


    private fun checkItem(index: Int) {
        if (!mIsDataLoad) return
        currentData.options?.let {
            if (it.size > index) {
                // The tapped option is right when its wordId equals the answer as an integer.
                mIsResult = it[index].wordId == currentData.answer.toInt()
                // Turns the tapped slot into the slot that holds the right answer, assuming two
                // options. Tapping slot 0 wrongly means slot 1 was correct, so the call is
                // setChooseByIndex(1, false); tapping slot 1 correctly gives setChooseByIndex(1,
                // true).
                when (index) {
                    0 -> {
                        setChooseByIndex(if (mIsResult) 0 else 1, mIsResult)
                    }
                    1 -> {
                        setChooseByIndex(if (mIsResult) 1 else 0, mIsResult)
                    }
                }
            }
        }
    }

    /**
     * index is the correct slot, not the tapped one: it gets the true icon and the other slot gets
     * the false icon. Both options are disabled so a second tap cannot record another result. A
     * wrong answer shows both marks; a right one shows only the correct mark.
     */
    private fun setChooseByIndex(index: Int, mIsResult: Boolean) {
        if (index == 0) {
            findViewById<ImageView>(R.id.ivBooleanImg1).setImageResource(R.drawable.sl_icon_learn_true)
            findViewById<ImageView>(R.id.ivBooleanImg2).setImageResource(R.drawable.sl_icon_learn_false)
        } else {
            findViewById<ImageView>(R.id.ivBooleanImg1).setImageResource(R.drawable.sl_icon_learn_false)
            findViewById<ImageView>(R.id.ivBooleanImg2).setImageResource(R.drawable.sl_icon_learn_true)
        }

        findViewById<RelativeLayout>(R.id.llChoose1).isEnabled = false
        findViewById<RelativeLayout>(R.id.llChoose2).isEnabled = false

        if (!mIsResult) {
            findViewById<ImageView>(R.id.ivBooleanImg1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBooleanImg2).visibility = View.VISIBLE
        } else {
            when (index) {
                0 -> {
                    findViewById<ImageView>(R.id.ivBooleanImg1).visibility = View.VISIBLE
                }
                1 -> {
                    findViewById<ImageView>(R.id.ivBooleanImg2).visibility = View.VISIBLE
                }
            }
        }

        onOptionEnd()
    }

    /**
     * Moves the view by deltaX and deltaY while scaling it to scaleX and scaleY.
     */
    private fun startTranslateAnimation(view: View, deltaY: Int, deltaX: Int, scaleY: Float, scaleX: Float) {
        // Scale and move run together for 1000 ms inside the set, and fillAfter on the set keeps
        // the view at its moved, scaled end state.
        val animationSet = AnimationSet(true)
        // The parameters list deltaY before deltaX, while TranslateAnimation takes the x range
        // first, so deltaX still moves the view horizontally.
        val translateAnimation = TranslateAnimation(0f, deltaX.toFloat(), 0f, deltaY.toFloat()) // translate(x1,x2,y1,y2)
        translateAnimation.duration = 1000
        translateAnimation.fillAfter = true
        translateAnimation.fillBefore = false
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            // When the move finishes, the result is saved and the next item scheduled, just as
            // after a tap.
            override fun onAnimationEnd(animation: Animation) {
                onOptionEnd()
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })

        scaleAnimation = ScaleAnimation(1f, scaleX, 1f, scaleY, 0.5f, 0.5f)
        scaleAnimation?.duration = 1000
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(translateAnimation)

        scaleAnimation?.fillAfter = true
        scaleAnimation?.fillBefore = false
        animationSet.fillAfter = true
        animationSet.fillBefore = false
        animationSet.duration = 1000
        view.startAnimation(animationSet)
    }

    private fun onOptionEnd() {
        // Saves "1" for a right answer and "0" for a wrong one, keyed by practiceId.
        saveResult(if (mIsResult) "1" else "0", "${currentData.practiceId}")

        // The delay keeps the marks visible for 1000 ms before the handler moves on.
        val msg = Message()
        msg.what = MSG_NEXT
        mHandler.sendMessageDelayed(msg, 1000)
    }

    private val mHandler = Handler(Handler.Callback {
        when (it.what) {
            MSG_NEXT -> {
                // After the last item, learnEnd runs instead of nextData, so mData is never
                // indexed out of range. With 5 items, the message after index 4 raises
                // currentIndex to 5 and ends.
                currentIndex++
                if (currentIndex >= mData.size) {
                    learnEnd()
                } else {
                    nextData()
                }
            }
        }
        // Returning false lets Handler.handleMessage run as well.
        return@Callback false
    })

    override fun onDestroyView() {
        // Removing a pending MSG_NEXT keeps the handler from loading an item into destroyed views;
        // the shared voice player is released afterwards.
        mHandler.removeMessages(MSG_NEXT)
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }

}
