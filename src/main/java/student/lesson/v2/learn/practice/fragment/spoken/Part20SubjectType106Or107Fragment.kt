/*
 * Runs one read-aloud scoring question through four states: tips, a ready countdown, recording and
 * recording done, with mCurrState read by the click handler, the timer and the record callbacks to
 * decide which action applies. initView fills the texts, then either plays the stem audio and
 * waits for the next button or, in test mode, starts the countdown at once. The countdown's end or
 * a tap starts VoiceScoreTool recording against a reference text built from the content. The onEnd
 * callback keeps the score, the local file and the LanvatiaTool data JSON. From the done state a
 * test uploads a map built from mData and the parsed PREDResponse; otherwise
 * TractateResultActivity opens, and its OK result either uploads that map (homework) or reports a
 * PracticeResult.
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
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import androidx.collection.ArrayMap

import com.google.gson.Gson

import kotlinx.android.synthetic.main.sl_fragment_part22_subject_type_106_107_v2.*

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.PREDResponse

import student.lesson.R
import student.lesson.activities.TestWorkActivity
import student.lesson.question.getChivoxScoreContent
import student.lesson.question.handleContent
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.question.tractate.TractateResultActivity
import student.lesson.v2.learn.PracticeResult

/**
 * 语音打分题
 */
class Part20SubjectType106Or107Fragment : AbstractSpokenFragment() {
    //当前状态
    private var mCurrState = STATE_TIPS
    private var currPosition = 0

    /**
     * Reference text for scoring, made in initView by getChivoxScoreContent and passed both to
     * startRecord and to the result activity.
     */
    private var mNowVoiceText: String? = ""

    //用户上传的录音Url
    private var userAudioUrl: String? = ""

    //录音本地文件
    private var mNowRecordFile: String? = ""

    //语音打分结果
    private var score: String? = null

    //加载是否完成
    private var mViewLoadFlag = false

    //Chivox请求信息
    private var dataJson: String? = ""
    /**
     * Ready countdown; startTimer cancels and replaces it, and it is cancelled again when the view
     * or fragment is destroyed.
     */
    private var timer: CountDownTimer? = null

    //准备朗读时间默认10秒
    private var readyTime = 10

    /**
     * Read from the "subjectType" argument; 107 picks the dialogue label for the result screen,
     * and the value is also sent in the upload map.
     */
    private var subjectType: Int = 0

    /**
     * getUploadOssMap refuses to build its map while this URL is empty, so setting it here
     * unblocks the final upload.
     */
    override fun uploadAudioSuccess(audioLocalPath: String, audioUrl: String) {
        userAudioUrl = audioUrl ?: ""
    }

    override fun uploadOssSuccess(result: String?) {
        // In a test the result and an integer score go to TestWorkActivity, with a null score
        // counted as 0.
        if (isTest) {
            val activity = activity
            if (activity is TestWorkActivity) {
                activity.saveCurrentAndShowNext(result, score?.toInt() ?: 0)
            }
        } else {
            //计算练习时间
            val timeConsuming = (System.currentTimeMillis() - startTime) / 1000
            //分数
            val scoreList: MutableList<String> = mutableListOf(score ?: "0")
            //录音文件
            val audios: MutableList<String> = mutableListOf(userAudioUrl.toString())
            //问题Id
            val questionIds: MutableList<String> = mutableListOf(practiceId ?: "0")
            // The same one-item score list fills both score arguments.
            val practiceResult = PracticeResult(
                timeConsuming,
                scoreList,
                scoreList,
                audios,
                questionIds,
                result
            )
            completeListener?.onComplete(practiceResult, score?.toInt() ?: 0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part22_subject_type_106_107_v2
    }

    override fun initView() {
        mData?.let { entity ->
            readyTime = try {
                entity.titleReadTime.toDouble().toInt()
            } catch (e: NumberFormatException) {
                10
            }
            txt_tips_name.text = entity.title
            btn_next.text = getString(R.string.next)

            txt_tips_content.text = entity.stems
            initListener()
            // Test mode skips the tips step; startTimer then sets mCurrState to STATE_READING.
            if (isTest) {
                //隐藏提示框
                layout_tips.visibility = View.GONE
                //显示准备框
                layout_content.visibility = View.VISIBLE
                startTimer()
            } else {
                //解析接口显示MP3
                playAudio(entity.stemsAudio)
            }

            mText_Title.text = entity.title
            // The scoring text goes through handleContent and getChivoxScoreContent, while the
            // display uses the raw content through showContent.
            val voiceText = handleContent(entity.content)
            showContent(entity.content)
            mNowVoiceText = getChivoxScoreContent(voiceText)

            arguments?.let {
                subjectType = it.getInt("subjectType")
            }
        }
    }

    /**
     * Splits content on "@" into lines; in a line with a colon, the part before the first colon is
     * a role name and gets a color by order of first appearance, so for "A:hi@B:yo@A:ok" A gets
     * the first color, B the second and A keeps its first.
     */
    private fun showContent(content: String?) {
        if (content == null) return
        val colors = ArrayMap<String, Int>()
        val texts = content.split("@")
        val textSpannableStringBuilder = SpannableStringBuilder()
        for (text in texts) {
            if (text.contains(":")) {
                val index = text.indexOf(":")
                val role = text.substring(0, index)
                // The remainder keeps the colon at its start, so the colon is shown after the
                // colored role name.
                val txt = text.substring(index, text.length)

                val roleSpannableString = SpannableString(role)

                if (!colors.containsKey(role)) {
                    // The map size before insertion decides the color: 0 or 2 roles already seen
                    // give the first color, 1 or 3 give the second.
                    if (colors.size % 2 == 0) {
                        colors[role] = Color.parseColor("#2EA2FE")
                    } else {
                        colors[role] = Color.parseColor("#FFA70E")
                    }
                }
                roleSpannableString.setSpan(
                    ForegroundColorSpan(colors[role] ?: Color.parseColor("#333333")),
                    0, role.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                textSpannableStringBuilder.append(roleSpannableString)
                // A null span from handleSpecialSymbolToSpan appends nothing.
                val span = handleSpecialSymbolToSpan(txt) ?: ""
                textSpannableStringBuilder.append(span)
            } else {
                // Lines without a colon are appended whole with no role color.
                val span = handleSpecialSymbolToSpan(text)
                if (span != null) {
                    textSpannableStringBuilder.append(span)
                }
            }

            // Every segment, the last included, ends with a newline.
            textSpannableStringBuilder.append("\n")

        }

        txt_content.text = textSpannableStringBuilder
    }

    override fun initListener() {
        super.initListener()
        img_btn_restart_recording.setOnClickListener(this)
        btn_next.setOnClickListener(this)
        record_view.setOnClickListener(this)
        img_btn_play_me.setOnClickListener(this)
        // The callback drives the rest of the flow: onStart starts the record view, onRecordEnd
        // moves to the done state and onEnd stores the results.
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onEnd2(audioUrl: String) {
                Log.d("audioUrl", "=$audioUrl")
            }

            override fun onStart(voiceDuration4NS: Long) {
                record_view.start(voiceDuration4NS)
            }

            override fun onRecordMarkError(hint: String) {
                showToast("打分失败，请重新朗读")
            }

            // dataJson is read from the LanvatiaTool singleton at this moment and parsed later in
            // getUploadOssMap.
            override fun onEnd(score: String, file: String) {
                this@Part20SubjectType106Or107Fragment.score = score
                mNowRecordFile = file
                //上传录音
                if (isHomework || isTest) {
                    uploadAudioFile(mNowRecordFile, practiceId)
                }

                val instance = LanvatiaTool.getInstance()
                val dataInfo = instance.dataInfo
                dataJson = dataInfo
                Log.d("dataJson", "=$dataJson")
                sound_mGif1.visibility = View.GONE
                sound_mGif.visibility = View.GONE
                layout_recording_parent.visibility = View.GONE
                layout_my_audio.visibility = View.VISIBLE

                // startRecording hid the next button; it comes back as CHECK so the user can go on
                // to the done step.
                btn_next.visibility = View.VISIBLE
                btn_next.text = "CHECK"

            }

            override fun onRecordEnd() {
                stopRecording()
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                when (mCurrState) {
                    // Stem audio still playing is released before the countdown starts.
                    STATE_TIPS -> {
                        //隐藏提示框
                        layout_tips.visibility = View.GONE
                        //显示准备框
                        layout_content.visibility = View.VISIBLE
                        if (VoicePlayerTool.getInstance().isPlaying) {
                            VoicePlayerTool.getInstance().release()
                        }
                        startTimer()
                    }

                    //准备阶段直接下一步
                    STATE_READING -> {
                        //停止倒计时
                        stopTimerAndStartRecording()
                    }
                    //录音中点击结束录音
                    STATE_RECORDING -> {
                        // Stopping leads to onRecordEnd, which switches the state to
                        // STATE_RECORDING_DONE.
                        VoiceScoreTool.getInstance().stopRecord(1000)
                    }
                    //录音完成
                    STATE_RECORDING_DONE -> {
                        //停止播放音乐
                        if (VoicePlayerTool.getInstance().isPlaying) {
                            VoicePlayerTool.getInstance().release()
                        }
                        if (isTest) {
                            // A null map means the audio URL is not back yet; nothing is uploaded
                            // and the user must tap again.
                            getUploadOssMap()?.let {
                                uploadResultToOss(it)
                            }
                        } else {
                            // 107 labels the text as dialogue content, any other type as passage
                            // content.
                            val tips = if (subjectType == 107) {
                                "对话内容"
                            } else {
                                "短文内容"
                            }
                            // The answer comes back in onActivityResult under RC_SCORE_RESULT.
                            startActivityForResult(
                                TractateResultActivity.createIntent(
                                    mContext,
                                    tips,
                                    mNowVoiceText,
                                    mNowRecordFile,
                                    mData?.audio,
                                    dataJson
                                ), RC_SCORE_RESULT
                            )
                        }
                    }
                }

            }
            R.id.record_view -> {
                // Tapping the record view only stops an active recording.
                if (mCurrState == STATE_RECORDING) {
                    VoiceScoreTool.getInstance()
                        .stopRecord(1000)
                }
            }
            R.id.img_btn_play_me -> {
                // Plays the local recorded file, not the uploaded URL.
                VoicePlayerTool.getInstance().playNetVoice(
                    mNowRecordFile,
                    mContext
                )
            }
            R.id.img_btn_restart_recording -> reStartRecording()
        }
    }

    /**
     * 开始计时器
     */
    private fun startTimer() {
        // Cancelling the old timer keeps only one countdown running when this is called again.
        timer?.cancel()
        timer = null
        if (layout_count_down_timer.visibility == View.GONE) {
            layout_count_down_timer.visibility = View.VISIBLE
        }
        // readyTime 10 gives a 10 000 ms countdown ticking every second.
        timer = object : CountDownTimer(
            (readyTime.toLong()) * 1000,
            1000
        ) {
            override fun onFinish() {
                stopTimerAndStartRecording()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Only when exactly 1000 ms remain is the number hidden.
                if (millisUntilFinished == 1000L) {
                    txt_timer.visibility = View.GONE
                }
                // Shows whole seconds left, e.g. 9500 ms gives 9.
                txt_timer.text = (millisUntilFinished / 1000).toString()
            }

        }
        timer?.start()
        mCurrState = STATE_READING
        btn_next.text = getString(R.string.next)
    }

    /**
     * 停止计时器，开始录音
     */
    private fun stopTimerAndStartRecording() {
        // Reached from a tap or from onFinish; cancelling here stops onFinish from calling it
        // again, and startRecording also ignores a second call while recording.
        layout_count_down_timer.visibility = View.GONE
        timer?.cancel()
        timer = null
        startRecording()
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // Prevents a second recording from starting over a running one.
        if (mCurrState == STATE_RECORDING) {
            return
        }
        mCurrState = STATE_RECORDING
        mText_Tips.text = "点击按钮，结束录音"
        layout_recording_parent.visibility = View.VISIBLE
        sound_mGif1.visibility = View.VISIBLE
        sound_mGif.visibility = View.VISIBLE
        ImageLoader.loadGif(mContext, sound_mGif1, R.drawable.git_wight)
        ImageLoader.loadGif(mContext, sound_mGif, R.drawable.git_wight)
        mViewLoadFlag = true
        // "30.0" gives 30 seconds; a null value or text that is not a number keeps 10.
        var speakTime = 10
        try {
            speakTime = mData?.readingTime?.toDouble()?.toInt() ?: 10
        } catch (e: NumberFormatException) {
            //解析失败使用默认朗读时间
        }
        // 1000.toLong() binds first, so the limit is speakTime * 1000 as a Long in milliseconds.
        VoiceScoreTool.getInstance().startRecord(
            VoiceScoreTool.RECORD_PRED_SKEGN,
            mNowVoiceText ?: "",
            mContext!!,
            true,
            speakTime * 1000.toLong()
        )
        btn_next!!.visibility = View.GONE
    }

    /**
     * 重新录音
     */
    private fun reStartRecording() {
        // Clearing the URL makes getUploadOssMap wait for the new recording's upload;
        // startRecording accepts this call from the done state.
        layout_my_audio.visibility = View.GONE
        userAudioUrl = ""
        if (VoicePlayerTool.getInstance().isPlaying) {
            VoicePlayerTool.getInstance().release()
        }
        startRecording()
    }

    /**
     * 停止录音
     */
    private fun stopRecording() {
        //不在录音直接退出
        if (mCurrState != STATE_RECORDING) {
            return
        }
        record_view.stop()
        sound_mGif1.visibility = View.GONE
        sound_mGif.visibility = View.GONE
        mCurrState = STATE_RECORDING_DONE

    }

    /**
     * 获取上传阿里云Map集合
     */
    private fun getUploadOssMap(): ArrayMap<String, Any>? {
        // With no URL yet, the upload is retried and null is returned so the caller uploads
        // nothing this time.
        if (TextUtils.isEmpty(userAudioUrl)) {
            showToast("录音正在上传，请稍等")
            uploadAudioFile(mNowRecordFile, practiceId)
            return null
        }

        mData?.let {

            val params = ArrayMap<String, Any>()
            params["stems"] = it.stems
            params["stemsAudio"] = it.stemsAudio
            params["source"] = it.source
            params["title"] = it.title
            params["content"] = it.content
            params["titleReadTime"] = it.titleReadTime
            params["readingTime"] = it.readingTime
            params["number"] = it.number
            params["audio"] = it.audio
            params["referenceAnswer"] = it.referenceAnswer
            params["userAnswerAudio"] = userAudioUrl
            params["subjectType"] = subjectType

            val userAnswerScore = ArrayMap<String, Any>()
            // Parses the JSON captured in onEnd; its result fields fill the score map.
            val predResponse = Gson().fromJson(dataJson, PREDResponse::class.java)


            val preResult = predResponse.result
            userAnswerScore["fluency"] = preResult.fluency
            userAnswerScore["integrity"] = preResult.integrity
            userAnswerScore["rhythm"] = preResult.rhythm
            userAnswerScore["tokenId"] = predResponse.tokenId
            userAnswerScore["overall"] = preResult.overall
            userAnswerScore["accuracy"] = preResult.accuracy

            // Joins begin and end indexes as "begin end" pairs separated by commas, e.g.
            // (0,4),(5,9) gives "0 4,5 9"; the trailing comma is removed and no details give an
            // empty string.
            val builder = StringBuilder()
            val detailsList = preResult.details
            if (detailsList != null) {
                for (details in detailsList) {
                    builder.append(
                        details.beginindex.toString() + " " + details.endindex
                    )
                    builder.append(",")
                }
            }
            if (builder.isNotEmpty()) {
                builder.deleteCharAt(builder.length - 1)
            }

            userAnswerScore["scoreInfo"] = builder.toString()

            params["userAnswerScore"] = userAnswerScore

            // Disabling next blocks repeated uploads in a test; uploadOssFailed enables it again.
            if (isTest) {
                btn_next.isEnabled = false
            }
            return params
        }
        // Null when mData is null.
        return null
    }

    override fun uploadOssFailed(message: String?) {
        btn_next.isEnabled = true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the score screen moves on; homework uploads the map, other modes
        // report directly with no upload result.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_SCORE_RESULT) {
            if (isHomework) {
                getUploadOssMap()?.let {
                    uploadResultToOss(it)
                }
            } else {
                uploadOssSuccess(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here and in onDestroyView keeps ticks from touching views after teardown.
        timer?.cancel()
    }

    /**
     * Returns no partial progress for this question.
     */
    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }


    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
    }

    /**
     * The four state values are distinct; RC_SCORE_RESULT is the request code for the score
     * screen.
     */
    companion object {

        //当前状态
        const val STATE_TIPS = 0x100
        const val STATE_READING = 0x101
        const val STATE_RECORDING = 0x102
        const val STATE_RECORDING_DONE = 0x103
        const val RC_SCORE_RESULT = 0x400
    }

}
