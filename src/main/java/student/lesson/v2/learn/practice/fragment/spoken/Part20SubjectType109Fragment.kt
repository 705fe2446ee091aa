/*
 * Runs one timed spoken question. An intro plays the stems audio, a countdown of titleReadTime
 * seconds follows, then the question audio is played twice with a 30-second ready timer around
 * each playback, and finally a scored recording is made through VoiceScoreTool. Taps on btn_next
 * move currState through the STATE_ constants, and the two CountDownTimers make the same moves
 * when the user does not tap. setUIState maps each state to view visibility. The scoring callbacks
 * store the score, the recording path and the engine JSON, then move to STATE_DONE. From there,
 * tests upload a result map to OSS, while practice opens SummaryResultActivity and reports a
 * PracticeResult once it returns.
 */
package student.lesson.v2.learn.practice.fragment.spoken

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.lanvatia.cube.pattern.LmText
import com.lanvatia.cube.pattern.RefText
import com.google.gson.Gson

import kotlin.math.roundToInt

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.UserAnswerScore
import lib.student.view.RecordingView
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.LanvatiaPrtlExamResult

import student.lesson.R
import student.lesson.activities.TestWorkActivity
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.question.summary.SummaryResultActivity
import student.lesson.v2.learn.PracticeResult

class Part20SubjectType109Fragment : AbstractSpokenFragment() {
    private var subjectType: String? = null
    private var refText: RefText? = null

    /**
     * Score string from the scoring engine's onEnd; when reporting, it is parsed with toInt, and
     * null is reported as 0.
     */
    internal var mScore: String? = null
    /**
     * Remote URL of the uploaded recording, filled by uploadAudioSuccess; while it is empty in
     * homework or test mode, generateResultAndUpload uploads again instead of submitting.
     */
    private var mNowVoiceUrl = ""
    private var timer: CountDownTimer? = null
    private var readyTimer: CountDownTimer? = null
    /**
     * Seconds of the first countdown; defaults to 10 and is replaced in initView by the parsed
     * titleReadTime.
     */
    private var readyTime = 10
    /**
     * Index of the current question; it is shown through getNumberChinese and compared with
     * allQuestion - 1 to detect the last question.
     */
    var currPosition = 0
    internal var currState = STATE_TIPS
    internal var mIsRecording = false
    /**
     * Local path of the latest recording; startRecording clears it only when the engine is
     * actually started.
     */
    internal var mNowRecordFile = ""
    /**
     * Number of system playbacks started; each playAudio(mData.audio) increments it, and once it
     * reaches 2 the next step records instead of replaying.
     */
    private var systemReadingTimes = 0
    /**
     * With this value 1 and currPosition 0, every finished recording counts as the last question.
     */
    internal var allQuestion = 1
    internal var dataJson = ""
    /**
     * Set by onRecordMarkError and cleared by onStart; it chooses which toast a tap shows in
     * STATE_RECORDING_END.
     */
    internal var isScoreFailed = false

    /**
     * Only changes visibility and text for the given state; the caller must already have set
     * currState. STATE_TIPS and unknown values leave the UI untouched.
     */
    internal fun setUIState(state: Int) {
        when (state) {
            STATE_TIPS -> {

            }
            STATE_COUNT_DOWN -> {
                view!!.findViewById<LinearLayout>(R.id.layout_tips).visibility = View.GONE
                if (view!!.findViewById<NestedScrollView>(R.id.scrollView_content).visibility == View.GONE) {
                    view!!.findViewById<NestedScrollView>(R.id.scrollView_content).visibility = View.VISIBLE
                }
                view!!.findViewById<TextView>(R.id.txt_timer).visibility = View.VISIBLE
                view!!.findViewById<FrameLayout>(R.id.layout_options).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.txt_system_play_tips).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.txt_subtitle).visibility = View.VISIBLE
            }
            STATE_READY -> {
                view!!.findViewById<TextView>(R.id.txt_timer).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.txt_ready_tips).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.txt_system_play_tips).visibility = View.GONE
            }
            STATE_SYSTEM_READING -> {
                view!!.findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.txt_system_play_tips).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.txt_ready_tips).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.txt_system_play_tips).text = "第" + getNumberChinese(systemReadingTimes) + "遍放音"
            }
            STATE_RECORDING -> {
                view!!.findViewById<TextView>(R.id.txt_ready_tips).visibility = View.GONE
                view!!.findViewById<Button>(R.id.btn_next).visibility = View.INVISIBLE

                // 设置按钮文案
                val btnRightView = view!!.findViewById<Button>(R.id.btn_next)
                btnRightView.text = "NEXT"
                view!!.findViewById<TextView>(R.id.txt_system_play_tips).visibility = View.GONE

                view!!.findViewById<ConstraintLayout>(R.id.layout_recording_parent).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.txt_recording_tips).text = "点击按钮，结束录音"
                view!!.findViewById<ConstraintLayout>(R.id.layout_recording_result).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
                ImageLoader.loadGif(getMContext(), view!!.findViewById(R.id.img_recording_right), R.drawable.git_wight)
                ImageLoader.loadGif(getMContext(), view!!.findViewById(R.id.img_recording_left), R.drawable.git_wight)
            }
            STATE_RECORDING_END -> {
                view!!.findViewById<TextView>(R.id.txt_system_play_tips).visibility = View.GONE
                view!!.findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.layout_recording_parent).visibility = View.GONE

                // If no context is available, the method returns here, so the result layout is not
                // made visible.
                val mContext = getMContext() ?: return
                Glide.with(mContext).clear(view!!.findViewById<ImageView>(R.id.img_recording_right))
                val mContext1 = getMContext() ?: return
                Glide.with(mContext1).clear(view!!.findViewById<ImageView>(R.id.img_recording_left))
                view!!.findViewById<ConstraintLayout>(R.id.layout_recording_result).visibility = View.VISIBLE
            }
            STATE_DONE -> {
                // 设置按钮文案
                var btnRightView = view!!.findViewById<Button>(R.id.btn_next)
                btnRightView.text = getString(R.string.check)
            }
            else -> {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part22_subject_type_109_v2
    }

    override fun initView() {
        val bundle = arguments
        if (bundle != null) {
            // Stored as the string form of the int argument, so a missing key gives "0".
            subjectType = bundle.getInt("subjectType", 0).toString() + ""
        }
        val mData = mData
        if (mData != null) {
            // The reference text for scoring holds the original text tagged "1" and each reference
            // answer tagged "2"; startRecording passes it to the engine.
            val lmTexts = java.util.ArrayList<LmText>()
            lmTexts.add(LmText(mData.originalText, "1"))
            mData.reference?.forEach { answer ->
                lmTexts.add(LmText(answer.answer, "2"))
            }
            val refText = RefText()
            refText.lmTextList = lmTexts
            this.refText = refText

            view!!.findViewById<TextView>(R.id.txt_subtitle).text = mData.title
            view!!.findViewById<TextView>(R.id.txt_tips_content).text = mData.stems
            // Each '@' in the content becomes a line break before the special-symbol spans are
            // applied.
            view!!.findViewById<TextView>(R.id.txt_content).text = handleSpecialSymbolToSpan(mData.content.replace("@", "\n"))
            var number = 10
            try {
                number = mData.titleReadTime.toDouble().toInt()
            } catch (e: NumberFormatException) {
            }
            readyTime = number

            view!!.findViewById<TextView>(R.id.txt_curr_position).text = "问题" + getNumberChinese(currPosition)
            // Test mode hides the tips and simulates a tap on next, which starts the countdown at
            // once; otherwise the stems audio plays and the flow waits for a tap.
            if (isTest) {
                view!!.findViewById<LinearLayout>(R.id.layout_tips).visibility = View.GONE
                onClick(view!!.findViewById(R.id.btn_next))
            } else {
                playAudio(mData.stemsAudio)
            }
        }
    }

    /**
     * Maps positions 0 to 4 to the Chinese numerals for one to five (position + 1); any other
     * value returns position + 1 in digits, for example 7 gives "8".
     */
    private fun getNumberChinese(position: Int): String {
        when (position) {
            4 -> return "五"
            3 -> return "四"
            2 -> return "三"
            1 -> return "二"
            0 -> return "一"
        }
        return (position + 1).toString() + ""
    }


    override fun initListener() {
        super.initListener()

        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.img_btn_recording_again).setOnClickListener(this)
        view!!.findViewById<ImageButton>(R.id.img_btn_play_me).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        view!!.findViewById<RecordingView>(R.id.record_view).setOnClickListener(this)


        // The end of playback is only logged, so finishing the system audio never advances the
        // state; the user must tap next.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(duration: Int) {}

            override fun onEnd() {
                println("语音播放完了")
            }
        })
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(millisInFuture: Long) {
                isScoreFailed = false
                // Drives the recording animation for the duration reported by the engine.
                view?.findViewById<RecordingView>(R.id.record_view)?.start(millisInFuture)
            }

            // Runs when scoring succeeds. The UI work is posted to the button's queue so it runs
            // on the UI thread, and it checks the view again because the fragment's view may be
            // gone by then.
            override fun onEnd(score: String, file: String) {
                this@Part20SubjectType109Fragment.mIsRecording = false
                mScore = score
                mNowRecordFile = file
                dataJson = LanvatiaTool.getInstance().dataInfo
                view?.findViewById<Button>(R.id.btn_next)?.post {
                    if (view == null) return@post
                    // stopRecording first moves to STATE_RECORDING_END and shows the result
                    // layout; the last-question check then switches to STATE_DONE, which relabels
                    // the button.
                    stopRecording()
                    if (currPosition == allQuestion - 1) {
                        currState = STATE_DONE
                        setUIState(currState)
                    }
                    nextQuestion()
                }
                // The audio is uploaded only in homework or test mode; uploadAudioSuccess then
                // stores the URL that generateResultAndUpload needs.
                if (isHomework || isTest) {
                    uploadAudioFile(file, practiceId)
                }
            }

            // The state is left unchanged, so the user stays on the recording-end screen and can
            // re-record.
            override fun onRecordMarkError(hint: String) {
                mIsRecording = false
                isScoreFailed = true
                view?.findViewById<Button>(R.id.btn_next)?.post { if (view != null) showToast("打分失败，请重新录音") }
            }

            override fun onEnd2(audioUrl: String) {
                Log.d("audioUrl", "=$audioUrl")
            }
        })
    }

    /**
     * Builds "n/count" with a 1-based n in orange at 16dp; for example, (0, 3) gives a coloured
     * "1" followed by "/3".
     */
    private fun getQuestionNumSpan(currPosition: Int, count: Int): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        val spannable = SpannableString((currPosition + 1).toString())
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFA70E"))
        spannable.setSpan(foregroundColorSpan, 0, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val spanSizeSpan = AbsoluteSizeSpan(16, true)
        spannable.setSpan(spanSizeSpan, 0, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append(spannable).append("/$count")
        return ssb
    }

    /**
     * In test mode, passes the uploaded JSON and the integer score to TestWorkActivity; otherwise
     * it builds a PracticeResult with the elapsed seconds, the single score (used for both score
     * lists), the practiceId and the JSON, and sends it to completeListener.
     */
    override fun uploadOssSuccess(json: String?) {
        if (isTest) {
            if (activity is TestWorkActivity) {
                (activity as TestWorkActivity).saveCurrentAndShowNext(json,
                        if (mScore != null) mScore!!.toInt() else 0)
            }
        } else {
            // Elapsed whole seconds since startTime; for example, 95,400 ms gives 95.
            val costTime = (System.currentTimeMillis() - startTime) / 1000
            val scores = mutableListOf(mScore ?: "0")
            val result = PracticeResult(costTime, scores, scores,
                    null,
                    mutableListOf(practiceId ?: ""), json)
            completeListener?.onComplete(result, if (mScore != null) mScore!!.toInt() else 0)
        }
    }

    override fun uploadOssFailed(msg: String) {
        // Re-enables the button that generateResultAndUpload disabled in test mode, so the
        // submission can be tried again.
        view!!.findViewById<Button>(R.id.btn_next).isEnabled = true
    }

    internal fun nextQuestion() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {//下一步
                when (currState) {
                    // The first tap leaves the intro: it stops the stems audio and starts the
                    // countdown.
                    STATE_TIPS -> {//提示
                        stopPlayAudio()
                        currState = STATE_COUNT_DOWN

                        // The countdown timer is created once and reused; its length comes from
                        // readyTime at creation, for example 10 gives 10,000 ms ticking each
                        // second.
                        if (timer == null) {
                            view!!.findViewById<TextView>(R.id.txt_timer).text = readyTime.toString()
                            timer = object : CountDownTimer(readyTime * 1000L, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    if (millisUntilFinished == 1000L) {
                                        // Hides the timer text when the remaining time reported is
                                        // exactly one second.
                                        view!!.findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
                                    }
                                    view!!.findViewById<TextView>(R.id.txt_timer).text = (millisUntilFinished / 1000).toString() + ""
                                }

                                // Does the same as tapping during the countdown: the first system
                                // playback begins and the playback count rises to 1.
                                override fun onFinish() {
                                    currState = STATE_SYSTEM_READING
                                    setUIState(currState)
                                    playAudio(mData?.audio)
                                    systemReadingTimes++

                                }
                            }
                        }
                        timer?.start()
                        setUIState(currState)
                    }
                    // A tap during the countdown skips the rest of it and goes straight to the
                    // first playback.
                    STATE_COUNT_DOWN -> {//倒计时
                        timer?.cancel()
                        currState = STATE_SYSTEM_READING
                        setUIState(currState)
                        playAudio(mData?.audio)
                        systemReadingTimes++
                    }
                    // A tap during the ready period cancels the timer; it plays the audio again if
                    // fewer than two playbacks have been started, otherwise it starts recording.
                    STATE_READY -> {//准备读
                        readyTimer?.cancel()
                        if (systemReadingTimes < 2) {
                            currState = STATE_SYSTEM_READING
                            setUIState(currState)
                            playAudio(mData?.audio)
                            systemReadingTimes++
                        } else {
                            currState = STATE_RECORDING
                            setUIState(currState)
                            startRecording()
                        }
                    }
                    // A tap during playback stops the audio and starts the ready timer, which is
                    // created once; 3 * 10000 ms gives 30 seconds, ticking each second.
                    STATE_SYSTEM_READING -> {
                        stopPlayAudio()
                        if (readyTimer == null) {
                            readyTimer = object : CountDownTimer(3 * 10000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    if (millisUntilFinished == 1000L) {
                                        view!!.findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
                                    }
                                    view!!.findViewById<TextView>(R.id.txt_timer).text = (millisUntilFinished / 1000).toString() + ""

                                }

                                override fun onFinish() {
                                    // Same rule as a tap in STATE_READY: first a second playback,
                                    // then recording once the count reaches 2.
                                    if (systemReadingTimes < 2) {
                                        currState = STATE_SYSTEM_READING
                                        setUIState(currState)
                                        playAudio(mData?.audio)
                                        systemReadingTimes++
                                    } else {
                                        currState = STATE_RECORDING
                                        setUIState(currState)
                                        startRecording()
                                    }

                                }
                            }
                        }
                        // On later passes the same timer instance restarts from the full 30
                        // seconds.
                        readyTimer?.start()

                        currState = STATE_READY
                        setUIState(currState)
                    }
                    // Taps here do not advance anything; only the scoring callbacks move the state
                    // on.
                    STATE_RECORDING_END -> {
                        if (isScoreFailed) {
                            showToast("打分失败，请重新录音")
                        } else {
                            showToast("正在打分，请稍等...")
                        }
                    }
                    STATE_DONE -> {
                        if (currPosition == allQuestion - 1) {
                            if (isTest) {
                                // Tests upload the result directly; practice and homework first
                                // show the summary screen, and onActivityResult continues from
                                // there.
                                generateResultAndUpload()
                            } else {
                                // Reference answers and their audio URLs are collected in the same
                                // order, so index i in both lists refers to the same answer.
                                val reference = ArrayList<String?>(mData?.reference?.size ?: 0)
                                val referenceAudioUrl = ArrayList<String?>(mData?.reference?.size ?: 0)
                                mData?.reference?.forEach { answer ->
                                    referenceAudioUrl.add(answer.audio)
                                    reference.add(answer.answer)
                                }
                                getMContext()?.let {
                                    startActivityForResult(SummaryResultActivity.createIntent(
                                            it,
                                            mNowRecordFile,
                                            mScore
                                            , mData?.originalText
                                            , mData?.audio
                                            , referenceAudioUrl
                                            , reference), REQUEST_CODE_SHOW_RESULT)
                                }
                            }
                        }
                    }
                }
            }
            // Re-recording goes back to STATE_RECORDING; startRecording clears the previous file
            // and URL once the engine starts.
            R.id.img_btn_recording_again -> {//重录
                currState = STATE_RECORDING
                setUIState(currState)
                startRecording()
            }
            R.id.img_btn_play_me -> {//回放录音
                playAudio(mNowRecordFile)
            }
            // Tapping the recording view asks the engine to stop; the UI moves on only when
            // stopRecord returns true.
            R.id.record_view -> if (VoiceScoreTool.getInstance().stopRecord(1000)) {
                stopRecording()
            }
            else -> {
            }
        }
    }

    /**
     * The recording limit comes from readingTime in seconds, parsed like titleReadTime with a
     * default of 10; for example, "45" gives an engine limit of 45,000 ms.
     */
    private fun startRecording() {
        mIsRecording = true
        stopPlayAudio()
        var readingTime = 10
        try {
            val number = mData?.readingTime
            if (number != null) {
                readingTime = number.toDouble().toInt()
            }
        } catch (e: NumberFormatException) {
        }

        val voiceScoreTool = VoiceScoreTool.getInstance()
        val refText = refText
        val mContext = getMContext()
        // The engine is started only when both the reference text and a context exist.
        if (refText != null && mContext != null) {
            voiceScoreTool.startRecord(VoiceScoreTool.CORE_TYPE_EN_PRTL_EXAM, refText, mContext, true, 1000L * readingTime)
            mNowRecordFile = ""
            mNowVoiceUrl = ""
        }
    }

    /**
     * Both the record-view tap and the scoring onEnd call this method; the state guard makes the
     * second call do nothing.
     */
    private fun stopRecording() {
        if (currState != STATE_RECORDING_END) {
            view!!.findViewById<RecordingView>(R.id.record_view).stop()
            currState = STATE_RECORDING_END
            setUIState(currState)
        }
    }


    /**
     * Cancels both timers so their ticks stop touching the view after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
        if (readyTimer != null) {
            readyTimer!!.cancel()
        }
    }

    override fun uploadAudioSuccess(audio: String, url: String) {
        mNowVoiceUrl = url ?: ""
    }

    /**
     * Returns null, so no partial progress is reported for this question.
     */
    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }

    /**
     * In homework or test mode, if the audio URL is still empty, this method only starts another
     * upload and returns; the user must trigger submission again once uploadAudioSuccess has
     * stored the URL.
     */
    private fun generateResultAndUpload() {
        if (TextUtils.isEmpty(mNowVoiceUrl) && (isHomework || isTest)) {
            showToast("录音正在上传请稍等")
            uploadAudioFile(mNowRecordFile, practiceId)
        } else {
            if (null != mData) {
                // Builds the submission from the question's own fields plus subjectType and the
                // user's uploaded audio URL.
                val data = ArrayMap<String, Any?>()
                data.put("stems", mData!!.stems)
                data.put("content", mData!!.content)
                data.put("originalText", mData!!.originalText)
                data.put("stemsAudio", mData!!.stemsAudio)
                data.put("userAnswerAudio", mNowVoiceUrl)
                data.put("source", mData!!.source)
                data.put("title", mData!!.title)
                data.put("titleReadTime", mData!!.titleReadTime)
                data.put("readingTime", mData!!.readingTime)
                data.put("number", mData!!.number)
                data.put("subjectType", subjectType)
                data.put("audio", mData!!.audio)
                data.put("reference", mData!!.reference)
                data.put("readyTime", mData!!.readyTime)

                // Reads the engine's latest result JSON again and parses it with Gson into
                // LanvatiaPrtlExamResult.
                val prtlExamResult = LanvatiaTool.getInstance().dataInfo
                dataJson = prtlExamResult
                val pelResponse = Gson().fromJson(dataJson, LanvatiaPrtlExamResult::class.java)
                val prtlExamResultResult = pelResponse.result

                // The fluency score is rounded to an int, for example 72.6 becomes 73, and is
                // stored together with the overall score and the engine's tokenId.
                data.put("userAnswerScore", UserAnswerScore(0, prtlExamResultResult!!.details.fluency.score.roundToInt(), prtlExamResultResult.overall, 0, 0, null, null, pelResponse.tokenId))
                if (isTest) {
                    // Disabled while the upload runs in test mode; uploadOssFailed turns it back
                    // on.
                    view!!.findViewById<Button>(R.id.btn_next).isEnabled = false
                }
                uploadResultToOss(data)
            }
        }
    }

     /**
      * Runs after SummaryResultActivity returns OK: homework goes on to upload the result, and any
      * other mode reports completion with null JSON.
      */
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_SHOW_RESULT) {
            if (isHomework) {
                generateResultAndUpload()
            } else {
                uploadOssSuccess(null)
            }
        }
    }

    companion object {
        /**
         * The state ids are only compared for equality, so their values just need to stay
         * distinct.
         */
        const val STATE_TIPS = 257//弹出提示
        const val STATE_SYSTEM_READING = 258//系统朗读
        const val STATE_RECORDING = 259//录音中
        const val STATE_RECORDING_END = 260//录音结束
        const val STATE_DONE = 261
        const val STATE_COUNT_DOWN = 262
        const val STATE_READY = 263

        const val REQUEST_CODE_SHOW_RESULT = 1025
    }
}
