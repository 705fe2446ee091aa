/*
 * Runs one timed spoken-answer question: it shows the prompt, counts down a preparation time,
 * plays the reference audio, waits through a 30-second ready period, then records and scores the
 * learner's reading. Control follows the single integer currState. Clicks on btn_next move it
 * forward, the two CountDownTimers move it forward on finish, and setUIState redraws the views for
 * whichever state is set. VoiceScoreTool callbacks store the score, the recording path and the
 * scorer's raw data, and in homework or test mode also upload the audio, whose URL comes back
 * through uploadAudioSuccess. On the last question the result is either uploaded as a map or shown
 * in SummaryResultActivity.
 */
package student.lesson.question.summary

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.google.android.material.appbar.AppBarLayout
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
import student.lesson.activities.LearnDetailActivity
import student.lesson.activities.TestWorkActivity
import student.lesson.beans.ReadsBean
import student.lesson.beans.SubjectResultBean
import student.lesson.fragment.learn.BaseLearnFragment
import student.lesson.question.handleSpecialSymbolToSpan

/**
 * 综合朗读
 */
class SummaryQuestionFragment : BaseLearnFragment<ReadsBean>(), View.OnClickListener {
    /**
     * Holds the integer "subjectType" argument as a string; it is only written into the upload
     * map.
     */
    private var subjectType: String? = null
    /**
     * Counts down the preparation time before the first playback; it is created once on the first
     * tips click and reused.
     */
    private var timer: CountDownTimer? = null
    /**
     * Runs the fixed 30-second ready period between playbacks; it is created once and restarted
     * from 30 seconds on each start().
     */
    private var readyTimer: CountDownTimer? = null

    companion object {
        /**
         * Packs the three flags into the arguments Bundle; setupViews reads "subjectType" back
         * with a default of 0.
         */
        fun newInstance(isHomework: Boolean, subjectType: Int, isTest: Boolean = false) =
            SummaryQuestionFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isHomework", isHomework)
                    putInt("subjectType", subjectType)
                    putBoolean("isTest", isTest)
                }
            }

        /**
         * The states are compared only by equality. The flow is TIPS, COUNT_DOWN, SYSTEM_READING,
         * READY, then SYSTEM_READING again or RECORDING, then RECORDING_END, with DONE set after
         * the last question is scored.
         */
        const val STATE_TIPS = 257
        const val STATE_SYSTEM_READING = 258
        const val STATE_RECORDING = 259

        const val STATE_RECORDING_END = 260

        const val STATE_DONE = 261

        const val STATE_COUNT_DOWN = 262
        const val STATE_READY = 263

        /**
         * Matched in onActivityResult to react only to the result screen opened from STATE_DONE.
         */
        const val REQUEST_CODE_SHOW_RESULT = 1025
    }

    override fun getLayoutID(): Int = R.layout.fragment_kouyu_summary

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hides the host toolbar only when the host is a LearnDetailActivity; other hosts keep
        // theirs.
        activity?.let {
            if (it is LearnDetailActivity) {
                it.setToolbarVisible(false)
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupViews(view: View) {
        arguments?.let {
            subjectType = it.getInt("subjectType", 0).toString()
        }
        // Takes the practice id from the first item's subjectId; if mData is empty, practiceId
        // keeps whatever value it already had.
        if (mData.isNotEmpty()) {
            practiceId = mData[0].subjectId.toString()
        }
        // Builds the scoring reference: the original text tagged "1", followed by each reference
        // answer tagged "2". startRecording passes it to the scorer.
        val textList = mutableListOf<LmText>()
        textList.add(LmText(mData1.originalText, "1"))
        mData1.reference?.forEach {
            textList.add(LmText(it.answer, "2"))
        }
        refText = RefText().apply { lmTextList = textList }
        val txtSubTitle = requireView().findViewById<TextView>(R.id.txt_subtitle)
        txtSubTitle.text = mData1.title

        val txtTipsContent = requireView().findViewById<TextView>(R.id.txt_tips_content)
        txtTipsContent.text = mData1.stems

        val txtContent = requireView().findViewById<TextView>(R.id.txt_content)
        // Every "@" in the content becomes a line break before special symbols are turned into
        // spans.
        txtContent.text = handleSpecialSymbolToSpan(mData1.content.replace("@", "\n"))

        // The read time is parsed as a double and truncated, so "15.7" gives 15 seconds; a
        // non-numeric value falls back to 10.
        val time = try {
            mData1.titleReadTime.toDouble().toInt()
        } catch (e: NumberFormatException) {
            10
        }
        readyTime = time

        val txtCurrPosition = requireView().findViewById<TextView>(R.id.txt_curr_position)
        txtCurrPosition.text = "问题${getNumberChinese(currPosition)}"

        val txtQuestionNumber = requireView().findViewById<TextView>(R.id.txt_question_number)
        txtQuestionNumber.text = getQuestionNumSpan(currPosition, allQuestion)

        // In test mode the tips and app bar are hidden and the btn_next handler is called directly
        // while currState is still STATE_TIPS. The countdown therefore starts at once and the
        // stems audio is never played.
        if (isTest) {
            requireView().findViewById<LinearLayout>(R.id.layout_tips).visibility = View.GONE
            requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).visibility = View.GONE
            onClick(requireView().findViewById<Button>(R.id.btn_next))
        } else {
            playAudio(mData1.stemsAudio)
        }
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_recording_again)
            .setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_play_me).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<RecordingView>(R.id.record_view).setOnClickListener(this)
        // This playback callback only logs; updateSubjectData replaces it with toasts.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
            }

            override fun onEnd() {
                println("语音播放完了")
            }
        })
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onEnd2(audioUrl: String) {
                Log.d("audioUrl", "=$audioUrl")
            }

            // A new recording clears the previous failure flag and starts the RecordingView
            // animation for the given duration.
            override fun onStart(voiceDuration4NS: Long) {
                isScoreFailed = false
                requireView().findViewById<RecordingView>(R.id.record_view).start(voiceDuration4NS)
            }

            // The flags set here make a later btn_next click in STATE_RECORDING_END show the retry
            // message; the toast is posted through a view so it runs on the UI thread.
            override fun onRecordMarkError(hint: String) {
                mIsRecording = false
                isScoreFailed = true
                requireView().findViewById<Button>(R.id.btn_next).post { toast("打分失败，请重新录音") }
            }

            // Stores the score, the local file and the scorer's raw data string. On the last
            // question, stopRecording moves to RECORDING_END and then DONE is set, so the button
            // shows the check label. The upload is started directly in the callback, outside the
            // posted block.
            override fun onEnd(score: String, file: String) {
                mIsRecording = false
                mScore = score
                mNowRecordFile = file
                dataJson = LanvatiaTool.getInstance().dataInfo
                requireView().findViewById<Button>(R.id.btn_next).post {
                    if (currPosition == allQuestion - 1) {
                        stopRecording()
                        currState = STATE_DONE
                        setUIState(currState)
                    }
                    nextQuestion()
                }
                if (isHomework || isTest) {
                    uploadAudioFile(file, practiceId)
                }
            }
        })
    }

    /**
     * A missing URL is stored as empty, and generateResultAndUpload treats an empty URL as still
     * uploading.
     */
    override fun uploadAudioSuccess(audioLocalPath: String?, audioUrl: String?) {
        mNowVoiceUrl = audioUrl ?: ""
    }

    /**
     * Public current state, starting at STATE_TIPS. The setUIState parameter of the same name
     * shadows it.
     */
    var currState = STATE_TIPS
    private fun setUIState(currState: Int) {
        when (currState) {
            // The label uses systemReadingTimes before callers increment it, so the first playback
            // shows the first numeral and the second shows the second.
            STATE_SYSTEM_READING -> {
                requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_system_play_tips).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_ready_tips).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_system_play_tips).text =
                    "第${getNumberChinese(systemReadingTimes)}遍放音"
            }
            // STATE_DONE only relabels the button; the views left by STATE_RECORDING_END stay as
            // they are.
            STATE_DONE -> {
                requireView().findViewById<Button>(R.id.btn_next).text = getString(R.string.check)
            }
            // Leaves the tips layout and shows the content, timer, options and subtitle for the
            // preparation countdown.
            STATE_COUNT_DOWN -> {
                requireView().findViewById<LinearLayout>(R.id.layout_tips).visibility = View.GONE
                if (requireView().findViewById<NestedScrollView>(R.id.scrollView_content).visibility == View.GONE) {
                    requireView().findViewById<NestedScrollView>(R.id.scrollView_content).visibility =
                        View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.txt_timer).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.layout_options).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_system_play_tips).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.txt_subtitle).visibility = View.VISIBLE
            }
            STATE_READY -> {
                requireView().findViewById<TextView>(R.id.txt_timer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_ready_tips).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_system_play_tips).visibility =
                    View.GONE
            }
            // INVISIBLE keeps the button's layout space while recording. The same animated image
            // is loaded into both side views, and STATE_RECORDING_END clears them.
            STATE_RECORDING -> {
                requireView().findViewById<TextView>(R.id.txt_ready_tips).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_next).visibility = View.INVISIBLE
                requireView().findViewById<Button>(R.id.btn_next).text = "NEXT"
                requireView().findViewById<TextView>(R.id.txt_system_play_tips).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.layout_recording_parent).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_recording_tips).text = "点击按钮，结束录音"
                requireView().findViewById<ConstraintLayout>(R.id.layout_recording_result).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
                ImageLoader.loadGif(
                    mContext, requireView().findViewById(R.id.img_recording_right),
                    R.drawable.git_wight
                )
                ImageLoader.loadGif(
                    mContext, requireView().findViewById(R.id.img_recording_left),
                    R.drawable.git_wight
                )

            }
            // If mContext is null, the method returns after hiding the recording layout and before
            // the result layout is shown.
            STATE_RECORDING_END -> {
                requireView().findViewById<TextView>(R.id.txt_system_play_tips).visibility =
                    View.GONE
                requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layout_recording_parent).visibility =
                    View.GONE
                mContext?.let {
                    Glide.with(it)
                        .clear(requireView().findViewById<ImageView>(R.id.img_recording_right))
                } ?: return
                mContext?.let {
                    Glide.with(it)
                        .clear(requireView().findViewById<ImageView>(R.id.img_recording_left))
                } ?: return
                requireView().findViewById<ConstraintLayout>(R.id.layout_recording_result).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Positions 0 to 4 map to the Chinese numerals one to five; higher positions fall back to the
     * 1-based digit, so 5 gives "6".
     */
    private fun getNumberChinese(position: Int) = when (position) {
        0 -> "一"
        1 -> "二"
        2 -> "三"
        3 -> "四"
        4 -> "五"
        else -> (position + 1).toString()
    }

    /**
     * With currPosition 0 and a total of 3 this gives "1/3". Only the "1" gets the orange colour
     * and the 16dp size, because the spans cover just the first SpannableString.
     */
    private fun getQuestionNumSpan(currPosition: Int, allQuestionCount: Int): SpannableStringBuilder {
        val builderSpan = SpannableStringBuilder()
        val spanBuilder = SpannableString((currPosition + 1).toString())
        spanBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFA70E")),
            0,
            spanBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spanBuilder.setSpan(
            AbsoluteSizeSpan(16, true),
            0,
            spanBuilder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builderSpan.append(spanBuilder).append("/${allQuestionCount}")
        return builderSpan
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> {
                (activity as? LearnDetailActivity)?.onBackPressed()
            }
            // What btn_next does depends entirely on currState; each branch sets the next state
            // before redrawing.
            R.id.btn_next -> {
                when (currState) {
                    STATE_TIPS -> {
                        stopPlayAudio()
                        currState = STATE_COUNT_DOWN
                        // The timer text is preset to readyTime so the full value shows before the
                        // first tick arrives.
                        if (timer == null) {
                            requireView().findViewById<TextView>(R.id.txt_timer).text =
                                readyTime.toString()
                            timer = object : CountDownTimer(readyTime * 1000L, 1000L) {
                                override fun onTick(millisUntilFinished: Long) {
                                    // The timer view is hidden only when exactly 1000 ms remain.
                                    // Shown values are floored whole seconds, so 9400 ms displays
                                    // 9.
                                    if (millisUntilFinished == 1000L) {
                                        requireView().findViewById<TextView>(R.id.txt_timer).visibility =
                                            View.GONE
                                    }
                                    requireView().findViewById<TextView>(R.id.txt_timer).text =
                                        (millisUntilFinished / 1000).toString()
                                }

                                // Finishing the countdown does the same as skipping it in
                                // STATE_COUNT_DOWN: the first playback starts and its count goes
                                // up.
                                override fun onFinish() {
                                    currState = STATE_SYSTEM_READING
                                    setUIState(currState)
                                    playAudio(mData1.audio)
                                    systemReadingTimes++
                                }
                            }
                        }
                        timer?.start()
                        setUIState(currState)
                    }
                    STATE_COUNT_DOWN -> {
                        // A manual skip cancels the countdown so its onFinish cannot start a
                        // second playback.
                        if (timer != null) timer?.cancel()
                        currState = STATE_SYSTEM_READING
                        setUIState(currState)
                        playAudio(mData1.audio)
                        systemReadingTimes++
                    }
                    STATE_SYSTEM_READING -> {
                        // Stops the reference audio and starts the 30-second ready period, after
                        // which the state is READY.
                        stopPlayAudio()
                        if (readyTimer == null) {
                            readyTimer = object : CountDownTimer(30000, 1000L) {
                                override fun onFinish() {

                                    // Fewer than two playbacks started means the audio plays
                                    // again; otherwise recording begins. This gives two playbacks
                                    // before every recording.
                                    if (systemReadingTimes < 2) {
                                        currState = STATE_SYSTEM_READING
                                        setUIState(currState)
                                        playAudio(mData1.audio)
                                        systemReadingTimes++
                                    } else {
                                        currState = STATE_RECORDING
                                        setUIState(currState)
                                        startRecording()
                                    }
                                }

                                override fun onTick(millisUntilFinished: Long) {
                                    if (millisUntilFinished == 1000L) {
                                        requireView().findViewById<TextView>(
                                            R.id.txt_timer
                                        ).visibility =
                                            View.GONE
                                    }
                                    requireView().findViewById<TextView>(R.id.txt_timer).text =
                                        (millisUntilFinished / 1000).toString()
                                }
                            }
                        }
                        readyTimer?.start()
                        currState = STATE_READY
                        setUIState(currState)
                    }
                    STATE_READY -> {
                        // Skipping the ready period cancels readyTimer first, so its onFinish
                        // cannot repeat the same transition.
                        if (readyTimer != null) readyTimer?.cancel()
                        if (systemReadingTimes < 2) {
                            currState = STATE_SYSTEM_READING
                            setUIState(currState)
                            playAudio(mData1.audio)
                            systemReadingTimes++
                        } else {
                            currState = STATE_RECORDING
                            setUIState(currState)
                            startRecording()
                        }
                    }
                    // While scoring is pending, the button only reports whether the last scoring
                    // failed or is still running.
                    STATE_RECORDING_END -> {
                        if (isScoreFailed) {
                            toast("打分失败，请重新录音")
                        } else {
                            toast("正在打分，请稍等...")
                        }
                    }
                    // Acts only on the last question. Test mode uploads the result. Otherwise the
                    // reference audios and answers are collected into parallel lists in the same
                    // order and passed to the result screen.
                    STATE_DONE -> {
                        //跳转结果页面
                        if (currPosition == allQuestion - 1) {
                            if (isTest) {
                                generateResultAndUpload()
                            } else {
                                val size = mData1.reference?.size ?: 0
                                val answerAudios = ArrayList<String?>(size)
                                val answers = ArrayList<String?>(size)
                                mData1.reference?.forEach {
                                    answerAudios.add(it.audio)
                                    answers.add(it.answer)
                                }
                                mContext?.let {
                                    startActivityForResult(
                                        SummaryResultActivity.createIntent(
                                            it, mNowRecordFile, mScore, mData1.originalText,
                                            mData1.audio, answerAudios, answers
                                        ), REQUEST_CODE_SHOW_RESULT
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Re-recording jumps straight back to STATE_RECORDING; the playback count is left as
            // it is.
            R.id.img_btn_recording_again -> {
                currState = STATE_RECORDING
                setUIState(currState)
                startRecording()
            }
            R.id.img_btn_play_me -> {
                // Plays the learner's last local recording; startRecording clears this path to
                // empty.
                playAudio(mNowRecordFile)
            }
            // The UI moves to RECORDING_END only when stopRecord(1000) reports true; otherwise the
            // click has no visible effect.
            R.id.record_view -> {
                if (VoiceScoreTool.getInstance().stopRecord(1000)) {
                    stopRecording()
                }
            }
        }
    }

    /**
     * Counts the reference playbacks started. In this class it is only incremented, after each
     * playAudio(mData1.audio) call.
     */
    private var systemReadingTimes = 0

    //准备朗读时间
    private var readyTime = 10

    /**
     * Raw score string from the scorer; addOtherResult and finishTest fall back to "" or 0 while
     * it is null.
     */
    private var mScore: String? = null
    /**
     * Remote URL of the uploaded recording; it stays empty until uploadAudioSuccess runs.
     */
    private var mNowVoiceUrl = ""
    var mNowRecordFile = ""
    var isScoreFailed = false
    var mIsRecording = false
    private var refText: RefText? = null
    var allQuestion = 1
    var currPosition = 0
    /**
     * The reading time is parsed like titleReadTime, with a default of 10 seconds, and passed as
     * milliseconds. The file and URL are cleared only if refText and mContext are both present,
     * that is, only when recording actually starts.
     */
    private fun startRecording() {
        mIsRecording = true
        stopPlayAudio()
        val time = try {
            mData1.readingTime.toDouble().toInt()
        } catch (e: NumberFormatException) {
            10
        }
        refText?.let { text ->
            mContext?.let {
                VoiceScoreTool.getInstance().startRecord(
                    VoiceScoreTool.CORE_TYPE_EN_PRTL_EXAM, text, it,
                    true, time * 1000L
                )
                mNowRecordFile = ""
                mNowVoiceUrl = ""
            }
        }
    }

    /**
     * The guard keeps a second call, such as onEnd following a record_view click, from stopping
     * the view or redrawing twice.
     */
    private fun stopRecording() {
        if (currState != STATE_RECORDING_END) {
            requireView().findViewById<RecordingView>(R.id.record_view).stop()
            currState = STATE_RECORDING_END
            setUIState(currState)
        }
    }

    /**
     * Replaces the playback callback set in setupViews with start and end toasts.
     */
    override fun updateSubjectData() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                toast("开始播放")
            }

            override fun onEnd() {
                toast("结束播放")
            }
        })
    }

    fun nextQuestion() {

    }

    /**
     * The scorer's raw data string, refreshed from LanvatiaTool in onEnd and again just before the
     * result is built.
     */
    var dataJson = ""
    private fun generateResultAndUpload() {
        // If the audio URL is missing in homework or test mode, the upload is retried and the
        // method returns. The caller must trigger it again once uploadAudioSuccess has set the
        // URL.
        if (TextUtils.isEmpty(mNowVoiceUrl) && (isHomework || isTest)) {
            toast("录音正在上传请稍等")
            uploadAudioFile(mNowRecordFile, practiceId)
            return
        }
        val map = ArrayMap<String, Any?>()
        map["stems"] = mData1.stems
        map["content"] = mData1.content
        map["originalText"] = mData1.originalText
        map["stemsAudio"] = mData1.stemsAudio
        map["userAnswerAudio"] = mNowVoiceUrl
        map["source"] = mData1.source
        map["title"] = mData1.title
        map["titleReadTime"] = mData1.titleReadTime
        map["readingTime"] = mData1.readingTime
        map["number"] = mData1.number
        map["subjectType"] = subjectType
        map["audio"] = mData1.audio
        map["reference"] = mData1.reference
        map["readyTime"] = mData1.readyTime
        dataJson = LanvatiaTool.getInstance().dataInfo
        // The score object takes fluency from the parsed details rounded to an int, for example
        // 72.6 gives 73, plus the overall value and the tokenId; the other fields are passed as 0
        // or null.
        val data = Gson().fromJson(dataJson, LanvatiaPrtlExamResult::class.java)

        val details = data.result
        val userAnswerScore = UserAnswerScore(
            0,
            details.details.fluency.score.roundToInt(),
            details.overall, 0, 0, null,
            null, data.tokenId
        )
        map["userAnswerScore"] = userAnswerScore
        // In test mode the button stays disabled during the upload; uploadOssFailed enables it
        // again.
        if (isTest) {
            requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
        }
        uploadResultToOss(map)
    }

    override fun addOtherResult(resultBean: SubjectResultBean) {
        // The same score string is used both as the audio marks and as the results.
        resultBean.audioMarks = mScore ?: ""
        resultBean.results = mScore ?: ""
        if (mData.isNotEmpty()) {
            resultBean.practiceIds = mData[0].subjectId.toString()
        }
        resultBean.userRecordUrl = userRecordUrl ?: ""
    }

    override fun finishTest(answerUrl: String?) {
        activity?.let {
            if (it is TestWorkActivity) {
                // The score string is parsed as an int, and a null score reports 0.
                it.saveCurrentAndShowNext(answerUrl, mScore?.toInt() ?: 0)
            }
        }
    }

    override fun uploadOssFailed(message: String?) {
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
    }

    /**
     * Cancelling both timers stops later ticks and finishes from touching views or starting
     * playback after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        readyTimer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the result screen counts: homework then uploads its result, and
        // other modes end the lesson.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SHOW_RESULT) {
            if (isHomework) {
                generateResultAndUpload()
            } else {
                learnEnd()
            }
        }
    }
}
