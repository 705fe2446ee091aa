/*
 * Runs one timed speaking question. A one-second Timer posts TIMER_KEY messages to a main-looper
 * Handler. The handler counts down from the question's countdown plus ten seconds, starts a scored
 * recording once the remaining time reaches the reading time, and unlocks the answer tab and
 * buttons at zero. Taps on the model-audio, record and replay icons share three busy flags, so
 * only one of playing, recording or replaying runs at a time. Callbacks installed in resetCallBack
 * clear those flags and drive the animations, the progress bar, the score text, the star and the
 * score dialog.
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
 * Implements both listener interfaces itself. setupViews registers this instance on every control,
 * and onClick tells the controls apart by comparing the clicked view with each found view.
 */
class SpeakFragment : BasePublicFragment<ExpandListBean>(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    private lateinit var mAudioAnimation: AnimationDrawable
    private lateinit var mListenAnimation: AnimationDrawable
    /**
     * Number of consecutive scores below 40. Any score of 40 or more resets it, and so does the
     * next button.
     */
    private var count = 0
    /**
     * Score actually displayed: either the real score or a random value in min..max.
     */
    private var num = 0
    /**
     * Inclusive range for the substituted score: nextInt(max - min + 1) + min with 85 and 75 gives
     * 75 to 85.
     */
    var max = 85
    var min = 75
    /**
     * Ticks once per second from initialized and is cancelled at zero and in onDestroyView. A
     * cancelled java.util.Timer cannot be scheduled again.
     */
    private var timer: Timer = Timer()
    private var timeTask: TimerTask? = null
    /**
     * Seconds left, starting at countDownTime plus a ten-second lead-in.
     */
    private var currentTime: Long = 0
    /**
     * Ticks handled so far; the clock label is only refreshed from the tenth tick on.
     */
    private var parperTime: Int = 0
    /**
     * Recording length in milliseconds, converted from readingTime in seconds.
     */
    private var mRecordDuration: Long = 0
    /**
     * Busy flags checked at the top of each audio tap; the callbacks in resetCallBack clear them.
     */
    private var mIsRecordPlaying: Boolean = false
    private var mIsRecording = false
    private var mIsPlaying: Boolean = false
    /**
     * Makes the automatic recording start happen only once per countdown.
     */
    private var mIsFirstPlaying = true
    private var isFirstRecord = true
    /**
     * Path of the last scored recording, which the listen icon replays.
     */
    private var mNowRecordFile = ""
    private var mVoiceUrl = ""

    override fun getLayoutID(): Int {
        return R.layout.fragment_speak
    }

    /**
     * Runs on the main thread, so the Timer's background thread never touches views. Trace with
     * countDownTime 60 and readingTime 45: currentTime starts at 70, the tenth tick shows 01:00,
     * the 25th tick reaches 45 and starts recording, and the 70th tick reaches 0 and stops the
     * timer.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TIMER_KEY -> {
                    currentTime--
                    parperTime++
                    if (currentTime <= 0) {
                        // The answer tab and the next and again buttons unlock only after the full
                        // countdown.
                        timer.cancel()
                        timeTask!!.cancel()
                        requireView().findViewById<RadioButton>(R.id.rb_speak_answer).isEnabled = true
                        requireView().findViewById<RadioButton>(R.id.rb_speak_answer).isClickable = true
                        requireView().findViewById<Button>(R.id.btn_speak_next).isEnabled = true
                        requireView().findViewById<Button>(R.id.btn_speak_again).isEnabled = true
                    }
                    // The currentTime >= 0 check keeps the label from showing time below 00:00.
                    if (parperTime >= 10 && currentTime >= 0) {
                        requireView().findViewById<TextView>(R.id.tv_clock).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_clock).text = "倒计时：${getFormatHMS(currentTime)}"
                    }
                    // readingTime is parsed through Double, so a value such as "45.0" still
                    // compares. Setting mIsRecording afterwards blocks the manual record and play
                    // taps while this recording runs.
                    if (currentTime <= mData!!.subjectInfo.readingTime.toDouble().toLong() && mIsFirstPlaying) {
                        mIsFirstPlaying = false
                        requireView().findViewById<RelativeLayout>(R.id.rl_voiceRecord_speak).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_bottom_speak).visibility = View.VISIBLE
                        VoiceScoreTool.getInstance()
                            .startRecord(VoiceScoreTool.RECORD_PRED_SKEGN, mData!!.subjectInfo.referenceAnswer, mContext!!, true, mRecordDuration)
                        mIsRecording = true
                    }
                }
            }
        }
    }

    /**
     * Fills in the static texts and wires the listeners; an "@" in the content text marks a line
     * break.
     */
    override fun setupViews(view: View?) {
        requireView().findViewById<TextView>(R.id.tv_speak_title).text = mData!!.subjectInfo.title
        requireView().findViewById<TextView>(R.id.tv_speak_step).text = "${mPage}/${mSumPage}"
        requireView().findViewById<TextView>(R.id.tv_speak_hint).text = mData!!.subjectInfo.stems
        //内容
        requireView().findViewById<TextView>(R.id.tv_speak_content).text =
            "${mData!!.subjectInfo.content.replace("@", "\n")}"
        requireView().findViewById<RadioGroup>(R.id.rg_content).setOnCheckedChangeListener(this)
        //语音录音监听
        requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak).setOnClickListener(this)
        //语音播放监听
        requireView().findViewById<ImageView>(R.id.iv_voice_speak).setOnClickListener(this)
        //录音播放监听
        requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).setOnClickListener(this)
        //再做一次
        requireView().findViewById<Button>(R.id.btn_speak_again).setOnClickListener(this)
        //提交，下一步
        requireView().findViewById<Button>(R.id.btn_speak_next).setOnClickListener(this)
    }



    override fun initialized() {
        VoiceScoreTool.getInstance().init(context!!)
        //倒计时
        currentTime = mData!!.subjectInfo.countDownTime.toDouble().toLong() + 10
        //录制时间
        mRecordDuration = (mData!!.subjectInfo.readingTime.toDouble() * 1000).toLong()
        requireView().findViewById<TextView>(R.id.tv_clock).text = "倒计时：${getFormatHMS(currentTime - 10)}"

        // Posts a message instead of updating views, because a TimerTask runs on the Timer's own
        // thread.
        timeTask = object : TimerTask() {
            override fun run() {
                var message = Message.obtain()
                message.what = TIMER_KEY
                mHandler.sendMessage(message)
            }
        }
        // A delay of 0 makes the first tick, and so the first decrement, happen right away.
        timer.schedule(timeTask, 0, 1000)
        // 设置播放和评测回调
        resetCallBack()
        // The prefix and the file name are joined with no separator added.
        mVoiceUrl = mData!!.subjectInfo.audioPrefix + mData!!.subjectInfo.modelEssayAudio

        //题型不为101时显示内容切换
        if (mData!!.subjectType != 101){
            requireView().findViewById<RadioGroup>(R.id.rg_content).visibility = View.VISIBLE
        }

    }

    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.iv_voice_speak) -> {
                // Any of the three busy flags blocks a new action, so playing, recording and
                // replaying never overlap.
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                mIsPlaying = true
                requireView().findViewById<ImageView>(R.id.iv_voice_speak)
                    .setImageResource(R.drawable.item_btn_play)
                // Read after setting the image, so the AnimationDrawable belongs to the new
                // resource. The animation itself starts in the player's onStart callback.
                mAudioAnimation =
                    requireView().findViewById<ImageView>(R.id.iv_voice_speak).drawable as AnimationDrawable
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }

            requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak) -> {
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                // A progress view that is still drawing also blocks a restart.
                if (!mIsRecording && !requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak).isDrawing) {
                    VoiceScoreTool.getInstance().startRecord(
                        VoiceScoreTool.RECORD_PRED_SKEGN,
                        mData!!.subjectInfo.referenceAnswer,
                        mContext!!, true, mRecordDuration
                    )
                    mIsRecording = true
                    // Stays hidden until onEnd2 reports the new recording.
                    requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak).visibility = View.GONE
                }
            }
            requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak) -> {
                if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
                mIsRecordPlaying = true
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak)
                    .setImageResource(R.drawable.item_btn_headph)

                mListenAnimation =
                    requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).drawable as AnimationDrawable
                // Replays the recorded file through the same player. The player callbacks
                // therefore check mIsRecordPlaying to decide which animation to drive.
                VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)

            }
            requireView().findViewById<Button>(R.id.btn_speak_again) -> {
                //再做一次
                mCallBack!!.onOptionNext(0, makeJson())
                VoicePlayerTool.getInstance().release()
                VoiceScoreTool.getInstance().release()
            }
            requireView().findViewById<Button>(R.id.btn_speak_next) -> {
                //下一步，提交数据
                count = 0
                mCallBack!!.onOptionNext(mData!!.practiceId, makeJson())
                VoicePlayerTool.getInstance().release()
                VoiceScoreTool.getInstance().release()
            }
        }
    }

    /**
     * Swaps the text between content and model essay, and swaps the selected colour and icon
     * between the two buttons. The handler enables the answer button only when the countdown ends.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        //万一上下文为空
        val ctx = context ?: return
        when (checkedId) {
            R.id.rb_speak_content -> {
                //内容
                requireView().findViewById<TextView>(R.id.tv_speak_content).text =
                    "${mData!!.subjectInfo.content.replace("@", "\n")}"
                requireView().findViewById<RadioButton>(R.id.rb_speak_content)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.SLText05))
                requireView().findViewById<RadioButton>(R.id.rb_speak_answer)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.SLText11))
                requireView().findViewById<RadioButton>(R.id.rb_speak_content).setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(ctx, R.drawable.ico_hint_sel), null, null, null
                )
                requireView().findViewById<RadioButton>(R.id.rb_speak_answer).setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(ctx, R.drawable.ico_article_dis), null, null, null
                )
            }
            R.id.rb_speak_answer -> {
                //范文
                requireView().findViewById<TextView>(R.id.tv_speak_content).text =
                    "${mData!!.subjectInfo.modelEssayText.replace("@", "\n")}"
                requireView().findViewById<RadioButton>(R.id.rb_speak_content)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.SLText11))
                requireView().findViewById<RadioButton>(R.id.rb_speak_answer)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.SLText05))
                requireView().findViewById<RadioButton>(R.id.rb_speak_content).setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(ctx, R.drawable.ico_hint_dis), null, null, null
                )

                requireView().findViewById<RadioButton>(R.id.rb_speak_answer).setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(ctx, R.drawable.ico_article_sel), null, null, null
                )
            }
        }
    }

    /**
     * Installs the playback and scoring callbacks on the two shared tool instances; the fragment's
     * busy flags and animations are updated only from here and from onClick.
     */
    fun resetCallBack() {
        //语音播放回调
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                //开始播放
                if (mIsRecordPlaying)
                    mListenAnimation.start()
                else
                    mAudioAnimation.start()
            }

            override fun onPause(progress: Int) {
                //暂停播放
                if (mIsRecordPlaying)
                    mListenAnimation.stop()
                else
                    mAudioAnimation.stop()
            }

            override fun onErr(hint: String) {
                //播放错误
                toast("播放失败")
                // Clears only the flag of the playback that failed, so the taps work again.
                if (mIsRecordPlaying)
                    mIsRecordPlaying = false
                else
                    mIsPlaying = false
            }

            override fun onEnd() {
                //播放完毕
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                    mListenAnimation.stop()
                    // Leaves each animation on its resting frame: frame 2 for the headphone icon,
                    // frame 0 for the play icon.
                    mListenAnimation.selectDrawable(2)
                } else {
                    mIsPlaying = false
                    mAudioAnimation.stop()
                    mAudioAnimation.selectDrawable(0)
                }
            }
        })
        //语音评测回调
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                // The bar runs for 80% of the recording length, for example 36000 ms for a 45000
                // ms recording.
                requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak)
                    .start((mRecordDuration.toDouble() * 0.8).toLong())
            }

            override fun onEnd2(audioUrl: String) {
                requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_voice_speak).visibility = View.VISIBLE
            }

            override fun onEnd(score: String, file: String) {
                // score must be an integer string, because toInt throws otherwise. For example,
                // with COMEON at 2, three scores below 40 in a row make count 3, so a random 75 to
                // 85 is shown instead of the real score.
                if (score.toInt() < 40) {
                    count++
                } else {
                    count = 0
                }
                num = if (count > BaseStudentApplication.getAppContext().user_2.COMEON) {
                    Random().nextInt(max - min + 1) + min
                } else {
                    score.toInt()
                }

                //当前录制的文件，用于播放
                mNowRecordFile = file
                // Clearing the flag here re-enables the three audio taps.
                mIsRecording = false
                requireView().findViewById<TextView>(R.id.tv_voiceScore_speak).text = "${num}分"
                showStar(num.toString(), requireView().findViewById<ImageView>(R.id.iv_listen_star))
                showFullDialog(num)
            }

            override fun onPause() {
                //录音失败
                mIsRecording = false
                // Posted to the handler so the toast shows on the main thread.
                mHandler.post { toast("网络异常，请重试") }

            }

            override fun onRecordMarkError(hint: String) {
                //出错
                mIsRecording = false
            }
        })
    }

    /**
     * A score of 0 hides the star; 1 to 30 shows one star, 31 to 70 two, and above 70 three. For
     * example, 72 gives icon_star3. Negative values match no branch and leave the image as it was.
     */
    private fun showStar(score: String, mImg: ImageView) {
        when {
            score.toInt() == 0 -> {
                mImg.visibility = View.INVISIBLE
            }
            1 <= score.toInt() && 30 >= score.toInt() -> {
                mImg.setImageResource(R.drawable.icon_star1)
                mImg.visibility = View.VISIBLE
            }
            31 <= score.toInt() && 70 >= score.toInt() -> {
                mImg.setImageResource(R.drawable.icon_star2)
                mImg.visibility = View.VISIBLE
            }
            70 < score.toInt() -> {
                mImg.setImageResource(R.drawable.icon_star3)
                mImg.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only the practice id is sent, for both the again and next buttons.
     */
    private fun makeJson(): JSONObject {
        val json = JSONObject()
        json.put("practiceId", mData!!.practiceId)
        return json
    }

    /**
     * 时间格式化 mm:ss
     */
    private fun getFormatHMS(time: Long): String {
        var time = time
        //秒
        val s = time % 60
        //分
        time /= 60
        // Minutes are not wrapped at 60: 125 gives "02:05", and 3700 gives "61:40".
        return String.format("%02d:%02d", time, s)
    }

    /**
     * Cancels the ticks and removes messages already queued, so handleMessage cannot call
     * requireView after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timeTask!!.cancel()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
    }

    companion object {
        /**
         * The what code of the countdown messages.
         */
        const val TIMER_KEY = 101
    }

    //显示评分
    private fun showFullDialog(score: Int) {
       // Picks the star model when ChannelProperties reports that channel, and the numeric score
       // model otherwise.
       var evaluation = if (ChannelProperties.isSuZhouXDFChannel()) ScoreDialog.MODEL_STAR else ScoreDialog.MODEL_DEFAULT_SCORE
        // Shows nothing when the fragment has no fragment manager.
        ScoreDialog.show(fragmentManager ?: return,score,evaluation)
    }
}
