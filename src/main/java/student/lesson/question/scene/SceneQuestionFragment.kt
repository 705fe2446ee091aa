/*
 * Runs a spoken question-and-answer exercise: it shows the task introduction, then takes the
 * learner through each sub-question in `mData1.dataArr` with a preparation countdown, two plays of
 * the question audio and a scored recording. Recording and scoring go through the `VoiceScoreTool`
 * callbacks registered in `setupViews`, which store each question's score, local file and parsed
 * result under the key `currPosition - 1`. `btn_next` is the main control: the `isEnterNextScene`
 * flag decides whether a press opens the next question or moves on to the next playback, and its
 * text turns to "CHECK" after the last recording. On CHECK, `generateResult` builds a
 * `SceneQuestion`. That result is then uploaded directly in test mode, or shown in
 * `SceneResultActivity` first and then uploaded (homework) or ended with `learnEnd` when the
 * activity returns OK.
 */
package student.lesson.question.scene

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
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.UserAnswerScore
import lib.student.view.RecordingView
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.LanvatiaRecResult

import student.lesson.R
import student.lesson.activities.LearnDetailActivity
import student.lesson.activities.TestWorkActivity
import student.lesson.adapters.WendaImgRecyclerViewAdapter
import student.lesson.beans.ReadsBean
import student.lesson.beans.SubjectResultBean
import student.lesson.fragment.learn.BaseLearnFragment
import student.lesson.question.Reference
import student.lesson.question.formatScore

//做题
class SceneQuestionFragment : BaseLearnFragment<ReadsBean>(), View.OnClickListener {

    /**
     * Factory and request code for this fragment. The three flags travel in the arguments bundle
     * so they survive the fragment being recreated.
     */
    companion object {
        /**
         * Request code matched in `onActivityResult` to recognise the return from
         * `SceneResultActivity`.
         */
        const val REQUEST_CODE_SHOW_RESULT = 1025
        /**
         * `isTest` defaults to false. In test mode the introduction is skipped, and CHECK uploads
         * the result instead of opening the result screen.
         */
        fun newInstance(
            isHomework: Boolean,
            subjectType: Int,
            isTest:Boolean = false
        ): SceneQuestionFragment {
            return SceneQuestionFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isHomework", isHomework)
                    putInt("subjectType", subjectType)
                    putBoolean("isTest",isTest)
                }
            }
        }
    }

    /**
     * Copied from the arguments in `setupViews` and stored in the generated `SceneQuestion`.
     */
    private var subjectType = 0
    var currPosition: Int = 0//当前题目序号，从1开始
    private var sceneData: SceneQuestion?=null
    /**
     * Set when recording starts, whether by `startRecording` or by the tool's `onStart` callback,
     * and cleared only by `stopRecording`; `startRecording` uses it to refuse a second start.
     */
    internal var isRecording: Boolean = false

    /**
     * Increased once for each completed scored recording, including re-recordings of the same
     * question.
     */
    internal var count: Int = 0
    /**
     * Parsed scoring detail per question index. It is created lazily on the first `onEnd`, and an
     * index has no entry when the scoring JSON had no result.
     */
    internal var userAnswerList: SparseArray<UserAnswerScore>? = null
    private var timer: CountDownTimer? = null
    private var adapter: WendaImgRecyclerViewAdapter? = null
    /**
     * Replaced in `setupViews` by the size of `mData1.dataArr`; every per-question loop and
     * average relies on this value.
     */
    private var allQuestion: Int = 1// 一组总题目数,后台返回所有题目
    /**
     * Number of the next question-audio play. `next()` plays while it is 1 or 2, and once it
     * exceeds 2 it resets to 1 and starts recording.
     */
    private var fangyinNumber: Int = 1
    /**
     * Built in `enterNextScene` from the current question's reference answers and passed to
     * `startRecord` as the text to score against.
     */
    private var mNowVoiceText: String = ""//当前录音评测文章(答案)

    internal lateinit var mScoreMap: SparseArray<String>// 每题的录音评测分数
    /**
     * Latest recording file; the play-me button replays it.
     */
    internal var mNowRecordFile: String = ""
    private var score: Int = 0
    /**
     * Raw scoring JSON read from `LanvatiaTool` after each recording.
     */
    internal var dataJson: String = ""
    internal lateinit var mLocalAudioPath: SparseArray<String>// 每题的本地录音文件路径
    /**
     * Filled by `uploadAudioSuccess`. `generateResult` looks up each question's local file here
     * and refuses to finish until every file has an uploaded URL.
     */
    private var mAudioUrlMap = ArrayMap<String, String>()// 需要上传的音频缓存，key为本地音频路径，value为上传之后的oss路径
    /**
     * Preparation seconds before each question's audio, parsed in `setupViews`; 10 is used when
     * parsing fails.
     */
    private var readyTime: Int = 10

    override fun getLayoutID(): Int {
        return R.layout.fragment_kouyu_wenda
    }

    /**
     * Hides the toolbar only when the host is a `LearnDetailActivity`; any other host is left
     * alone by the safe cast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? LearnDetailActivity)?.setToolbarVisible(false)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Sets up the introduction, parses the timing, wires the click handlers and registers the
     * player and scoring callbacks. Nothing is scored until `enterNextScene` has moved
     * `currPosition` to 1 or above.
     */
    override fun setupViews(view: View) {
        // Reads the type passed to `newInstance`, or 0 when there are no arguments.
        subjectType = arguments?.getInt("subjectType") ?: 0
        // The first subject's id becomes `practiceId`, which is used for audio uploads; with an
        // empty list it keeps its inherited value.
        if (mData.size > 0)
            practiceId = mData[0].subjectId.toString()
        val mText_Tips = requireView().findViewById<TextView>(R.id.txt_tips_name)
        mText_Tips.text = mData1.title
        val mTitle_Content = requireView().findViewById<TextView>(R.id.txt_tips_content)
        mTitle_Content.text = mData1.stems
        readyTime =
            try {
                mData1.titleReadTime.toDouble().toInt()
            } catch (e: NumberFormatException) {
                10
            }

        val readyLayout = requireView().findViewById<RelativeLayout>(R.id.layout_count_down)
        readyLayout.visibility = View.GONE
        val start_layout = requireView().findViewById<RelativeLayout>(R.id.layout_start_recording)
        start_layout.visibility = View.GONE
        val txt_voice_times = requireView().findViewById<RelativeLayout>(R.id.layout_my_audio)
        txt_voice_times.visibility = View.GONE
        val imgae = requireView().findViewById<ImageView>(R.id.title_img)
        imgae.visibility = View.GONE
        val voice_tiems = requireView().findViewById<TextView>(R.id.txt_voice_times)
        voice_tiems.visibility = View.GONE
        // Tests skip the description and its audio and go straight to question one. Non-test runs
        // play the introduction audio and wait for a `btn_next` press.
        if(isTest()){
            requireView().findViewById<FrameLayout>(R.id.layout_desc).visibility = View.GONE
            enterNextScene()
        }else{
            playAudio(mData1.stemsAudio)
        }

        requireView().findViewById<TextView>(R.id.mText_Title).text = mData1.title
        // The three lines below read `mData1.dataArr` through `!!` and must run before any
        // recording ends, because `onEnd` writes into both maps.
        allQuestion = mData1.dataArr!!.size
        mScoreMap = SparseArray(allQuestion)
        mLocalAudioPath = SparseArray(allQuestion)
        requireView().findViewById<TextView>(R.id.txt_question_number).text = "问题一"
        // Redraws the counter with the real total. In test mode `enterNextScene` already ran while
        // `allQuestion` was still 1, so this corrects "1/1" to, for example, "1/3".
        getQuestionNumSpan(currPosition, allQuestion)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_btn_recording_again)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_btn_play_me).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        requireView().findViewById<RecordingView>(R.id.record_view).setOnClickListener(this)
        // 获得播放语音音频监听回调
        VoicePlayerTool.getInstance()
            .setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                /**
                 * 开始播放
                 *
                 * @param voiceDuration4NS 单位：ns纳秒,1e9ns=1s
                 */
                override fun onStart(voiceDuration4NS: Int) {
                }

                override fun onEnd() {
                }
            })
        // Scoring callbacks. Each one that touches the UI first checks whether the fragment's view
        // still exists, because `requireView()` would throw once the view is gone.
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {

            override fun onStart(voiceDuration4NS: Long) {
                if (view == null) return
                isRecording = true
                requireView().findViewById<RecordingView>(R.id.record_view)
                    .start(voiceDuration4NS)
                // Disabling the button during recording blocks both advancing and CHECK until
                // `onEnd` or the upload callback enables it again.
                requireView().findViewById<Button>(R.id.btn_next).isClickable = false
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
            }

            // Posted through the button so that the toast runs on the UI thread; the question
            // stays open for a new recording.
            override fun onRecordMarkError(hint: String) {
                if (view == null) return
                requireView().findViewById<Button>(R.id.btn_next).post {
                    toast("打分失败，请重新录音")
                }
            }

            // Stores the results of a completed recording, then chooses how the button comes back
            // and what its label is. A re-recording overwrites the same index.
            override fun onEnd(score: String, file: String) {
                if (view == null) return
                mScoreMap.put(
                    currPosition - 1, score
                )
                mLocalAudioPath.put(currPosition - 1, file)

                // Plain practice enables the button at once. Homework and tests keep it disabled
                // until `uploadAudioSuccess` reports a non-empty URL.
                if (!isHomework() && !isTest()) {
                    requireView().findViewById<Button>(R.id.btn_next).isClickable = true
                    requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
                } else {
                    uploadAudioFile(file, practiceId)
                }
                dataJson = LanvatiaTool.getInstance().dataInfo
                val lanvatiaRecResult = Gson().fromJson<LanvatiaRecResult>(
                    dataJson,
                    LanvatiaRecResult::class.java
                )

                if (userAnswerList == null) {
                    userAnswerList = SparseArray()
                }
                // When the parsed JSON has no `result`, no `UserAnswerScore` is stored for this
                // question, and `generateResult` then adds 0 to the overall sum for it.
                val recResult = lanvatiaRecResult.result
                if (recResult != null) {
                    userAnswerList?.put(
                        currPosition - 1,
                        UserAnswerScore(
                            recResult.rhythm.overall,
                            recResult.fluency.overall,
                            recResult.overall,
                            recResult.integrity,
                            recResult.accuracy,null,null,lanvatiaRecResult.tokenId
                        )
                    )
                }
                count++
                mNowRecordFile = file
                // With three questions, `currPosition` 3 gives "CHECK" and 1 or 2 give "NEXT". The
                // `onClick` handler compares against these exact strings.
                if (currPosition >= mData1.dataArr?.size ?: 1) {
                    requireView().findViewById<Button>(R.id.btn_next).text = "CHECK"
                } else {
                    requireView().findViewById<Button>(R.id.btn_next).text = "NEXT"
                }
                if (requireView().findViewById<Button>(R.id.btn_next).visibility == View.GONE)
                    requireView().findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                // Makes the next NEXT press open the following question instead of replaying
                // audio.
                isEnterNextScene = true
            }

            override fun onEnd2(audioUrl: String) {
                Log.d("audioUrl", "=" + audioUrl)
            }

            // Called when recording stops, for example after the record view is tapped;
            // `stopRecording` swaps the recording panel for the playback panel.
            override fun onRecordEnd() {
                if (view == null) return
                stopRecording()
            }
        })
    }

    /**
     * Runs the UI part through the button's `post`. The URL is cached even when it is empty, and
     * `generateResult` treats an empty value as not yet uploaded.
     */
    override fun uploadAudioSuccess(audioLocalPath: String?, audioUrl: String?) {
        requireView().findViewById<Button>(R.id.btn_next).post {
            val isSuccess = !TextUtils.isEmpty(audioUrl)
            requireView().findViewById<Button>(R.id.btn_next).isClickable = isSuccess
            requireView().findViewById<Button>(R.id.btn_next).isEnabled = isSuccess
            if (!isSuccess) {
                toast("录音上传失败，请重新录音")
            }
            mAudioUrlMap.put(audioLocalPath, audioUrl)
        }
    }

    /**
     * Routes every registered click; any id not listed is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_btn_play_me -> {
                playAudio(mNowRecordFile)
            }
            R.id.record_view -> {
                // Tapping the record view asks the tool to stop; the UI is reset later by the
                // `onRecordEnd` callback.
                VoiceScoreTool.getInstance().stopRecord(1000)
            }
            R.id.img_btn_recording_again -> {
                // The retry button records again for the current question without moving
                // `currPosition`.
                startRecording()
            }
            R.id.img_close -> {
                (activity as? LearnDetailActivity)?.onBackPressed()
            }
            R.id.btn_next -> {
                // The label is the state: "CHECK" is only set by `onEnd` once the last question
                // has been recorded.
                if (requireView().findViewById<Button>(R.id.btn_next).text == "CHECK") {
                    // `generateResult` returns false while an upload is pending, so the learner
                    // has to press CHECK again after it completes.
                    if (!generateResult()) return
                    // The button is disabled to block repeated uploads; `uploadOssFailed` enables
                    // it again.
                    if (isTest()) {
                        requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
                        uploadOss()
                    } else {
                        // The whole result is passed as JSON to the result screen, and
                        // `onActivityResult` decides what happens when that screen returns.
                        val s = Gson().toJson(sceneData)
                        startActivityForResult(SceneResultActivity.createIntent(mContext?:return, s),REQUEST_CODE_SHOW_RESULT)
                    }
                } else {
                    // `isEnterNextScene` is true before the first question and after each scored
                    // recording. Otherwise the press skips the countdown or advances the playbacks
                    // through `next()`.
                    if(isEnterNextScene){
                        enterNextScene()
                    }else
                        next()
                }
            }
        }
    }

    /**
     * Starts as true so that the first NEXT press opens question one.
     */
    private var isEnterNextScene: Boolean = true

    /**
     * Opens the next question: it resets the panels, loads that question's images and reference
     * text, and starts the preparation countdown, which calls `next()` when it finishes.
     */
    private fun enterNextScene() {
        isEnterNextScene = false
        // `currPosition` counts from 1, so the current question's data and map keys use
        // `currPosition - 1`.
        currPosition += 1
        stopPlayAudio()//停止播放声音
        // For example, `currPosition` 2 passes index 1 and shows the second numeral.
        requireView().findViewById<TextView>(R.id.txt_question_number).text =
            "问题" + getNumberChinese(currPosition - 1)
        getQuestionNumSpan(currPosition, allQuestion)
        requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.GONE
        if (requireView().findViewById<LinearLayout>(R.id.layout_tips).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.layout_tips).visibility = View.GONE//问题说明
        }
        if (requireView().findViewById<RelativeLayout>(R.id.layout_content).visibility != View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.layout_content).visibility =
                View.VISIBLE
        }
        requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility = View.VISIBLE
        // A new two-column grid and a new adapter are created for each question.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(mContext, 2)

        adapter = WendaImgRecyclerViewAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Shows the current question's images, read by index from `dataArr` through `!!`.
        adapter!!.setData(mData1.dataArr!![currPosition - 1].imageArr)
        val dataArr = mData1.dataArr?.get(currPosition - 1)
        val referenceBeanList = dataArr?.reference
        val length = referenceBeanList?.size ?: 0
        // Joins the reference answers with " | ", so "Yes" and "No" become "Yes | No"; with no
        // references the text is empty.
        val stringBuilder = StringBuilder()
        for (i in 0 until length) {
            stringBuilder.append(
                referenceBeanList!![i].answer
            )
            if (i != length - 1) {
                stringBuilder.append(" | ")
            }
        }
        mNowVoiceText = stringBuilder.toString()
        // Counts down `readyTime` seconds in one-second ticks; with the default of 10 it runs for
        // 10000 ms. `onDestroyView` cancels it.
        timer = object : CountDownTimer(readyTime.toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows the whole seconds left, so 7000 ms displays "7"; `onFinish` hides the
                // panel in any case.
                if (millisUntilFinished == 1000L) {
                    requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility =
                        View.GONE
                }
                requireView().findViewById<TextView>(R.id.mTextTime).text =
                    (millisUntilFinished / 1000).toString()//准备时间倒计时提示
            }

            // At the end of preparation the first play of the question audio starts automatically.
            override fun onFinish() {
                requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility =
                    View.GONE
                next()
            }
        }
        timer!!.start()
    }

    /**
     * Draws the counter as, for example, "2/5": only the current number is orange and 16dp (the
     * `true` argument makes the size dip-based), while "/5" keeps the view's style.
     */
    private fun getQuestionNumSpan(currStem: Int, allStem: Int) {
        val mTimeText = requireView().findViewById<TextView>(R.id.tv_read_step_3)
        val textContent = SpannableStringBuilder()
        val content = SpannableString(currStem.toString())
        content.setSpan(ForegroundColorSpan(Color.parseColor("#FFA70E")), 0, content.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        content.setSpan(AbsoluteSizeSpan(16, true), 0, content.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textContent.append(content).append("/" + (allStem))
        mTimeText.text = textContent
    }


    /**
     * Starts a scored recording for the current question, with a time limit taken from
     * `mData1.readingTime`.
     */
    private fun startRecording() {
        var Time: Int
        stopPlayAudio()
        // Playback is stopped before this check, so a repeated press during a recording only
        // silences the audio.
        if (isRecording) {
            return
        }
        // Cancels any preparation countdown that is still running, so it cannot call `next()` in
        // the middle of a recording.
        timer?.cancel()
        requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.GONE
        // The button stays hidden until `onEnd` shows it again with the right label.
        requireView().findViewById<Button>(R.id.btn_next).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_next).text= "NEXT"

        requireView().findViewById<TextView>(R.id.mText_Tips)
            .text = "点击按钮，结束录音"
        requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.sound_mGif).visibility = View.VISIBLE
        ImageLoader.loadGif(mContext, requireView().findViewById(R.id.sound_mGif1),R.drawable.git_wight)
        ImageLoader.loadGif(mContext, requireView().findViewById(R.id.sound_mGif),R.drawable.git_wight)
        isRecording = true
        // "30" gives a 30000 ms limit; anything that cannot be parsed gives 10 seconds.
        Time = try {
            mData1.readingTime.toDouble().toInt()
        } catch (e: NumberFormatException) {
            10
        }
        // The `!!` on `mContext` throws if the fragment is detached at this point.
        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.CORE_TYPE_EN_SENT_REC, mNowVoiceText, mContext!!, true,
                1000L * Time)
        requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility = View.VISIBLE
    }

    /**
     * Only acts while `isRecording` is true, so repeated calls do nothing.
     */
    fun stopRecording() {
        if (isRecording) {
            requireView().findViewById<RecordingView>(R.id.record_view).stop()
            isRecording = false
            requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.sound_mGif).visibility = View.GONE
            ImageLoader.clear(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif1))
            ImageLoader.clear(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif))
            requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility =
                View.VISIBLE
        }
    }

    /**
     * Moves the current question one step on: the first two calls play the question audio, and the
     * third starts recording.
     */
    fun next() {
        // A press during preparation cancels the countdown, so the prepare time is cut short.
        timer?.cancel()
        stopPlayAudio()
        requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility =
            View.GONE//结束准备总时间(readyTime)倒计时有可能没执行到这，提前处理
        // 放音两遍后开始录音
        if (fangyinNumber > 2) {
            // The counter is reset so that the next question again gets two plays before
            // recording.
            fangyinNumber = 1
            startRecording()
        } else {
            // Shows which play is running, for example the first or second, and then increments
            // the counter.
            requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.txt_voice_times).text =
                "第" + this.fangyinNumber + "遍放音"
            this.fangyinNumber++
            playAudio(mData1.dataArr!![currPosition - 1].audioStems)//音频路径
        }
    }

    /**
     * Cancels the countdown so that its callbacks, which call `requireView()`, do not run after
     * the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timer?.cancel()
    }

    /**
     * Maps indexes 0 to 4 to written numerals one to five; from 5 on it returns the 1-based number
     * in digits, so 5 gives "6".
     */
    private fun getNumberChinese(number :Int) : String {
        var str:String
        when (number) {
            0 -> str = "一"
            1 -> str = "二"
            2 -> str = "三"
            3 -> str = "四"
            4 -> str = "五"
            else -> str = (number + 1).toString()
        }
        return str
    }

    /**
     * 生成结果
     */
    private fun generateResult(): Boolean {
        // Rebuilds every sub-question as a `DataAttr` with copied references, so the `dataArr`
        // loop below has one entry per index 0 to `allQuestion - 1`.
        val baseTestBean = mData1
        val dataAttrBeans = ArrayList<DataAttr>()
        baseTestBean.dataArr?.let {
            for (dataArr in it) {
                val references = java.util.ArrayList<Reference>()
                val referenceList = dataArr.reference
                if (referenceList != null) {
                    for (k in referenceList.indices) {
                        val referenceBean1 = referenceList[k]
                        references.add(Reference(
                            referenceBean1.audio,
                            referenceBean1.answer
                        ))
                    }
                }
                dataAttrBeans.add(DataAttr(
                    dataArr.audioStems,
                    dataArr.readingTime,
                    dataArr.originalText,
                    references,
                    null,
                    null,
                    null
                ))
            }
        }

        // The final 0 is a starting value; `allOverall` is overwritten below.
        sceneData = SceneQuestion(
            baseTestBean.stems,
            baseTestBean.stemsAudio,
            baseTestBean.source,
            baseTestBean.title,
            baseTestBean.titleReadTime,
            baseTestBean.readingTime,
            baseTestBean.number,
            dataAttrBeans,
            subjectType,0
        )
        // For each question, fills in the answer audio and the scores, and sums the overall and
        // per-question scores for averaging.
        sceneData?.dataArr?.let {
            var allOverall = 0
            score = 0
            for (i in 0 until allQuestion) {
                if (isHomework() || isTest()) {
                    // Homework and tests need the uploaded URL for each local recording; a missing
                    // one triggers a new upload and stops the build for now.
                    val uploadUrl = mAudioUrlMap[mLocalAudioPath[i]]
                    if (TextUtils.isEmpty(uploadUrl)) {
                        uploadAudioFile(mLocalAudioPath[i], practiceId)
                        toast("录音正在上传，请稍等。。。")
                        return false
                    }
                    it[i].userAnswerAudio = uploadUrl
                } else {
                    // Plain practice keeps the local file path, because nothing is uploaded.
                    it[i].userAnswerAudio = mLocalAudioPath[i]
                }
                try{
                    // A question without a stored `UserAnswerScore` adds 0.
                    allOverall += userAnswerList?.get(i)?.overall?:0
                }catch (e:IndexOutOfBoundsException){
                }

                it[i].userAnswerScore = userAnswerList?.get(i)
                it[i].score = mScoreMap[i]//录音评测分数

                // Sums each question's `formatScore` value; the next lines average it with integer
                // division, so 80, 70 and 95 give 245 / 3 = 81.
                score += mScoreMap[i].formatScore()
            }
            // allOverall is the integer sum of each answer's overall value, and it is divided by the
            // question count using integer division. For example, a sum of 250 over 4 gives 62.
            sceneData?.allOverall = (allOverall/allQuestion)
            score /= allQuestion
        }
        // Reaching this point means every question has its audio reference and score, and
        // `sceneData` is ready to upload or display.
        return true
    }

    /**
     * Sends the result built by `generateResult` through the inherited uploader.
     */
    private fun uploadOss(){
        uploadResultToOss(sceneData)
    }

    /**
     * Writes every question's score into the submission as one comma-joined string, for example
     * "80,75,90". Keys 0 to n-1 come from `onEnd`, so position i holds question i.
     */
    override fun addOtherResult(resultBean: SubjectResultBean) {
        // 将每题的语音分数写入结果
        val builder = StringBuilder()
        for (i in 0 until mScoreMap.size()) {
            val scoreJson = mScoreMap[i]
            builder.append(scoreJson)
            if (i != mScoreMap.size() - 1) {
                builder.append(",")
            }
        }
        // The same joined string fills both fields.
        resultBean.audioMarks = builder.toString()
        resultBean.results = builder.toString()
        // Uses the same subject id as `practiceId` from `setupViews`.
        if (mData.size > 0)
            resultBean.practiceIds = mData[0].subjectId.toString()

        // An absent recording URL is sent as an empty string.
        resultBean.userRecordUrl = userRecordUrl?:""

    }

    /**
     * Passes the uploaded answer URL and the integer average `score` from `generateResult` to the
     * test host; any other host is ignored.
     */
    override fun finishTest(answerUrl: String?) {
        (activity as? TestWorkActivity)?.saveCurrentAndShowNext(answerUrl,score)

    }

    /**
     * Enables the button disabled by CHECK so the upload can be tried again.
     */
    override fun uploadOssFailed(message: String?) {
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
    }

    /**
     * Intentionally empty.
     */
    override fun updateSubjectData() {
    }

    /**
     * Only an OK result from the result screen continues: homework uploads `sceneData`, and any
     * other mode ends the lesson.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SHOW_RESULT ){
            if(isHomework()){
                uploadOss()
            }else{
                learnEnd()
            }
        }
    }

}
