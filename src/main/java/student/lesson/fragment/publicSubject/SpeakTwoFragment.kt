/*
 * Runs a timed, two-part speaking exercise: a once-per-second timer drives a countdown, and after
 * a short lead-in it reveals the answer panels and auto-plays the first question's audio. Question
 * playback, recording and recording playback share three busy flags, so only one can run at a
 * time. clickType (1 or 2) tells the shared player and scorer callbacks which part's views to
 * update. For subjectType 104 these callbacks chain the steps: audio 1, record 1, audio 2, record
 * 2. Each score is shown as text, stars and a dialog, and the redo and next buttons report through
 * mCallBack.
 */
package student.lesson.fragment.publicSubject

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.util.Random
import java.util.Timer
import java.util.TimerTask

import lib.common.bean.channel.ChannelProperties
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.beans.ExpandListBean
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.view.VoiceProgressView

/**
 * The fragment is its own listener for every button and for the radio group. onClick is also
 * called directly by the timer handler and the voice callbacks to advance the automatic sequence.
 */
class SpeakTwoFragment : BasePublicFragment<ExpandListBean>(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Reassigned on each question-audio tap to the drawable of the tapped button, so the player
     * callbacks animate whichever of the two buttons started playback.
     */
    private lateinit var mAudioAnimation: AnimationDrawable//播放动画,分句口语选择题播放按钮
    /**
     * Reassigned on each listen tap, so onStart, onPause and onEnd animate the listen button that
     * was pressed.
     */
    private lateinit var mListenAnimation: AnimationDrawable//播放动画
    /**
     * Set when question audio starts and cleared by the player's onEnd or onErr; together with the
     * next two flags it blocks most taps while anything is busy.
     */
    private var mIsPlaying = false//分句口语选择题播放语音命令
    private var mIsRecordPlaying = false//录音播放语音命令
    /**
     * Set when recording starts and cleared by the scorer's onPause, onRecordMarkError or onEnd.
     */
    private var mIsRecording = false//是否正在录音
    /**
     * Milliseconds, derived from the seconds in readingTime; the progress view runs for 80% of it.
     */
    private var mRecordDuration: Long = 0//录音时间

    /**
     * Makes the panel reveal and the first auto-play at tick 20 happen only once.
     */
    private var mIsFirstPlaying = true

    /**
     * While true, the end of question audio auto-starts recording for subjectType 104. It is
     * cleared when part 2's recording is auto-started, so later manual plays no longer trigger
     * recording.
     */
    private var isFirstRecord = true
    /**
     * File returned by the scorer for part 1 and played by the first listen button;
     * mNowRecordFile2 does the same for part 2.
     */
    private var mNowRecordFile = ""
    private var mNowRecordFile2 = ""
    private var mVoiceUrl = ""
    private var clickType = 1//1.第一题，2.第二题
    /**
     * Bound to the main looper so ticks posted from the Timer thread can touch views.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == TIMER_KEY) {
                // Each tick moves the two counters in opposite directions. Example: countDownTime
                // 60 gives currentTime 70. At tick 10 currentTime is 60 and the clock first
                // appears showing 01:00. At tick 70 it reaches 0, the timer stops and the next,
                // redo and model-answer controls are enabled.
                currentTime--
                parperTime++
                if (currentTime <= 0) {
                    // The handler's currentTime >= 0 check keeps the clock from showing negative
                    // values if a tick arrives after this point.
                    timer.cancel()
                    timeTask!!.cancel()
                    requireView().findViewById<Button>(R.id.btn_speak_next).isEnabled = true
                    requireView().findViewById<Button>(R.id.btn_speak_again).isEnabled = true
                    requireView().findViewById<RadioButton>(R.id.rb_speak_answer).isEnabled = true
                    requireView().findViewById<RadioButton>(R.id.rb_speak_answer).isClickable = true
                }
                // Keeps the clock hidden for the first 10 ticks, matching the 10 seconds added in
                // initialized.
                if (parperTime >= 10) {
                    if (currentTime >= 0) {
                        requireView().findViewById<TextView>(R.id.tv_clock).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_clock).text = "倒计时：" + getFormatHMS(currentTime)
                    }
                }
                // After 20 ticks the panels are shown and question 1's audio is started as if
                // tapped; its onEnd then starts the recording chain.
                if (mIsFirstPlaying && parperTime >= 20) {
                    mIsFirstPlaying = false
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_1).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_2).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom_speak).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_bottom2).visibility = View.VISIBLE
                    onClick(requireView().findViewById(R.id.iv_voice_speak))
                }
            }
        }
    }
    private var timer = Timer()
    private var timeTask: TimerTask? = null
    /**
     * Seconds left, including the 10-second lead-in; parperTime counts ticks since the timer
     * started.
     */
    private var currentTime: Long = 0
    private var parperTime: Int = 0
    /**
     * Number of consecutive scores below 40, used in the scorer's onEnd; reset by a score of 40 or
     * more and by the next button.
     */
    private var count = 0

    override fun getLayoutID(): Int {
        return R.layout.fragment_speak_two
    }

    override fun setupViews(view: View) {
        requireView().findViewById<TextView>(R.id.tv_speak_title).text = mData!!.subjectInfo.title
        requireView().findViewById<TextView>(R.id.tv_speak_step).text = "$mPage/$mSumPage"
        requireView().findViewById<TextView>(R.id.tv_speak_hint).text = mData!!.subjectInfo.stems//题干
        // Each '@' in the article text becomes a line break.
        requireView().findViewById<TextView>(R.id.tv_speak_content).text = mData!!.subjectInfo.content.replace("@", "\n")//文章内容
        requireView().findViewById<RadioGroup>(R.id.rg_content).setOnCheckedChangeListener(this)//选择题目

        requireView().findViewById<ImageView>(R.id.iv_voice_speak).setOnClickListener(this)//顶部试题音频按钮
        requireView().findViewById<ImageView>(R.id.iv_voice_speak2).setOnClickListener(this)//顶部试题音频按钮
        requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak).setOnClickListener(this)//录音
        requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak2).setOnClickListener(this)//录音
        requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).setOnClickListener(this)//听录音
        requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2).setOnClickListener(this)//听录音

        requireView().findViewById<Button>(R.id.btn_speak_again).setOnClickListener(this)//重做
        requireView().findViewById<Button>(R.id.btn_speak_next).setOnClickListener(this)//下一题
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_1).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_2).setOnClickListener(this)
    }

    override fun initialized() {
        context?.let {
            VoiceScoreTool.getInstance().init(it)
            // countDownTime is parsed as a double and truncated, then the 10-second lead-in is
            // added. For example "90.5" gives 100, and the clock first reads 01:30.
            currentTime = mData!!.subjectInfo.countDownTime.toDouble().toLong() + 10
            requireView().findViewById<TextView>(R.id.tv_clock).text = "倒计时：" + getFormatHMS(currentTime - 10)
            val task = object : TimerTask() {
                override fun run() {
                    val message = Message.obtain()
                    message.what = TIMER_KEY
                    mHandler.sendMessage(message)
                }
            }
            timeTask = task
            // No initial delay, so the first tick is handled right away; later ticks follow every
            // 1000 ms.
            timer.schedule(task, 0, 1000)
            // Registers the callbacks on the player and scorer singletons before the tick-20
            // auto-play needs them.
            resetCallBack()
            mData!!.subjectType
        }

    }

    override fun onClick(v: View) {
        // Matches the clicked view by identity against fresh lookups. The same branches run
        // whether a tap or the code triggered them.
        when (v) {
            requireView().findViewById<ImageView>(R.id.iv_voice_speak)//顶部试题音频按钮
            -> {
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                mIsPlaying = true
                clickType = 1
                requireView().findViewById<ImageView>(R.id.iv_voice_speak).setImageResource(R.drawable.item_btn_play)
                mAudioAnimation = requireView().findViewById<ImageView>(R.id.iv_voice_speak).drawable as AnimationDrawable
                // audio holds comma-separated names appended to audioPrefix: index 0 is part 1 and
                // index 1 is part 2, so at least two entries are expected.
                mVoiceUrl = mData!!.subjectInfo.audioPrefix + mData!!.subjectInfo.audio.split(",")[0]
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)

            }
            requireView().findViewById<ImageView>(R.id.iv_voice_speak2)//顶部试题音频按钮
            -> {
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                mIsPlaying = true
                clickType = 2
                requireView().findViewById<ImageView>(R.id.iv_voice_speak2).setImageResource(R.drawable.item_btn_play)
                mAudioAnimation = requireView().findViewById<ImageView>(R.id.iv_voice_speak2).drawable as AnimationDrawable
                mVoiceUrl = mData!!.subjectInfo.audioPrefix + mData!!.subjectInfo.audio.split(",")[1]
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak) -> {//录音按钮
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                // Also refuses to start while this part's progress view is still drawing.
                if (!mIsRecording && !requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak).isDrawing) {//没有录音,听录音也没开始
                    clickType = 1
                    // readingTime holds comma-separated seconds, for example "30,45" gives 30000
                    // ms for part 1. referenceAnswer is split on '#' to get each part's reference
                    // text.
                    mRecordDuration = (mData!!.subjectInfo.readingTime.split(",")[0].toDouble() * 1000).toLong()//录音时长
                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_PRED_SKEGN, mData!!.subjectInfo.referenceAnswer.split("#")[0], mContext!!, true, mRecordDuration)//开始录音和评测
                    mIsRecording = true
                    // Hides the earlier score and listen panel until the scorer's onEnd shows a
                    // new result.
                    requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak).visibility = View.GONE
                }

            }
            requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak2) -> {//录音按钮
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                if (!mIsRecording && !requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak2).isDrawing) {//没有录音,听录音也没开始
                    clickType = 2
                    mRecordDuration = (mData!!.subjectInfo.readingTime.split(",")[1].toDouble() * 1000).toLong()//录音时长
                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_PRED_SKEGN, mData!!.subjectInfo.referenceAnswer.split("#")[1], mContext!!, true, mRecordDuration)//开始录音和评测
                    mIsRecording = true
                    requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak2).visibility = View.GONE
                }

            }
            requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak) -> {//听录音
                // The busy check comes after the icon swap, so a tap while busy still resets this
                // button's drawable.
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).setImageResource(R.drawable.item_btn_headph)
                mListenAnimation = requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).drawable as AnimationDrawable
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                mIsRecordPlaying = true
                clickType = 1
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).setImageResource(R.drawable.item_btn_headph)
                mListenAnimation = requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).drawable as AnimationDrawable
                // Plays the last part-1 recording path saved by the scorer's onEnd.
                VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)
            }
            requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2) -> {//听录音
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2).setImageResource(R.drawable.item_btn_headph)
                mListenAnimation = requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2).drawable as AnimationDrawable
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return

                mIsRecordPlaying = true
                clickType = 2
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2).setImageResource(R.drawable.item_btn_headph)
                mListenAnimation = requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2).drawable as AnimationDrawable
                VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile2, mContext)
            }
            requireView().findViewById<Button>(R.id.btn_speak_again) -> {//重做
                // Redo reports 0 instead of the practice id, and unlike next it leaves count
                // unchanged; both release the player and scorer singletons.
                mCallBack!!.onOptionNext(0, makeJson())
                VoicePlayerTool.getInstance().release()
                VoiceScoreTool.getInstance().release()
            }
            requireView().findViewById<Button>(R.id.btn_speak_next) -> {//下一题
                count = 0
                mCallBack!!.onOptionNext(mData!!.practiceId, makeJson())
                VoicePlayerTool.getInstance().release()
                VoiceScoreTool.getInstance().release()
            }
            requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_1) -> {//顶部试题考点
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                // isShown is false whenever the panel or any ancestor is hidden, so such a tap
                // makes it visible.
                if (requireView().findViewById<RelativeLayout>(R.id.rl_bottom).isShown) {
                    requireView().findViewById<ImageView>(R.id.iv_question_location_1).setImageResource(R.drawable.icon_arrow_down_gray)//旋转下箭头
                    requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_question_location_1).setImageResource(R.drawable.icon_arrow_up_gray)//旋转上箭头
                }

            }
            requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_2) -> {//顶部试题考点
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                if (requireView().findViewById<RelativeLayout>(R.id.rl_bottom2).isShown) {
                    requireView().findViewById<ImageView>(R.id.iv_question_location_2).setImageResource(R.drawable.icon_arrow_down_gray)//旋转下箭头
                    requireView().findViewById<RelativeLayout>(R.id.rl_bottom2).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_question_location_2).setImageResource(R.drawable.icon_arrow_up_gray)//旋转上箭头
                    requireView().findViewById<RelativeLayout>(R.id.rl_bottom2).visibility = View.VISIBLE
                }

            }
        }
    }


    /**
     * Switches the shared text view between the article and the model essay, and swaps the text
     * colours and icons of the two radio buttons to mark the selected one.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        context?.let {
            when (checkedId) {
                R.id.rb_speak_content -> {//题干
                    requireView().findViewById<TextView>(R.id.tv_speak_content).text = mData!!.subjectInfo.content.replace("@", "\n")
                    requireView().findViewById<RadioButton>(R.id.rb_speak_content).setTextColor(ContextCompat.getColor(it, R.color.SLText05))
                    requireView().findViewById<RadioButton>(R.id.rb_speak_answer).setTextColor(ContextCompat.getColor(it, R.color.SLText11))
                    requireView().findViewById<RadioButton>(R.id.rb_speak_content).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(it, R.drawable.ico_hint_sel), null, null, null)
                    requireView().findViewById<RadioButton>(R.id.rb_speak_answer).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(it, R.drawable.ico_article_dis), null, null, null)
                }
                R.id.rb_speak_answer -> {//范文
                    requireView().findViewById<TextView>(R.id.tv_speak_content).text = mData!!.subjectInfo.modelEssayText.replace("@", "\n")

                    requireView().findViewById<RadioButton>(R.id.rb_speak_content).setTextColor(ContextCompat.getColor(it, R.color.SLText11))
                    requireView().findViewById<RadioButton>(R.id.rb_speak_answer).setTextColor(ContextCompat.getColor(it, R.color.SLText05))
                    requireView().findViewById<RadioButton>(R.id.rb_speak_content).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(it, R.drawable.ico_hint_dis), null, null, null)
                    requireView().findViewById<RadioButton>(R.id.rb_speak_answer).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(it, R.drawable.ico_article_sel), null, null, null)
                }
            }
        }

    }

    /**
     * 回调
     */
    fun resetCallBack() {
        // mIsRecordPlaying tells each callback whether the current playback is a recording or
        // question audio, so it drives the matching animation.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                if (mIsRecordPlaying) {//听录音,动画
                    mListenAnimation.start()
                } else {
                    mAudioAnimation.start()
                }
            }

            override fun onPause(progress: Int) {
                if (mIsRecordPlaying) {

                    mListenAnimation.stop()
                } else {

                    mAudioAnimation.stop()
                }
            }

            // Clears only the flag for the current playback kind, so the user can try again after
            // a failure.
            override fun onErr(hint: String) {
                toast("播放失败")
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                } else {
                    mIsPlaying = false
                }
            }

            // Stopping the animation and selecting a fixed frame leaves the button at rest: frame
            // 2 for listen and frame 0 for question audio.
            override fun onEnd() {
                if (mIsRecordPlaying) {

                    mIsRecordPlaying = false
                    mListenAnimation.stop()
                    mListenAnimation.selectDrawable(2)
                } else {
                    mIsPlaying = false
                    mAudioAnimation.stop()
                    mAudioAnimation.selectDrawable(0)
                    // Auto-chain for subjectType 104: the end of audio 1 records part 1, and the
                    // end of audio 2 clears isFirstRecord and records part 2.
                    if (isFirstRecord) {
                        if (mData!!.subjectType == 104) {
                            if (clickType == 1) {
                                onClick(requireView().findViewById(R.id.iv_voiceRecord_speak))
                            } else {
                                isFirstRecord = false
                                onClick(requireView().findViewById(R.id.iv_voiceRecord_speak2))
                            }
                        }

                    }
                }
            }

        })
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            // The progress bar is given 80% of the recording length, for example 30000 ms gives
            // 24000 ms.
            override fun onStart(voiceDuration4NS: Long) {
                if (clickType == 1) {
                    requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak).start((mRecordDuration * 0.8).toLong())
                } else {
                    requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak2).start((mRecordDuration * 0.8).toLong())
                }
            }

            override fun onPause() {
                mIsRecording = false
            }

            override fun onRecordMarkError(hint: String) {
                mIsRecording = false
            }

            override fun onEnd2(audioUrl: String) {
                // During the first pass this asks for part 2's audio once a recording finishes.
                // The click is dropped by onClick's busy check if any flag is still set at that
                // moment.
                if (mData!!.subjectType == 104) {
                    if (isFirstRecord) {
                        onClick(requireView().findViewById(R.id.iv_voice_speak2))
                    }

                }
            }

            // score must parse as an integer. Scores below 40 raise count and any other score
            // resets it. Once count exceeds the user's cOMEON value, the shown score is random in
            // min..max inclusive, nextInt(11) + 75 with the defaults. For example, with cOMEON 2,
            // the third score below 40 in a row shows 75 to 85.
            override fun onEnd(score: String, file: String) {
                if (score.toInt() < 40) {
                    count++
                } else {
                    count = 0
                }
                if (count > BaseStudentApplication.getAppContext().user_2.cOMEON) {
                    num = Random().nextInt(max - min + 1) + min
                } else {
                    num = score.toInt()
                }
                // The result goes to the part that started the recording: its file path, score
                // text, listen panel and stars.
                if (clickType == 1) {
                    mNowRecordFile = file
                    requireView().findViewById<TextView>(R.id.tv_voiceScore_speak).text = num.toString() + "分"
                    requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak).visibility = View.VISIBLE
                    showStar(num.toString(), requireView().findViewById(R.id.iv_listen_star))//显示星星
                } else {
                    mNowRecordFile2 = file
                    requireView().findViewById<TextView>(R.id.tv_voiceScore_speak2).text = num.toString() + "分"
                    requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak2).visibility = View.VISIBLE
                    showStar(num.toString(), requireView().findViewById(R.id.iv_listen_star2))//显示星星

                }
                // Cleared only after the result is displayed, so the busy checks block other
                // actions until then.
                mIsRecording = false
                showFullDialog(num)//满分屏幕显示提示
            }

        })
    }

    /**
     * Inclusive bounds for the random score used after repeated low scores.
     */
    var max = 85
    var min = 75
    /**
     * Last displayed score, passed to the stars and the score dialog.
     */
    private var num = 0

    /**
     * 显示星星
     */
    private fun showStar(score: String, mImg: ImageView) {
        // Bands: 0 hides the icon, 1 to 30 shows star1, 31 to 70 shows star2 and above 70 shows
        // star3. A negative score matches no band and leaves the icon unchanged.
        val sc = score.toInt()
        if (sc == 0) {
            mImg.visibility = View.INVISIBLE
        } else if (1 > sc || 30 < sc) {
            if (31 > sc || 70 < sc) {
                if (70 < sc) {
                    mImg.setImageResource(R.drawable.icon_star3)
                    mImg.visibility = View.VISIBLE
                }
            } else {
                mImg.setImageResource(R.drawable.icon_star2)
                mImg.visibility = View.VISIBLE
            }
        } else {
            mImg.setImageResource(R.drawable.icon_star1)
            mImg.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Message id that the handler checks, so other messages are ignored.
         */
        const val TIMER_KEY: Int = 102
    }

    /**
     * 包装json
     * 返回类型
     */
    private fun makeJson(): JSONObject {
        // The result sent through mCallBack holds only the practice id.
        val json = JSONObject()
        json.put("practiceId", mData!!.practiceId)
        return json
    }

    /**
     * 转换时间
     */
    private fun getFormatHMS(time: Long): String {
        val perMinute = 60

        //单位是秒
        val second = time % perMinute //秒
        // Seconds are split into whole minutes and remaining seconds. For example 125 gives
        // "02:05", and minutes are not capped, so 3700 gives "61:40".
        val minute = time / perMinute

        return String.format("%02d:%02d", minute, second)
    }

    private fun showFullDialog(score: Int) {
        // One channel shows the score as stars and every other channel uses the default score
        // style.
        val style = if (ChannelProperties.isSuZhouXDFChannel()) ScoreDialog.MODEL_STAR else ScoreDialog.MODEL_DEFAULT_SCORE
        val fragment = fragmentManager
        // fragmentManager is null when the fragment is not attached, and then no dialog is shown.
        if (fragment != null) {
            ScoreDialog.show(fragment, score, style)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the timer and removing queued ticks keeps the handler from calling requireView
        // after the view is gone. The singletons are then released.
        timeTask!!.cancel()
        timer.cancel()
        mHandler.removeMessages(TIMER_KEY)
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
    }
}
