/*
 * Runs a drill of two-choice picture questions over mData, one item at a time. Each item shows
 * either a text stem or a tappable audio stem, plus two option images. Tapping an option compares
 * its wordId with the item's answer and shows true/false icons, then flies and shrinks the stem
 * container onto the correct option's marker. When that animation ends, the result is saved and a
 * handler message advances currentIndex, reports progress through the callback, and calls learnEnd
 * after the last item. setupViews must run before updateSubjectData, since it binds the listeners
 * and the lateinit audio drawable.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.activities.ErrorPracticeActivity
import student.lesson.beans.Part2Bean

class ErrorPart2Fragment : BaseLearnFragment<Part2Bean>(), View.OnClickListener {

    /**
     * Receives a 1-based progress count after each answered item, and mData.size when the drill
     * ends.
     */
    private var onSaveResultCallBack: ErrorPracticeActivity.OnActionCallBack? = null
    private var currentIndex: Int = 0
    private lateinit var currentData: Part2Bean
    /**
     * True only for audio items (practiceType 2); playAudio checks it so tapping a text stem does
     * nothing.
     */
    private var isCanClick = false
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Carries the last tap's correctness from checkItem to onOptionEnd, across the one-second
     * animation.
     */
    private var mIsResult = false
    private val MSG_NEXT = 9
    private var scaleAnimation: ScaleAnimation? = null


    /**
     * Example with 3 items: finishing item 0 moves to index 1 and reports 2; finishing item 2
     * makes the index 3, which is at least the size, so it reports 3 and calls learnEnd instead of
     * loading.
     */
    private var mHandler = Handler(Handler.Callback {
        if (it.what == MSG_NEXT) {
            currentIndex++
            if (currentIndex >= mData.size) {
                onSaveResultCallBack?.onResult(mData.size)
                learnEnd()
                return@Callback false
            }
            onSaveResultCallBack?.onResult(currentIndex + 1)

            nextData()
        }

        return@Callback false
    })

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_error_part_2
    }

    override fun setupViews(view: View?) {
        requireView().findViewById<LinearLayout>(R.id.llChoose1).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llChoose2).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.flStems).setOnClickListener(this)
        // The image resource is set first so the drawable cast to AnimationDrawable on the next
        // line succeeds.
        requireView().findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_part2_audio_anim)
        mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivAudio).drawable as AnimationDrawable
        // Registers on the shared player singleton; onEnd selects frame 0 so the icon rests on its
        // first frame rather than mid-cycle.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
            }
        })
    }


    /**
     * Restarts from the first item whenever new subject data arrives.
     */
    override fun updateSubjectData() {
        currentIndex = 0
        nextData()
    }

    /**
     * Expects currentIndex within mData and at least two options; the !! calls throw when options
     * is null.
     */
    private fun nextData() {
        requireView().findViewById<TextView>(R.id.tvStems).requestLayout()
        currentData = mData[currentIndex]
        LoadTool.loadPicture(mContext, currentData.options!![0].option, requireView().findViewById(R.id.ivChooseImg1), R.drawable.sl_bg_img_loadding)
        LoadTool.loadPicture(mContext, currentData.options!![1].option, requireView().findViewById(R.id.ivChooseImg2), R.drawable.sl_bg_img_loadding)

        // A practiceType other than 1 or 2 leaves stem visibility and isCanClick as the previous
        // item set them.
        when (currentData.practiceType) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvStems).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvStems).text = currentData.stems
                requireView().findViewById<ImageView>(R.id.ivAudio).visibility = View.GONE
                isCanClick = false
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.tvStems).visibility = View.GONE
                isCanClick = true
                requireView().findViewById<ImageView>(R.id.ivAudio).visibility = View.VISIBLE
            }
        }
        // Undoes the last answer: fillAfter left the stem parked at the old target, so its
        // animation is cleared and both options are re-enabled.
        requireView().findViewById<LinearLayout>(R.id.llChoose1).isEnabled = true
        requireView().findViewById<LinearLayout>(R.id.llChoose2).isEnabled = true
        requireView().findViewById<ImageView>(R.id.ivBooleanImg1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivBooleanImg2).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flStems).clearAnimation()
        requireView().findViewById<ImageView>(R.id.ivAudio).clearAnimation()

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llChoose1 -> checkItem(0)
            R.id.llChoose2 -> checkItem(1)
            R.id.flStems -> playAudio()
        }
    }

    private fun playAudio() {
        if (!isCanClick) return
        mAudioAnimation.start()
        // The stem string is what playNetVoice receives for audio items.
        VoicePlayerTool.getInstance().playNetVoice(currentData.stems ?: return, mContext)
    }

    private fun checkItem(index: Int) {
        val options = currentData.options
        // A missing or too-short option list ignores the tap.
        if (options == null || options.size <= index) return
        // answer is parsed with toInt, so a non-numeric answer throws NumberFormatException.
        val isWright = options[index].wordId == currentData.answer.toInt()
        mIsResult = isWright
        // Converts the tapped position into the correct option's position, e.g. a wrong tap on
        // option 0 means option 1 is correct, so setChooseByIndex(1).
        when (index) {
            0 -> {
                setChooseByIndex(if (isWright) 0 else 1)
            }
            1 -> {
                setChooseByIndex(if (isWright) 1 else 0)
            }
        }
    }

    // index: position of the correct option; the stem flies towards it
    private fun setChooseByIndex(index: Int) {
        val transY: Int
        val transX: Int
        val scaleX: Float
        val scaleY: Float
        if (index == 0) {
            requireView().findViewById<ImageView>(R.id.ivBooleanImg1).setImageResource(R.drawable.sl_icon_learn_true)
            requireView().findViewById<ImageView>(R.id.ivBooleanImg2).setImageResource(R.drawable.sl_icon_learn_false)
            val loc1 = IntArray(2)
            requireView().findViewById<TextView>(R.id.tvLocation1).getLocationOnScreen(loc1)
            val loc2 = IntArray(2)
            requireView().findViewById<TextView>(R.id.tvStems).getLocationOnScreen(loc2)
            // Offsets are screen-coordinate differences, e.g. a marker at (300, 800) and a stem at
            // (100, 200) give transX 200 and transY 600.
            transX = loc1[0] - loc2[0]
            transY = loc1[1] - loc2[1]
            // Shrinks the stem to the marker's size, e.g. a 120-wide marker over a 240-wide stem
            // gives scaleX 0.5.
            scaleX = (requireView().findViewById<TextView>(R.id.tvLocation1).width.toFloat() / stemSizeView().width)
            scaleY = (requireView().findViewById<TextView>(R.id.tvLocation1).height.toFloat() / stemSizeView().height)
        } else {
            requireView().findViewById<ImageView>(R.id.ivBooleanImg1).setImageResource(R.drawable.sl_icon_learn_false)
            requireView().findViewById<ImageView>(R.id.ivBooleanImg2).setImageResource(R.drawable.sl_icon_learn_true)
            val loc1 = IntArray(2)
            requireView().findViewById<TextView>(R.id.tvLocation2).getLocationOnScreen(loc1)
            val loc2 = IntArray(2)
            requireView().findViewById<TextView>(R.id.tvStems).getLocationOnScreen(loc2)
            transX = loc1[0] - loc2[0]
            transY = loc1[1] - loc2[1]
            scaleX = (requireView().findViewById<TextView>(R.id.tvLocation2).width.toFloat() / stemSizeView().width)
            scaleY = (requireView().findViewById<TextView>(R.id.tvLocation2).height.toFloat() / stemSizeView().height)
        }
        // Both options stay disabled until nextData, so a second tap cannot start another
        // animation or save a second result.
        requireView().findViewById<LinearLayout>(R.id.llChoose1).isEnabled = false
        requireView().findViewById<LinearLayout>(R.id.llChoose2).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivBooleanImg1).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivBooleanImg2).visibility = View.VISIBLE
        startTranslateAnimation(requireView().findViewById(R.id.flStems), transY, transX, scaleY, scaleX)

    }


    // The stem text is measured when shown; audio items hide it, so the stem container is used.
    private fun stemSizeView(): View {
        val tvStems = requireView().findViewById<TextView>(R.id.tvStems)
        return if (tvStems.visibility == View.GONE) requireView().findViewById<FrameLayout>(R.id.flStems) else tvStems
    }

    /**
     * Parameters take Y before X; callers pass them in that order.
     */
    private fun startTranslateAnimation(view: View, transY: Int, transX: Int, scaleY: Float, scaleX: Float) {
        // The set's 1000 ms duration and fillAfter apply to both children, so the stem stays at
        // its target until nextData clears it.
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(0f, transX.toFloat(), 0f, transY.toFloat())
        translateAnimation.duration = 1000
        translateAnimation.fillAfter = true;//动画执行完后是否停留在执行完的状态
        translateAnimation.fillBefore = false
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                onOptionEnd()
            }

            override fun onAnimationStart(animation: Animation) {
            }

        });
        // These pivots are absolute pixel values, so scaling happens about a point near the view's
        // top-left corner, which keeps that corner aligned with the translated position.
        scaleAnimation = ScaleAnimation(1f, scaleX, 1f, scaleY, 0.5f, 0.5f)
        scaleAnimation?.duration = 1000
        animationSet.addAnimation(scaleAnimation)

        animationSet.addAnimation(translateAnimation)
        scaleAnimation?.fillAfter = true
        scaleAnimation?.fillBefore = false
        animationSet.fillAfter = true;//动画执行完后是否停留在执行完的状态
        animationSet.fillBefore = false
        animationSet.duration = 1000
        view.startAnimation(animationSet)
    }

    /**
     * Saves "1" or "0" against the item's practiceId, then queues MSG_NEXT rather than advancing
     * directly, so the next item loads after the animation listener returns.
     */
    private fun onOptionEnd() {
        saveResult(if (mIsResult) "1" else "0", currentData.practiceId.toString())
        val message = Message()
        message.what = MSG_NEXT
        mHandler.sendMessageDelayed(message, 0)
    }


    override fun onPause() {
        super.onPause()
        // Releases the shared player when the fragment pauses, stopping any audio still playing.
        VoicePlayerTool.getInstance().release()
    }

    /**
     * Without a callback, progress and completion counts are silently not reported.
     */
    fun setOnSaveResultCallBack(callback: ErrorPracticeActivity.OnActionCallBack) {
        this.onSaveResultCallBack = callback
    }

}
