/*
 * Runs one page of a two-question spoken practice: a one-second timer drives a countdown with a
 * ten-second lead-in, then plays question 1's audio, records and scores the answer, plays question
 * 2's audio and records that too, all without a tap. Playback goes through the shared
 * VoicePlayerTool and recording and scoring go through VoiceScoreTool. Their callbacks, set in
 * resetCallBack, read clickType to pick the question whose views to update, and chain each step
 * into the next. Each score is stored per question in userAnswerList, and for homework or tests
 * the recording is uploaded and its URL kept in mAudioUrlMap. Moving on writes the answers into
 * the page's entry of spokenData with to39Modeule104, then opens another page through
 * partSpokenListener or, on the last page, reports totals from resultScore; setData has to run
 * before initView, which reads the page and starts the timer.
 */
package student.lesson.v2.learn.practice.fragment.spoken

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat

import com.google.gson.Gson

import java.util.Random
import java.util.Timer
import java.util.TimerTask

import lib.common.bean.channel.ChannelProperties
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.beans.question.essay.UserAnswerScore
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.LanvatiaResult
import lib.voice.lanvatia.result.ParagraphsResult

import student.lesson.R
import student.lesson.activities.TestWorkActivity
import student.lesson.beans.ExpandListBean
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.bean.LearnPracticeResponse
import student.lesson.view.VoiceProgressView

/**
 * 跟读1
 */
class Part39Spoken104Fragment:AbstractSpokenFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {
    /**
     * Local file of each question's latest scored recording, keyed by question index (clickType -
     * 1); sized from the number of comma-separated audio entries and rebuilt by initMap.
     */
    private lateinit var mLocalAudioPath: SparseArray<String>
    /**
     * Scored result of each question, keyed by question index and created on the first saveScore;
     * to39Modeule104 turns it into the page's answer list.
     */
    private var userAnswerList: SparseArray<ParagraphsResult>? = null
    /**
     * Number of timer ticks (seconds) since the page started; at 10 the clock is shown and at 20
     * question 1's audio starts.
     */
    private var parperTime = 0
    private lateinit var mAudioAnimation: AnimationDrawable
    private var mIsPlaying = false
    private var mIsRecordPlaying = false
    private var mIsRecording = false
    /**
     * Recording limit in milliseconds for the question being recorded, taken from readingTime; the
     * progress bar runs for 80% of it.
     */
    private var mRecordDuration: Long = 0
    private lateinit var mListenAnimation: AnimationDrawable
    private var spokenItem: ExpandListBean? = null
    /**
     * Consecutive scores under 40; a score of 40 or more resets it, and so does the next button.
     */
    private var count = 0
    /**
     * Score last shown and saved, either the real score or a value drawn from min..max.
     */
    private var num = 0
    /**
     * Inclusive bounds of the drawn score; with 85 and 75 it falls in 75..85.
     */
    var max = 85
    var min = 75
    private var timer = Timer()
    /**
     * Seconds left, including a ten-second lead-in added in initView; decremented on each tick.
     */
    private var currentTime: Long = 0
    private var timeTask: TimerTask? = null
    /**
     * Guards the single automatic start of question 1's audio at the twentieth tick.
     */
    private var mIsFirstPlaying = true
    /**
     * True while the automatic play-record chain runs; cleared when that chain starts question 2's
     * recording.
     */
    private var isFirstRecord = true
    /**
     * Files returned by the scorer for questions 1 and 2, played back by the listen buttons.
     */
    private var mNowRecordFile: String = ""
    private var mNowRecordFile2: String = ""
    private var mVoiceUrl: String = ""
    var currVideoPosition = 0
    /**
     * Which question (1 or 2) the current play, record or listen action belongs to; every callback
     * reads it to choose that question's views and the answer index clickType - 1.
     */
    private var clickType = 1
    /**
     * Number of question audio entries, e.g. "a.mp3,b.mp3" gives 2; bounds the loop in
     * getVideoUrls.
     */
    var currentVideoSize: Int? = 0
    /**
     * Uploaded URL for each local recording path, filled by uploadAudioSuccess.
     */
    private var mAudioUrlMap = ArrayMap<String, String>()
    /** The whole type-104 response and the page shown; each page gets a new fragment. */
    private var spokenData: LearnPracticeResponse? = null
    /**
     * Index into expandPracticeList of the page shown here.
     */
    private var currentPageIndex = 0

    /**
     * Has to run before initView, which reads spokenData for the page at pageIndex.
     */
    fun setData(data: LearnPracticeResponse, pageIndex: Int) {
        spokenData = data
        currentPageIndex = pageIndex
    }

    /**
     * Runs on the main looper so that ticks from the timer thread can touch views; each TIMER_KEY
     * message stands for one second.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == TIMER_KEY) {
                // Example with countDownTime "60": currentTime starts at 70, so tick 10 leaves 60
                // and the clock appears reading "01:00", tick 20 leaves 50 and question 1's audio
                // starts, and tick 70 reaches 0.
                currentTime--
                parperTime++
                if (currentTime <= 0) {
                    // Both are cancelled so no further ticks arrive; a cancelled Timer cannot be
                    // scheduled again, so this fragment's countdown runs only once.
                    timer.cancel()
                    timeTask!!.cancel()

                    // No other code in this fragment enables these controls, so moving on,
                    // retrying or opening the answer tab becomes possible only once the whole
                    // time, lead-in included, has run out.
                    requireView().findViewById<Button>(R.id.btn_speak_next).isEnabled = true
                    requireView().findViewById<Button>(R.id.btn_speak_again).isEnabled = true
                    requireView().findViewById<RadioButton>(R.id.rb_speak_answer).isEnabled = true
                    requireView().findViewById<RadioButton>(R.id.rb_speak_answer).isClickable = true
                }
                if (parperTime >= 10) {
                    if (currentTime >= 0) {
                        requireView().findViewById<TextView>(R.id.tv_clock).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_clock).text =
                            "倒计时：" + getFormatHMS(currentTime)
                    }
                }
                // Reveals the answer areas and starts question 1's audio through onClick, which
                // opens the chain driven by the callbacks in resetCallBack; if something is
                // already playing or recording, onClick returns and the chain does not start.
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

    /**
     * Registers this fragment's listeners on the shared player and scoring tools; it runs from
     * initView after the views exist, since each callback looks them up through requireView.
     */
    fun resetCallBack() {
        // mIsRecordPlaying tells whether the sound is a learner recording (listen animation) or a
        // question audio (question animation).
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                override fun onStart(voiceDuration4NS: Int) {
                    if (mIsRecordPlaying) {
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

                // Only the busy flag is cleared, so another play or record can start; the
                // animation is left as it is.
                override fun onErr(hint: String) {
                    showToast("播放失败")
                    if (mIsRecordPlaying) {
                        mIsRecordPlaying = false
                    } else {
                        mIsPlaying = false
                    }
                }

                override fun onEnd() {
                    if (mIsRecordPlaying) {
                        mIsRecordPlaying = false
                        mListenAnimation.stop()
                        mListenAnimation.selectDrawable(2)
                    } else {
                        mIsPlaying = false
                        mAudioAnimation.stop()
                        mAudioAnimation.selectDrawable(0)
                        // While isFirstRecord is true, the end of question 1's audio starts
                        // recording question 1, and the end of question 2's audio clears
                        // isFirstRecord and starts recording question 2, which ends the automatic
                        // chain.
                        if (isFirstRecord) {
                            if (spokenItem!!.subjectType == 104) {
                                if (clickType == 1) {
                                    onClick(
                                        requireView().findViewById(R.id.iv_voiceRecord_speak)
                                    )
                                } else {
                                    isFirstRecord = false
                                    onClick(
                                        requireView().findViewById(R.id.iv_voiceRecord_speak2)
                                    )
                                }
                            }
                        }
                    }
                }
            })
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
                override fun onStart(voiceDuration4NS: Long) {
                    // The progress bar gets 80% of the recording limit, e.g. a 15000 ms limit
                    // gives 12000 ms.
                    if (clickType == 1) {
                        requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak).start((0.8 * mRecordDuration).toLong())
                    } else {
                        requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak2).start(
                            (0.8 * mRecordDuration).toLong()
                        )
                    }
                }

                override fun onPause() {
                    mIsRecording = false
                }

                override fun onRecordMarkError(hint: String) {
                    mIsRecording = false
                }

                // In the automatic chain this moves on from the first recording to question 2's
                // audio; once isFirstRecord is false it does nothing.
                override fun onEnd2(audioUrl: String) {
                    if (spokenItem!!.subjectType == 104&&isFirstRecord) {
                        onClick(requireView().findViewById<ImageView>(R.id.iv_voice_speak2))
                    }
                }

                override fun onEnd(score: String, file: String) {
                    // The score arrives as text. Example with COMEON set to 2: scores 30, 20 and
                    // 35 give count 1, 2 and 3, and the third shows a random value in 75..85
                    // instead of 35; a score of 40 or more sets count back to 0 and shows the real
                    // score.
                    if (score.toInt() < 40) {
                        count++
                    } else {
                        count = 0
                    }
                    if (count > BaseStudentApplication.getAppContext().user_2.COMEON) {
                        num = Random().nextInt(max - min + 1) + min
                    } else {
                        num = score.toInt()
                    }
                    // clickType picks the question whose file, score label, listen row and stars
                    // are updated.
                    if (clickType == 1) {
                        mNowRecordFile = file
                        requireView().findViewById<TextView>(R.id.tv_voiceScore_speak).text = "$num" + "分"
                        requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak).setVisibility(View.VISIBLE)
                        showStar(num.toString(), requireView().findViewById<ImageView>(R.id.iv_listen_star))
                    } else {
                        mNowRecordFile2 = file
                        requireView().findViewById<TextView>(R.id.tv_voiceScore_speak2).text = "$num" + "分"
                        requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak2).setVisibility(View.VISIBLE)
                        showStar(num.toString(),requireView().findViewById<ImageView>(R.id.iv_listen_star2))
                    }
                    mIsRecording = false
                    // saveScore reads the last Lanvatia result, so it has to run inside this
                    // callback, before another recording replaces that data.
                    saveScore(num, file)

                    // The score dialog follows every scored recording.
                    showFullDialog(num)
                }
            })
    }
    //隐藏或者现实星星
    private fun  showStar(score: String,mImg:ImageView){
        // No star image for 0, icon_star1 for 1..30, icon_star2 for 31..70 and icon_star3 above
        // 70; a negative score matches no branch and leaves the image unchanged.
        when(score.toInt()){
            0->{
                mImg.visibility = View.INVISIBLE
            }
            in 1..30-> {
                mImg.setImageResource(R.drawable.icon_star1)
                mImg.visibility = View.VISIBLE
            }
            in 31..70->{
                mImg.setImageResource(R.drawable.icon_star2)
                mImg.visibility = View.VISIBLE
            }
            in 71..Int.MAX_VALUE->{
                mImg.setImageResource(R.drawable.icon_star3)
                mImg.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Turns seconds into "mm:ss", e.g. 125 gives "02:05"; minutes are not wrapped, so 3725 gives
     * "62:05".
     */
    private fun getFormatHMS(time: Long): String {

        /*单位是秒*/
        val second = time % 60
        val minute = time / 60

        return String.format("%02d:%02d", minute, second)
    }

    private fun showFullDialog(score:Int) {
        // The dialog gets flag 4 on that channel and 1 otherwise; with no fragment manager no
        // dialog is shown.
        val flag = if(ChannelProperties.isSuZhouXDFChannel()) 4 else 1
        fragmentManager?.let { ScoreDialog.show1(it, score, flag) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_speak_two
    }

    override fun initView() {
        spokenData?.let {
            // The page index must lie within expandPracticeList; the code below relies on
            // spokenItem being set.
            spokenItem = it.expandPracticeList?.get(currentPageIndex)
            spokenItem?.let {
                requireView().findViewById<TextView>(R.id.tv_speak_title).text =
                    it.subjectInfo?.title
                requireView().findViewById<TextView>(R.id.tv_speak_hint).text =
                    it.subjectInfo.stems
                requireView().findViewById<TextView>(R.id.tv_speak_content).text =
                    it.subjectInfo.content.replace("@", "\n")
                currentTime = it.subjectInfo.countDownTime.toDouble().toLong() + 10
                requireView().findViewById<TextView>(R.id.tv_clock).text =
                    "倒计时：" + getFormatHMS(currentTime - 10)
                practiceId = it.practiceId.toString()
            }
            requireView().findViewById<TextView>(R.id.tv_speak_step).text = "${currentPageIndex + 1}/${it.totalCount}"
        }
        // Without a context nothing below runs: no scorer init, no timer and no callbacks.
        val context = context ?: return
        VoiceScoreTool.getInstance().init(context)
        currentTime = spokenItem!!.subjectInfo.countDownTime.toDouble().toLong() + 10  //总时间
        requireView().findViewById<TextView>(R.id.tv_clock).text = "倒计时：" + getFormatHMS(currentTime - 10)
        // Ticks run on the Timer's own thread and only post a message, since views may be touched
        // only on the main thread through mHandler.
        timeTask = object : TimerTask() {
            override fun run() {
                val message = Message.obtain()
                message.what = TIMER_KEY
                mHandler.sendMessage(message)
            }
        }
        // First tick at once, then one every 1000 ms.
        timer.schedule(timeTask!!, 0, 1000)

        resetCallBack()
        // The audio field is a comma-separated list with one entry per question.
        currentVideoSize = spokenItem?.subjectInfo?.audio?.split(",")?.size
        mLocalAudioPath = SparseArray(currentVideoSize!!)
        initMap()
    }

    override fun initListener() {
        requireView().findViewById<RadioGroup>(R.id.rg_content).setOnCheckedChangeListener(this)
        requireView().findViewById<ImageView>(R.id.iv_voice_speak) .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_voice_speak2) .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak) .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak2) .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak) .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2) .setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_speak_again) .setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_speak_next) .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_1) .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_2) .setOnClickListener(this)
    }

    /**
     * Each branch compares against the view from requireView, so the handler and callbacks can
     * pass a looked-up view and drive the same steps as a tap.
     */
    override fun onClick(v: View?) {
        if (v === requireView().findViewById<ImageView>(R.id.iv_voice_speak)) { // 播放问题音频(第一道试题)
            // Play, record and listen all share these three flags, so only one sound activity runs
            // at a time and taps during another are ignored.
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) { // 正在播放录制音频和录音相关的音频时
                return
            }

            mIsPlaying = true
            clickType = 1
            requireView().findViewById<ImageView>(R.id.iv_voice_speak).setImageResource(R.drawable.item_btn_play)
            // The image is set to the animated drawable first so that its drawable can be cast to
            // AnimationDrawable for the callbacks to start and stop.
            mAudioAnimation = requireView().findViewById<ImageView>(R.id.iv_voice_speak).drawable as AnimationDrawable
            // The URL is audioPrefix plus the first comma-separated audio entry; question 2 uses
            // the second.
            mVoiceUrl =
                spokenItem!!.subjectInfo.audioPrefix + spokenItem!!.subjectInfo.audio.split(",")[0]
            VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        } else if (v === requireView().findViewById<ImageView>(R.id.iv_voice_speak2)) { // 播放问题音频(第二道试题)
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) {
                return
            }
            mIsPlaying = true
            clickType = 2
            requireView().findViewById<ImageView>(R.id.iv_voice_speak2).setImageResource(R.drawable.item_btn_play)
            mAudioAnimation = requireView().findViewById<ImageView>(R.id.iv_voice_speak2).drawable as AnimationDrawable
            mVoiceUrl =
                spokenItem!!.subjectInfo.audioPrefix + spokenItem!!.subjectInfo.audio.split(",")[1]
            VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        } else if (v === requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak)) { // 开始录音(第一道)
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
            // Recording also waits until the progress bar of the previous recording has stopped
            // drawing.
            if (!(mIsRecording ||
                        requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak).isDrawing())
            ) {
                clickType = 1
                // readingTime holds one value in seconds per question, separated by commas, e.g.
                // "15,20" gives 15000 ms here and 20000 ms for question 2; referenceAnswer holds
                // one text per question, separated by "#".
                mRecordDuration =
                    (spokenItem!!.subjectInfo.readingTime.split(",")[0].toDouble() * 1000).toLong()  //读题录音时长
                VoiceScoreTool.getInstance().startRecord(
                    VoiceScoreTool.RECORD_PRED_SKEGN,
                    spokenItem!!.subjectInfo.referenceAnswer.split("#")[0],
                    mContext!!,
                    true,
                    mRecordDuration
                )
                mIsRecording = true
                // This question's previous score and listen row stay hidden until the new score
                // arrives in onEnd.
                requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak).setVisibility(View.GONE)
            }
        } else if (v === requireView().findViewById<ImageView>(R.id.iv_voiceRecord_speak2)) { // 开始录音(第二道)
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
            if (!(mIsRecording ||
                        requireView().findViewById<VoiceProgressView>(R.id.pg_Record_speak2)
                            .isDrawing())
            ) {
                clickType = 2
                mRecordDuration =
                    (spokenItem!!.subjectInfo.readingTime.split(",")[1].toDouble() * 1000).toLong()  //读题录音时长
                VoiceScoreTool.getInstance().startRecord(
                    VoiceScoreTool.RECORD_PRED_SKEGN,
                    spokenItem!!.subjectInfo.referenceAnswer.split("#")[1],
                    mContext!!,
                    true,
                    mRecordDuration
                )
                mIsRecording = true
                requireView().findViewById<RelativeLayout>(R.id.rl_voiceListen_speak2).setVisibility(View.GONE)
            }
        } else if (v === requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak)) {
            //播放录音(第一道试题)
            requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak)
                .setImageResource(R.drawable.item_btn_headph)
            mListenAnimation =
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).drawable as AnimationDrawable
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) {
                return
            }
            mIsRecordPlaying = true
            clickType = 1
            requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).setImageResource(R.drawable.item_btn_headph)
            mListenAnimation =
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak).drawable as AnimationDrawable
            // Plays the scorer's file for question 1 through the same player used for question
            // audio.
            VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)
        } else if (v === requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2)) {
            //播放录音(第二道试题)
            requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2)
                .setImageResource(R.drawable.item_btn_headph)
            mListenAnimation =
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2).drawable as AnimationDrawable
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) {
                return
            }
            mIsRecordPlaying = true
            clickType = 2
            requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2)
                .setImageResource(R.drawable.item_btn_headph)
            mListenAnimation =
                requireView().findViewById<ImageView>(R.id.iv_voiceListen_speak2).drawable as AnimationDrawable
            VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile2, mContext)
        } else if (v === requireView().findViewById<Button>(R.id.btn_speak_again)) {
            // Saves this page's answers into spokenData, then asks the listener to show the same
            // page index again.
            to39Modeule104()
            partSpokenListener?.onOptionNext(spokenData, currentPageIndex,104)
            // Both shared tools are released when leaving the page, by either button.
            VoicePlayerTool.getInstance().release()
            VoiceScoreTool.getInstance().release()
        } else if (v === requireView().findViewById<Button>(R.id.btn_speak_next)) {
            // Resets the low-score run so the next page starts counting anew.
            count = 0
            if (isHomework() || isTest()) {
                // Starts at most one upload of a recording still without a URL and shows a toast;
                // the steps below run either way.
                getVideoUrls()
            }
            to39Modeule104()
            val i = currentPageIndex + 1
            // totalCount, not the list size, decides which page is the last.
            if (i == spokenData?.totalCount) {
                if (isHomework() || isTest()) {
                    // On the last page, homework and tests upload the whole result first; practice
                    // reports at once through uploadOssSuccess with no result.
                    uploadResultToOss(spokenData)
                } else {
                    uploadOssSuccess(null)
                }
            } else {
                partSpokenListener?.onOptionNext(spokenData, currentPageIndex + 1,104)
            }
            VoicePlayerTool.getInstance().release()
            VoiceScoreTool.getInstance().release()
        } else if (v === requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_1)) {
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) return;
            // Toggles question 1's panel and its arrow; ignored while any sound activity is
            // running.
            if (requireView().findViewById<RelativeLayout>(R.id.rl_bottom).isShown) {
                requireView().findViewById<ImageView>(R.id.iv_question_location_1)
                    .setImageResource(R.drawable.icon_arrow_down_gray)
                requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_question_location_1)
                    .setImageResource(R.drawable.icon_arrow_up_gray)
            }

        } else if (v === requireView().findViewById<LinearLayout>(R.id.ll_bottom_question_2)) {
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) return;
            if (requireView().findViewById<RelativeLayout>(R.id.rl_bottom2).isShown) {
                requireView().findViewById<ImageView>(R.id.iv_question_location_2)
                    .setImageResource(R.drawable.icon_arrow_down_gray)
                requireView().findViewById<RelativeLayout>(R.id.rl_bottom2).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_question_location_2)
                    .setImageResource(R.drawable.icon_arrow_up_gray)
                requireView().findViewById<RelativeLayout>(R.id.rl_bottom2).visibility = View.VISIBLE
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val context = context?:return
        // The content tab shows the text and the answer tab the model essay, each with "@" turned
        // into line breaks; the colors and icons of the two buttons swap to mark the selected one.
        if (checkedId == R.id.rb_speak_content) {
            requireView().findViewById<TextView>(R.id.tv_speak_content).text =
                spokenItem!!.subjectInfo.content.replace("@", "\n")
            requireView().findViewById<RadioButton>(R.id.rb_speak_content)
                .setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.SLText05
                    )
                )
            requireView().findViewById<RadioButton>(R.id.rb_speak_answer)
                .setTextColor(ContextCompat.getColor(context, R.color.SLText11))
            requireView().findViewById<RadioButton>(R.id.rb_speak_content)
                .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ico_hint_sel
                    ), null, null, null
                )
            requireView().findViewById<RadioButton>(R.id.rb_speak_answer)
                .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ico_article_dis
                    ), null, null, null
                )
        } else if (checkedId == R.id.rb_speak_answer) {
            requireView().findViewById<TextView>(R.id.tv_speak_content).text =
                spokenItem!!.subjectInfo.modelEssayText.replace("@", "\n")
            requireView().findViewById<RadioButton>(R.id.rb_speak_content)
                .setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.SLText11
                    )
                )
            requireView().findViewById<RadioButton>(R.id.rb_speak_answer)
                .setTextColor(ContextCompat.getColor(context, R.color.SLText05))
            requireView().findViewById<RadioButton>(R.id.rb_speak_content)
                .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ico_hint_dis
                    ), null, null, null
                )
            requireView().findViewById<RadioButton>(R.id.rb_speak_answer)
                .setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ico_article_sel
                    ), null, null, null
                )
        }
    }

    /**
     * Runs after the upload of the last page's result, or directly for practice with a null
     * result.
     */
    override fun uploadOssSuccess(result: String?) {
        if (isTest()) {
            val units: Int = resultScore(isTest())
            val activity = activity
            // If the host is not a TestWorkActivity, nothing is reported.
            if (activity != null && activity is TestWorkActivity) {
                activity.saveCurrentAndShowNext(result, units)
            }
        } else {
            // resultScore fills audioMarks, so it has to run before PracticeResult is built from
            // them; each call appends one mark per page without clearing earlier ones.
            val units: Int = resultScore(isTest())
            // Elapsed time in whole seconds since startTime.
            val time: Long = (System.currentTimeMillis()-startTime)/1000;
            val practiceResult = PracticeResult(
                time,
                audioMarks, audioMarks,
                null,
                getPracticeIds(), result
            )
            completeListener?.onComplete(practiceResult, units)
        }
    }

    /**
     * Every page's practiceId as text, in list order; empty if there is no data.
     */
    fun getPracticeIds(): MutableList<String> {
        val arrayList: MutableList<String> = ArrayList()
        val expandPracticeList = spokenData?.expandPracticeList
        expandPracticeList?.let {
            for (bean in expandPracticeList) {
                arrayList.add(bean.practiceId.toString())
            }
        }
        return arrayList
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }

    override fun uploadOssFailed(message: String?) {

    }
    /**
     * One mark per page, added by resultScore and passed twice into PracticeResult.
     */
    val audioMarks: MutableList<String> = ArrayList()

    /**
     * Each page's mark is the truncated average of localScore in a test and of overall otherwise,
     * while the return value averages localScore in both cases. Example: answers with overall 80
     * and 70 and localScore 85 and 60 give the mark "75" outside a test; the page adds 145 to
     * score and 2 to orders, so alone it returns 72.
     */
    fun resultScore(isTest: Boolean): Int {
        var score: Int = 0
        var orders: Int = 0
        // score adds up localScore over every answer on every page, and orders counts those
        // answers. A page with no answers gets the mark 0, and no answers at all give 0.
        spokenData?.expandPracticeList?.forEach {
            var avgScore: Int = 0
            it.userAnswerList?.forEach {
                if (isTest) {
                    avgScore += it.localScore
                    score += it.localScore
                } else {
                    avgScore += it.overall
                    score += it.localScore
                }
                orders++
            }
            val size = it.userAnswerList?.size ?: 0
            audioMarks.add("${if (size > 0) avgScore / size else 0}")
        }
        return if (orders > 0) score / orders else 0
    }

    /**
     * Stops the ticks, whose handler calls requireView and would fail once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timeTask!!.cancel()
        timer.cancel()
    }

    /**
     * Called from the scorer's onEnd with the score shown, which may be a drawn value.
     */
    fun  saveScore(localScore: Int,file: String){
        // Keyed by question index, so a new recording replaces that question's earlier file.
        mLocalAudioPath.put(clickType - 1, file)
        currVideoPosition++
        if (isHomework() || isTest()) {
            // The upload name is practiceId followed by the running count, e.g. practiceId 501 and
            // the second recording on this page give "5012".
            uploadAudioFile(file, practiceId.toString() + currVideoPosition)
        }
        // The detail scores come from the Lanvatia tool's most recent dataInfo, not from the score
        // passed in. Only localScore reflects any substituted random value.
        val bean = Gson().fromJson<LanvatiaResult>(
            LanvatiaTool.getInstance().dataInfo,
            LanvatiaResult::class.java
        )
        if (userAnswerList == null) {
            userAnswerList = SparseArray()
        }
        // Answers are keyed by question index, so a new recording of a question replaces its
        // earlier answer. If the result has no result section, nothing is stored for it.
        bean.result?.let {
            userAnswerList?.put(
                clickType - 1,
                ParagraphsResult(
                    it.fluency,
                    it.rhythm,
                    it.integrity,
                    it.overall,
                    it.accuracy,
                    localScore
                )
            )
        }
    }
    /**
     * Recomputes the question count and replaces mLocalAudioPath with an empty one, dropping any
     * paths kept so far.
     */
    fun initMap() {
        currentVideoSize = spokenItem?.subjectInfo?.audio?.split(",")?.size
        mLocalAudioPath = SparseArray(currentVideoSize!!)
    }

    //把本题的录音评分写入当前题目的答案列表
    private fun to39Modeule104() {
        // SparseArray keeps keys in ascending order, so the list has question 1's answer before
        // question 2's, and only questions with a result appear.
        val audioResultAnswers: MutableList<UserAnswerScore> = ArrayList()
        // userAnswerList is still null if no recording has finished, and no answers are then
        // written.
        val answers = userAnswerList ?: SparseArray<ParagraphsResult>()
        if (isHomework() || isTest()) {
            for (k in 0 until answers.size()) {
                val body = answers.valueAt(k)
                // Each answer gets the URL uploaded from its own question's recording, found
                // through the local path kept under the same question index.
                val audioUrl = mAudioUrlMap[mLocalAudioPath[answers.keyAt(k)]] ?: ""
                audioResultAnswers.add(
                    UserAnswerScore(
                        rhythm = body.rhythm,
                        fluency = body.fluency,
                        overall = body.overall,
                        integrity = body.integrity,
                        accuracy = body.accuracy,
                        audioUrl = audioUrl,
                        refText = null,
                        localScore = body.localScore,
                    )
                )
            }
        } else {
            for (k in 0 until answers.size()) {
                val body = answers.valueAt(k)
                audioResultAnswers.add(
                    UserAnswerScore(
                        rhythm = body.rhythm,
                        fluency = body.fluency,
                        overall = body.overall,
                        integrity = body.integrity,
                        accuracy = body.accuracy,
                        audioUrl = "",
                        refText = null,
                        localScore = body.localScore,
                    )
                )
            }
        }
        // Replaces the page's whole answer list on each call.
        spokenData?.expandPracticeList?.get(currentPageIndex)?.userAnswerList = audioResultAnswers
    }

    //上传录音:单个
    private fun getVideoUrls() {
        // Walks the questions in order and stops at the first one that needs waiting or uploading.
        for (i in 0 until currentVideoSize!!) {
            // An empty map means no upload has finished yet, so it only shows a toast.
            if (mAudioUrlMap.size <= 0) {
                showToast("录音正在上传，请稍等。。。")
                break
            }
            // The first question whose recording has no URL yet is uploaded again under
            // practiceId, the index and "1", e.g. "50101" for index 0 of practiceId 501.
            if (TextUtils.isEmpty(mAudioUrlMap[mLocalAudioPath[i]])) {
                uploadAudioFile(mLocalAudioPath[i], practiceId.toString() + i + "1")
                showToast("录音正在上传，请稍等。。。")
                break
            }
        }
    }

    /**
     * 录音上传成功
     */
    override fun uploadAudioSuccess(audioLocalPath: String, audioUrl: String) {
        // Keyed by local path so that to39Modeule104 and getVideoUrls can find the URL through
        // mLocalAudioPath.
        mAudioUrlMap.put(audioLocalPath, audioUrl)
    }

    companion object{
        /**
         * Message code of a timer tick, checked in mHandler.
         */
        const val TIMER_KEY = 102
    }
}
