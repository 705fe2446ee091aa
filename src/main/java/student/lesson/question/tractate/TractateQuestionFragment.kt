/*
 * Runs one read-aloud question: it shows tips and plays the stem audio, counts down a reading
 * period, records the learner reading the passage through VoiceScoreTool, and collects the score.
 * mCurrState moves from STATE_TIPS to STATE_READING, then STATE_RECORDING, then
 * STATE_RECORDING_DONE. Taps on btn_next, the countdown's finish and VoiceScoreTool callbacks
 * drive each step. When scoring ends, onEnd stores the score, the local file and the raw scoring
 * JSON, and in homework or test mode it starts an audio upload whose URL arrives in
 * uploadAudioSuccess. getUploadOssMap joins the question fields, that URL and the parsed score for
 * uploadResultToOss: in test mode directly from btn_next, otherwise after TractateResultActivity
 * returns RESULT_OK.
 */
package student.lesson.question.tractate

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.collection.ArrayMap

import com.google.gson.Gson

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.view.RecordingView
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.PREDResponse
import lib.voice.lanvatia.result.PREDResult

import student.lesson.R
import student.lesson.activities.LearnDetailActivity
import student.lesson.activities.TestWorkActivity
import student.lesson.beans.ReadsBean
import student.lesson.beans.SubjectResultBean
import student.lesson.fragment.learn.BaseLearnFragment
import student.lesson.question.ExtensionsKt

class TractateQuestionFragment : BaseLearnFragment<ReadsBean>(), View.OnClickListener {

    companion object {
        /**
         * The three flags go into the arguments bundle; of these, only subjectType is read back
         * here, in initialized.
         */
        fun newInstance(isHomework: Boolean, subjectType: Int, isTest: Boolean = false): TractateQuestionFragment {
            val fragment = TractateQuestionFragment()
            val args = Bundle()
            args.putBoolean("isHomework", isHomework)
            args.putInt("subjectType", subjectType)
            args.putBoolean("isTest", isTest)
            fragment.arguments = args
            return fragment
        }

        /**
         * States are consecutive from 0x100 (256, 257, 258, 259) and are only compared for
         * equality against mCurrState.
         */
        const val STATE_TIPS = 0x100
        const val STATE_READING = STATE_TIPS + 1
        const val STATE_RECORDING = STATE_READING + 1
        const val STATE_RECORDING_DONE = STATE_RECORDING + 1

        /**
         * Request code for TractateResultActivity, matched in onActivityResult.
         */
        const val RC_SCORE_RESULT = 0x400
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_kouyu_read
    }

    /**
     * The safe cast makes the toolbar call a no-op when the host is not a LearnDetailActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? LearnDetailActivity)?.setToolbarVisible(false)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupViews(view: View?) {
        // The preparation time is parsed as a double and truncated, so "12.7" gives 12 seconds;
        // text that is not a number falls back to 10.
        readyTime = try {
            mData1.titleReadTime.toDouble().toInt()
        } catch (e: NumberFormatException) {
            10
        }
        val txtName = requireView().findViewById<TextView>(R.id.txt_tips_name)
        txtName.text = mData1.title
        val btnNext = requireView().findViewById<Button>(R.id.btn_next)
        btnNext.text = getString(R.string.next)
        val txtContent = requireView().findViewById<TextView>(R.id.txt_tips_content)
        txtContent.text = mData1.stems
        initListener()

        // Test mode skips the tips page and the stem audio, shows the passage and starts the
        // countdown at once, and startTimer moves the state to STATE_READING.
        if (isTest) {
            // 没有阅读，倒数阅读开始，直接进入答题状态
            val layoutToolbar = requireView().findViewById<FrameLayout>(R.id.layout_toolbar)
            layoutToolbar.visibility = View.GONE
            val layoutTips = requireView().findViewById<LinearLayout>(R.id.layout_tips)
            layoutTips.visibility = View.GONE
            val layoutContent = requireView().findViewById<RelativeLayout>(R.id.layout_content)
            layoutContent.visibility = View.VISIBLE
            startTimer()
        } else {
            // 播放题干音频
            playAudio(mData1.stemsAudio)
        }
    }

    private var currPosition = 0
    private var mViewLoadFlag = false
    private var timer: CountDownTimer? = null
    /**
     * State that the btn_next branch of onClick switches on; stopRecording and startRecording
     * guard on it too.
     */
    private var mCurrState = STATE_TIPS
    /**
     * Reference text for scoring, built from the content in initialized and passed to startRecord
     * and to the result screen.
     */
    private var mNowVoiceText: String = ""
    private var subjectType = 0
    /**
     * Stays empty until an upload succeeds; getUploadOssMap treats empty as "still uploading", and
     * reStartRecording clears it so an earlier take's URL is not submitted.
     */
    private var userAudioUrl = ""
    /**
     * Local path of the last scored take, used by the play-me button, the result screen and upload
     * retries.
     */
    private var mNowRecordFile = ""
    private var dataJson: String = ""
    private var readyTime = 10 // 准备时间
    /**
     * Score text from the last onEnd; null until a take has been scored, and finishTest turns null
     * into 0.
     */
    private var score: String? = null

    private fun initListener() {
        requireView().findViewById<ImageButton>(R.id.img_btn_restart_recording).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<RecordingView>(R.id.record_view).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_play_me).setOnClickListener(this)
        // The callback is set on a shared singleton and can fire after this fragment's view is
        // gone, so each handler checks view for null first, because requireView would throw there.
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                if (this@TractateQuestionFragment.view == null) return
                requireView().findViewById<RecordingView>(R.id.record_view).start(voiceDuration4NS)
            }

            override fun onRecordMarkError(hint: String) {
                if (this@TractateQuestionFragment.view == null) return
                toast("打分失败，请重新朗读")
            }

            // Saves the results, uploads the file only in homework or test mode, then swaps the
            // recording animation for the my-audio panel and shows btn_next again, labelled CHECK.
            override fun onEnd(score: String, file: String) {
                if (this@TractateQuestionFragment.view == null) return
                this@TractateQuestionFragment.score = score
                mNowRecordFile = file
                if (isHomework || isTest) {
                    uploadAudioFile(mNowRecordFile, practiceId)
                }
                dataJson = LanvatiaTool.getInstance().dataInfo
                Log.d("dataJson", "=$dataJson")
                // 隐藏录音相关视图
                requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.sound_mGif).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.layout_recording_parent).visibility = View.GONE
                // 显示一个layout
                requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.VISIBLE
                val btnNext = requireView().findViewById<Button>(R.id.btn_next)
                btnNext.visibility = View.VISIBLE
                btnNext.text = "CHECK"
            }

            override fun onEnd2(audioUrl: String) {
                Log.d("audioUrl", "=$audioUrl")
            }

            // Routes to stopRecording, which sets STATE_RECORDING_DONE so that the next btn_next
            // tap takes the result path.
            override fun onRecordEnd() {
                if (this@TractateQuestionFragment.view == null) return
                stopRecording()
            }
        })
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // The guard stops a second recording from starting while one is running.
        if (mCurrState == STATE_RECORDING) return
        mCurrState = STATE_RECORDING
        val txtTips = requireView().findViewById<TextView>(R.id.mText_Tips)
        txtTips.setText("点击按钮，结束录音")
        requireView().findViewById<RelativeLayout>(R.id.layout_recording_parent).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.sound_mGif).visibility = View.VISIBLE
        ImageLoader.loadGif(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif1),
                R.drawable.git_wight)
        mViewLoadFlag = true
        ImageLoader.loadGif(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif),
                R.drawable.git_wight)
        // The reading time is parsed like readyTime, with a fallback of 10, and passed in
        // milliseconds, so "30" becomes 30000.
        var secondTime = try {
            mData1.readingTime.toDouble().toInt()
        } catch (e: NumberFormatException) {
            10
        }
        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_PRED_SKEGN, mNowVoiceText, mContext!!, true,
                1000 * secondTime.toLong())
        // btn_next is hidden while recording; tapping record_view ends the take, and onEnd shows
        // the button again.
        requireView().findViewById<Button>(R.id.btn_next).visibility = View.GONE
    }

    /**
     * 重新录音
     */
    private fun reStartRecording() {
        // Clears the previous take's panel, its uploaded URL and any playback. The state is
        // STATE_RECORDING_DONE here, so the guard in startRecording lets the new take start.
        requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.GONE
        userAudioUrl = ""
        if (VoicePlayerTool.getInstance().isPlaying) VoicePlayerTool.getInstance().release()
        startRecording()
    }

    override fun initialized() {
        super.initialized()
        val txtTitle = requireView().findViewById<TextView>(R.id.mText_Title)
        txtTitle.text = mData1.title
        // The scoring text comes from handleContent's output, while showContent gets the raw
        // content, so display and scoring use separately processed text.
        var txtContent = ExtensionsKt.handleContent(mData1.content)
        showContent(mData1.content)
        mNowVoiceText = ExtensionsKt.getLanvatiaScoreContent(txtContent)

        val arguments = arguments
        if (arguments != null) {
            subjectType = arguments.getInt("subjectType")
        }
        // practiceId comes from the first item of mData; when mData is empty it keeps its previous
        // value.
        if (mData.size > 0) {
            practiceId = mData[0].getSubjectId().toString()
        }
    }

    /**
     * Splits the content on '@' into lines. A line with ':' is treated as speaker plus speech, and
     * each new speaker gets a colour in order of first appearance, alternating blue and orange.
     * For "A:hi@B:yo@C:ok", A is blue, B is orange and C is blue. Every line, the last one
     * included, ends with a newline.
     */
    private fun showContent(content: String?) {
        if (content == null) return
        val colors = ArrayMap<String, Int>()
        val content = content.split("@")
        val builder = SpannableStringBuilder()
        for (item in content) {
            if (item.contains(":")) {
                val index = item.indexOf(":")
                val name = item.substring(0, index)
                // The body starts at the colon, so "A:hi" gives the name "A" and the body ":hi",
                // and the colon stays uncoloured.
                val body = item.substring(index, item.length)
                val spannableString = SpannableString(name)
                if (!colors.containsKey(name)) {
                    colors[name] = if (colors.size % 2 == 0) Color.parseColor("#2EA2FE") else Color.parseColor("#FFA70E")
                }
                val color = colors[name]
                spannableString.setSpan(ForegroundColorSpan(color ?: Color.parseColor("#333333")), 0, name.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(spannableString)
                val bodyText = ExtensionsKt.handleSpecialSymbolToSpan(body)
                builder.append(bodyText ?: "")
            } else {
                val bodyText = ExtensionsKt.handleSpecialSymbolToSpan(item)
                if (bodyText != null) builder.append(bodyText)
            }
            builder.append("\n")
        }
        requireView().findViewById<TextView>(R.id.txt_content).setText(builder)
    }

    /**
     * 结束录音
     */
    private fun stopRecording() {
        // Acts only while recording, so a repeated end signal does not stop the view twice or
        // change a finished state.
        if (mCurrState != STATE_RECORDING) return
        requireView().findViewById<RecordingView>(R.id.record_view).stop()
        requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.sound_mGif).visibility = View.GONE
        mCurrState = STATE_RECORDING_DONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled here and in onDestroyView, so its callbacks stop touching the
        // view once the fragment is gone.
        timer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
    }

    override fun onClick(v: View?) {
        val res = v?.id
        when (res) {
            R.id.img_close -> { // 关闭
                val activity = activity
                if (activity is LearnDetailActivity) activity.onBackPressed()
            }
            R.id.btn_next -> {
                when (mCurrState) {
                    STATE_TIPS -> { // 准备阅读
                        requireView().findViewById<LinearLayout>(R.id.layout_tips).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.layout_content).visibility = View.VISIBLE
                        if (VoicePlayerTool.getInstance().isPlaying) VoicePlayerTool.getInstance().release()
                        startTimer()
                    }
                    STATE_READING -> { // 阅读中
                        stopTimerAndStartRecording() // 关闭倒计时并开始录音
                    }
                    STATE_RECORDING -> { // 录音中
                        // Only asks VoiceScoreTool to stop; the state changes later, when
                        // onRecordEnd calls stopRecording.
                        VoiceScoreTool.getInstance().stopRecord(1000)
                    }
                    STATE_RECORDING_DONE -> { // 下一步
                        if (VoicePlayerTool.getInstance().isPlaying) VoicePlayerTool.getInstance().release()
                        // In test mode the result is uploaded directly. If the audio URL is not in
                        // yet, getUploadOssMap returns null after retrying the upload, and the
                        // learner has to tap again.
                        if (isTest) {
                            val mParams = getUploadOssMap()
                            if (mParams != null) {
                                uploadResultToOss(mParams)
                            }
                        } else {
                            // subjectType 107 labels the result screen as dialogue content; every
                            // other type is labelled as passage content.
                            val title = if (subjectType == 107) "对话内容" else "短文内容"
                            val intent = TractateResultActivity.createIntent(mContext, title, mNowVoiceText,
                                    mNowRecordFile, mData1.audio, dataJson)
                            startActivityForResult(intent, RC_SCORE_RESULT)
                        }
                    }
                }
            }
            R.id.record_view -> {
                if (mCurrState == STATE_RECORDING) {
                    VoiceScoreTool.getInstance().stopRecord(1000)
                }
            }
            R.id.img_btn_restart_recording -> { // 重新录音
                reStartRecording()
            }
            R.id.img_btn_play_me -> {
                // 播放我的录音
                VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)
            }
        }
    }

    /**
     * Restarts a countdown of readyTime seconds with one-second ticks. Setting STATE_READING lets
     * btn_next skip straight to recording, and onFinish starts recording on its own.
     */
    private fun startTimer() {
        timer?.cancel()
        timer = null
        if (requireView().findViewById<RelativeLayout>(R.id.layout_count_down_timer).visibility == View.GONE) {
            requireView().findViewById<RelativeLayout>(R.id.layout_count_down_timer).visibility = View.VISIBLE
        }
        timer = object : CountDownTimer(readyTime.toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished == 1000L) {
                    requireView().findViewById<TextView>(R.id.txt_timer).visibility = View.GONE
                }
                // Shows whole seconds left, so 9400 ms remaining displays "9".
                requireView().findViewById<TextView>(R.id.txt_timer).text = (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                stopTimerAndStartRecording()
            }
        }.start()
        mCurrState = STATE_READING
        requireView().findViewById<Button>(R.id.btn_next).text = getString(R.string.next)
    }

    /**
     * Shared by the btn_next tap in STATE_READING and the timer's onFinish. Cancelling first keeps
     * onFinish from starting a second recording after a manual start.
     */
    private fun stopTimerAndStartRecording() {
        requireView().findViewById<RelativeLayout>(R.id.layout_count_down_timer).visibility = View.GONE
        timer?.cancel()
        timer = null
        startRecording()
    }

    override fun uploadAudioSuccess(audioLocalPath: String?, audioUrl: String?) {
        // A null URL is stored as empty, so getUploadOssMap keeps treating the upload as pending.
        userAudioUrl = audioUrl ?: ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed result screens are ignored. After RESULT_OK, homework uploads the
        // answer and other modes end the lesson with learnEnd.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            RC_SCORE_RESULT -> { // 评分结果
                if (isHomework) {
                    val mapParams = getUploadOssMap()
                    if (mapParams != null) {
                        uploadResultToOss(mapParams)
                    }
                } else {
                    learnEnd()
                }
            }
        }
    }

    override fun addOtherResult(resultBean: SubjectResultBean) {
        // The same score text fills both the audio marks and the results, and is empty when no
        // take has been scored.
        resultBean.setAudioMarks(score ?: "")
        resultBean.setResults(score ?: "")
        if (mData.size > 0) {
            resultBean.setPracticeIds(mData[0].getSubjectId().toString())
        }
        resultBean.setUserRecordUrl(userRecordUrl ?: "")
    }

    private fun getUploadOssMap(): ArrayMap<String, Any>? {
        // While the audio URL is missing, this warns the learner, restarts the upload of the local
        // file and returns null, so callers skip the upload.
        if (TextUtils.isEmpty(userAudioUrl)) {
            toast("录音正在上传，请稍等")
            uploadAudioFile(mNowRecordFile, practiceId)
            return null
        }
        val mParams = ArrayMap<String, Any>()
        mParams["stems"] = mData1.stems
        mParams["stemsAudio"] = mData1.stemsAudio
        mParams["source"] = mData1.source
        mParams["title"] = mData1.title
        mParams["content"] = mData1.content
        mParams["titleReadTime"] = mData1.titleReadTime
        mParams["readingTime"] = mData1.readingTime
        mParams["number"] = mData1.number
        mParams["audio"] = mData1.audio
        mParams["referenceAnswer"] = mData1.referenceAnswer
        mParams["userAnswerAudio"] = userAudioUrl
        mParams["subjectType"] = subjectType
        // score
        val mParams2 = ArrayMap<String, Any?>()
        // dataJson is read from LanvatiaTool in onEnd, so this parse expects a recording to have
        // been scored first. An empty dataJson makes Gson return null, and getResult would then
        // throw.
        val predResponse = Gson().fromJson(dataJson, PREDResponse::class.java)
        val predResult: PREDResult = predResponse.getResult()
        mParams2["fluency"] = predResult.fluency
        mParams2["integrity"] = predResult.integrity
        mParams2["rhythm"] = predResult.rhythm
        mParams2["tokenId"] = predResponse.tokenId
        mParams2["overall"] = predResult.overall
        mParams2["accuracy"] = predResult.accuracy
        // Builds scoreInfo from the detail ranges: details (0,3) and (5,9) become "0 3,5 9", and
        // the trailing comma is removed.
        val sb = StringBuilder()
        val details = predResult.details
        if (details != null) {
            for (det in details) {
                sb.append("${det.beginindex} ${det.endindex}")
                sb.append(",")
            }
        }
        if (sb.length > 0) {
            sb.deleteCharAt(sb.length - 1)
        }
        mParams2["scoreInfo"] = sb.toString()
        mParams["userAnswerScore"] = mParams2
        // In test mode btn_next is disabled to block a second submission; uploadOssFailed enables
        // it again.
        if (isTest) {
            requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
        }
        return mParams
    }

    override fun finishTest(answerUrl: String?) {
        val activity = activity
        if (activity is TestWorkActivity) {
            // The score text is converted to an Int for the test activity, and a missing score
            // counts as 0.
            activity.saveCurrentAndShowNext(answerUrl, (score?.toInt() ?: 0))
        }
    }

    override fun uploadOssFailed(message: String?) {
        // Enables btn_next again after a failed upload, so the learner can resubmit.
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
    }

    override fun updateSubjectData() {}
}
