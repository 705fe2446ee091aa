/*
 * Runs a spoken question-and-answer exercise: it shows a title and stem, then takes the learner
 * through each entry of the data array in turn. Each question runs a preparation countdown, then
 * plays the question audio twice, then records an answer through the voice scoring tool.
 * enterNextScene advances the one-based currPosition, and its timer calls next() for the playback
 * passes and the recording. The scoring callback stores score, local file and detailed scores
 * under the zero-based index currPosition - 1, then labels the button NEXT or CHECK. CHECK builds
 * a SceneQuestion with generateResult and sends it to upload or the result screen; in homework or
 * test mode each recording's uploaded URL must be known first.
 */
package student.lesson.v2.learn.practice.fragment.spoken

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.Button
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
import student.lesson.activities.TestWorkActivity
import student.lesson.adapters.WendaImgRecyclerViewAdapter
import student.lesson.question.Reference
import student.lesson.question.formatScore
import student.lesson.question.scene.DataAttr
import student.lesson.question.scene.SceneQuestion
import student.lesson.question.scene.SceneResultActivity
import student.lesson.v2.learn.PracticeResult

/** 问答
 */
class Part20SubjectType108Fragment : AbstractSpokenFragment() {

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part22_subject_type_108_v2
    }


    private lateinit var adapter: WendaImgRecyclerViewAdapter

    /**
     * 问题数量
     */
    private var allQuestion = 1
    /**
     * 当前第几个问题
     */
    var currPosition = 0
    /**
     * Incremented once per scored recording in onEnd.
     */
    internal var count = 0
    /**
     * 是否正在录音
     */
    internal var isRecording = false
    /**
     * 放音了几遍
     */
    private var fangyinNumber = 1
    /**
     * 当前读的内容
     */
    private var mNowVoiceText = ""
    /**
     * 当前录音地址
     */
    internal var mNowRecordFile = ""

    /**
     * 打分map
     */
    internal lateinit var mScoreMap: SparseArray<String>
    /**
     * 音频map
     */
    internal lateinit var mLocalAudioPath: SparseArray<String>
    /**
     * Raw scoring result JSON read from LanvatiaTool in onEnd and parsed into LanvatiaRecResult.
     */
    internal var dataJson = ""
    /**
     * 一共多少分
     */
    private var score = 0
    /**
     * Detailed scores keyed by zero-based question index; created on the first scored recording,
     * so it stays null until then.
     */
    internal var userAnswerList: SparseArray<UserAnswerScore>? = null
    private var subjectType = 0

    /**
     * Rebuilt by every successful generateResult call and passed to the result screen or the
     * upload.
     */
    private var sceneData: SceneQuestion? = null
    /**
     * Maps a local recording path to its uploaded URL; filled by uploadAudioSuccess and read by
     * generateResult.
     */
    private var mAudioUrlMap = ArrayMap<String, String>()

    /**
     * 阅读时间(秒)
     */
    private var readyTime = 10

    /**
     * Reads the subject type, fills the title and stem, hides every stage layout and sizes the
     * score and audio maps from the data array.
     */
    override fun initView() {
        val bundle = arguments
        if (bundle != null) {
            subjectType = bundle.getInt("subjectType")
        }
        if (null != mData) {
            //初始化标题
            requireView().findViewById<TextView>(R.id.txt_tips_name).text = mData!!.title
            //初始化题干
            requireView().findViewById<TextView>(R.id.txt_tips_content).text = mData!!.stems
            // 初始化准备时间
            readyTime = try {
                // Parsing through Double accepts decimal text, so "15.0" gives 15 seconds; text
                // that is not numeric falls back to 10.
                mData!!.titleReadTime.toDouble().toInt()
            } catch (e: NumberFormatException) {
                10
            }

            requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.title_img).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.GONE

            //初始化音频题干
            if (isTest) {
                // Test mode opens question one at once; otherwise the stem audio plays and the
                // first Next tap opens question one, because isEnterNextScene starts as true.
                enterNextScene()
            } else {
                playAudio(mData!!.stemsAudio)
            }
            requireView().findViewById<TextView>(R.id.mText_Title).text = mData!!.title
            //初始化问题数
            allQuestion = if (null != mData!!.dataArr) mData!!.dataArr!!.size else 0
            //初始化分数
            mScoreMap = SparseArray(allQuestion)
            //初始化音频
            mLocalAudioPath = SparseArray(allQuestion)

            //问题数
            requireView().findViewById<TextView>(R.id.txt_question_number).text = "问题一"
        }
    }

    /**
     * Clicks on all four controls go to onClick; the scoring callback below drives the
     * record-and-score cycle.
     */
    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageView>(R.id.img_btn_recording_again).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_btn_play_me).setOnClickListener(this)
        requireView().findViewById<RecordingView>(R.id.record_view).setOnClickListener(this)

        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {}
            override fun onEnd() {}
        })
        //获取语音回调
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            // post runs the toast on the UI thread through the button's message queue.
            override fun onRecordMarkError(hint: String) {
                requireView().findViewById<Button>(R.id.btn_next).post { showToast("打分失败，请重新录音") }
            }

            // The Next button is disabled while recording so the learner cannot leave before a
            // score arrives.
            override fun onStart(voiceDuration4NS: Long) {
                isRecording=true
                requireView().findViewById<RecordingView>(R.id.record_view).start(voiceDuration4NS)
                requireView().findViewById<Button>(R.id.btn_next).isClickable = false
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
            }

            // currPosition is one-based here, so question one is stored under key 0. Re-recording
            // the same question overwrites its key.
            override fun onEnd(score: String, file: String) {
                mScoreMap.put(currPosition - 1, score)
                mLocalAudioPath.put(currPosition - 1, file)
                if (isHomework || isTest) {
                    // The upload runs in the background; its URL arrives later through
                    // uploadAudioSuccess.
                    uploadAudioFile(file, practiceId)
                }
                requireView().findViewById<Button>(R.id.btn_next).isClickable = true
                requireView().findViewById<Button>(R.id.btn_next).isEnabled = true

                dataJson = LanvatiaTool.getInstance().dataInfo
                val result = Gson().fromJson<LanvatiaRecResult>(dataJson, LanvatiaRecResult::class.java)
                if (userAnswerList == null)
                    userAnswerList = SparseArray()
                val res = result.result
                // Detailed scores are kept only when the parsed result has a result block;
                // otherwise that key stays empty and counts as 0 in generateResult.
                if (res != null) {
                    userAnswerList?.put(currPosition - 1, UserAnswerScore(res.rhythm.overall, res.fluency.overall,
                            res.overall, res.integrity, res.accuracy, null, null, result.tokenId))
                }

                count++
                mNowRecordFile = file
                Log.e("TAG", "currPosition=$currPosition---mData?.dataArr?.size=${mData?.dataArr?.size}")
                val size = if (mData?.dataArr == null) 0 else mData?.dataArr?.size
                val btnNext = requireView().findViewById<Button>(R.id.btn_next)
                // Example with three questions: after question 2, 2 >= 3 is false and the label is
                // NEXT; after question 3, 3 >= 3 gives CHECK. With no data array the size is 0, so
                // the label is always CHECK.
                val btnText = if (currPosition >= size ?: 0) {
                    "CHECK"
                } else {
                    "NEXT"
                }
                btnNext.text = btnText
                if (btnNext.visibility == View.GONE)
                    btnNext.visibility = View.VISIBLE
                // Makes the next NEXT tap open a new question instead of calling next().
                isEnterNextScene = true
            }

            override fun onEnd2(audioUrl: String) {
                Log.d("audioUrl", "=$audioUrl")
            }

            override fun onRecordEnd() {
                stopRecording()
            }
        })
    }

    /**
     * The Next button is overloaded: the CHECK label finishes the exercise, isEnterNextScene opens
     * the next question, and otherwise next() moves the current question to its next stage.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next//next 按钮点击事件
            -> {
                val btnText = requireView().findViewById<Button>(R.id.btn_next).text
                if (btnText == "CHECK") {
                    // A false return means a recording has no URL yet; the learner taps CHECK
                    // again once the upload is done.
                    if (!generateResult())
                        return
                    if (isTest) {
                        // Disabled so a second tap cannot start another upload; uploadOssFailed
                        // enables it again.
                        requireView().findViewById<Button>(R.id.btn_next).isEnabled = false
                        uploadResultToOss(sceneData)
                        return
                    }
                    val json = Gson().toJson(sceneData)
                    // The elvis return stops the click when there is no context, so the result
                    // screen does not open.
                    startActivityForResult(SceneResultActivity.createIntent(mContext ?: return, json),
                            REQUEST_CODE_SHOW_RESULT)
                } else if (isEnterNextScene) {
                    enterNextScene()
                } else
                    next()
            }
            R.id.img_btn_recording_again//录音按钮点击事件
            -> startRecording()
            R.id.img_btn_play_me//个人录音按钮点击事件
            -> playAudio(mNowRecordFile)
            // Tapping the recording view stops the recording; the scoring callback then delivers
            // onEnd and onRecordEnd.
            R.id.record_view -> VoiceScoreTool.getInstance().stopRecord(1000)
            else -> {
            }
        }
    }

    /**
     * 结束录音
     */
    internal fun stopRecording() {
        // The isRecording guard makes repeat calls do nothing. After a recording the view switches
        // to the layout with the replay and re-record buttons.
        if (isRecording) {
            //停止录音动画
            requireView().findViewById<RecordingView>(R.id.record_view).stop()
            isRecording = false
            requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.sound_mGif).visibility = View.GONE
            ImageLoader.clear(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif1))
            ImageLoader.clear(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif))
            requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.VISIBLE
        }
    }

    /**
     * 下一题，可以循环播放
     */
    fun next() {
        // Cancelling the timer stops a running countdown from calling next() a second time.
        timer?.cancel()
        stopPlayAudio()
        requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility = View.GONE
        // fangyinNumber counts playback passes. A call with 1 plays pass one and a call with 2
        // plays pass two. A call with 3 resets it to 1 and starts recording, so every question
        // gets two playbacks before its recording.
        if (fangyinNumber > 2) {
            fangyinNumber = 1
            startRecording()
        } else {
            requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_voice_times).text = "第${fangyinNumber}遍放音"
            fangyinNumber++
            playAudio(mData!!.dataArr?.get(currPosition - 1)!!.audioStems)
        }
    }

    private var timer: CountDownTimer? = null

    /**
     * 进入下一个场景 题干
     */
    private fun enterNextScene() {
        // Clearing the flag makes Next taps during this question call next() instead of skipping
        // to the next question.
        isEnterNextScene = false
        currPosition = currPosition + 1
        stopPlayAudio()
        //第几题
        requireView().findViewById<TextView>(R.id.txt_question_number).text = "问题" + getNumberChinese(currPosition - 1)
        requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_tips).let {
            if (it.visibility == View.VISIBLE)
                it.visibility = View.GONE
        }
        requireView().findViewById<RelativeLayout>(R.id.layout_content).let {
            if (it.visibility != View.VISIBLE)
                it.visibility = View.VISIBLE
        }
        requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility = View.VISIBLE
        //图片
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(mContext, 2)
        // A new adapter is built for each question, holding that question's images in a two-column
        // grid.
        adapter = WendaImgRecyclerViewAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setData(mData!!.dataArr!![currPosition - 1].imageArr)

        //保存当前应该读的音频
        val arrayList = mData!!.dataArr?.get(currPosition - 1)?.reference
        val voiceCount = arrayList?.size ?: 0
        val builder = StringBuilder()
        // Reference answers are joined with " | ", so answers A and B give "A | B". startRecording
        // passes this text to the scorer.
        for (j in 0 until voiceCount) {
            builder.append(arrayList?.get(j)?.answer)
            if (j != voiceCount - 1) {
                builder.append(" | ")
            }
        }
        mNowVoiceText = builder.toString()

        // Counts down readyTime seconds with one-second ticks; for example, 9400 ms left shows as
        // 9.
        timer = object : CountDownTimer(readyTime.toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                if (millisUntilFinished == 1000L) {
                    requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.mTextTime).text = (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                //这个时候开始
                requireView().findViewById<RelativeLayout>(R.id.layout_count_down).visibility = View.GONE
                // Runs the first stage of next(), which is playback pass one.
                next()
            }
        }.also {
            it.start()
        }
    }

    /**
     * True before the first question and after each scored recording; enterNextScene sets it to
     * false.
     */
    private var isEnterNextScene: Boolean = true


    /**
     * 开始录音
     */
    private fun startRecording() {
        // Playback is stopped before the early return, so a tap during a recording still silences
        // any audio.
        stopPlayAudio()
        if (isRecording) {
            return
        }
        // Cancelling the timer stops a pending onFinish from calling next() once the recording has
        // started.
        timer?.cancel()

        requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layout_my_audio).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_voice_times).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_next).visibility = View.GONE
        // The button is hidden and reset to NEXT here; onEnd shows it again with NEXT or CHECK.
        requireView().findViewById<Button>(R.id.btn_next).text = "NEXT"
        requireView().findViewById<TextView>(R.id.mText_Tips).text = "点击按钮，结束录音"
        requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.sound_mGif).visibility = View.VISIBLE
        ImageLoader.loadGif(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif1), R.drawable.git_wight)
        ImageLoader.loadGif(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif), R.drawable.git_wight)
        isRecording = true
        //最长录音时间
        val recordTime = try {
            // The maximum recording time is given in seconds: "30" gives 30000 ms, and a null or
            // non-numeric value falls back to 10 seconds.
            mData?.readingTime?.toDouble()?.toInt() ?: 10
        } catch (e: NumberFormatException) {
            10
        }
        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.CORE_TYPE_EN_SENT_REC, mNowVoiceText,
                mContext!!, true, 1000L * recordTime)
        requireView().findViewById<RelativeLayout>(R.id.layout_start_recording).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer stops later ticks from calling requireView, which throws once the
        // view is destroyed.
        timer?.cancel()
    }

    /**
     * Zero-based positions 0 to 4 map to Chinese numerals; later positions show as one-based
     * digits, so position 5 gives "6".
     */
    private fun getNumberChinese(position: Int): String {
        return when (position) {
            0 -> "一"
            1 -> "二"
            2 -> "三"
            3 -> "四"
            4 -> "五"
            else -> (position + 1).toString()
        }
    }


    /**
     * 结束场景，显示场景结果
     * @return 生成数据的结果 成功true
     */
    private fun generateResult(): Boolean {
        // Rebuilds the scene from mData on every call, so a retried CHECK starts from fresh
        // objects.
        val originData = mData ?: return false
        val dataAttrs = ArrayList<DataAttr>()
        originData.dataArr?.forEach {
            val references = ArrayList<Reference>()
            it.reference?.forEach { ref ->
                references.add(Reference(ref.audio, ref.answer))
            }
            dataAttrs.add(DataAttr(it.audioStems, it.readingTime, it.originalText, references, null, null, null))
        }
        sceneData = SceneQuestion(originData.stems, originData.stemsAudio, originData.source, originData.title, originData.titleReadTime, originData.readingTime, originData.number, dataAttrs, subjectType, 0)
        if (null != sceneData!!.dataArr) {
            var allOverall = 0
            score = 0
            for (i in 0 until allQuestion) {
                if (isHomework || isTest) {
                    // In homework or test mode a recording with no URL yet triggers another upload
                    // and aborts. Every question therefore needs its URL before the result is
                    // built.
                    val url = mAudioUrlMap[mLocalAudioPath.get(i)]
                    if (TextUtils.isEmpty(url)) {
                        uploadAudioFile(mLocalAudioPath[i], practiceId)
                        showToast("录音正在上传，请稍等。。。")
                        return false
                    }
                    sceneData!!.dataArr?.get(i)?.userAnswerAudio = url
                } else
                    sceneData!!.dataArr?.get(i)?.userAnswerAudio = mLocalAudioPath[i]
                sceneData!!.dataArr?.get(i)?.userAnswerScore = try {
                    // A question without detailed scores adds 0 to the total but still counts in
                    // the average below.
                    allOverall += userAnswerList?.get(i)?.overall ?: 0
                    userAnswerList?.get(i)
                } catch (e: IndexOutOfBoundsException) {
                    null
                }
                sceneData!!.dataArr?.get(i)?.score = mScoreMap[i]
                // score is reset before this loop, so each call sums the stored scores afresh.
                score += formatScore(mScoreMap[i])
            }
            // Both divisions are integer divisions. For example, 240 over 3 questions gives 80,
            // and a score total of 250 over 3 questions gives 83.
            sceneData!!.allOverall = allOverall / allQuestion
            score /= allQuestion
        }
        return true
    }

    /**
     * Keyed by local path so generateResult can look up the URL for each question's recording.
     */
    override fun uploadAudioSuccess(audioLocalPath: String, audioUrl: String) {
        mAudioUrlMap[audioLocalPath] = audioUrl
    }

    override fun uploadOssSuccess(result: String?) {
        // In test mode the averaged score from generateResult goes to the host activity when it is
        // a TestWorkActivity.
        if (isTest) {
            (activity as? TestWorkActivity)?.saveCurrentAndShowNext(result, score)
            return
        }

        // Elapsed whole seconds since startTime: 95400 ms gives 95.
        val now = System.currentTimeMillis()
        val scoreList = ArrayList<String>()
        // Reads scores by key from 0 to size minus one, which matches the zero-based question keys
        // written in onEnd.
        for (index in 0 until mScoreMap.size()) {
            scoreList.add(mScoreMap[index])
        }
        val practiceResult = PracticeResult((now - startTime) / 1000,
                scoreList, scoreList, null, mutableListOf(practiceId ?: ""),
                result)
        completeListener?.onComplete(practiceResult, sceneData?.allOverall ?: 0)
    }

    override fun uploadOssFailed(message: String) {
        // Enables the button again after a failed upload so CHECK can be retried.
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed return from the result screen completes the exercise: homework uploads
        // the scene first, and other modes complete with a null result.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SHOW_RESULT) {
            if (isHomework) {
                uploadResultToOss(sceneData)
            } else {
                uploadOssSuccess(null)
            }
        }
    }

    companion object {
        /**
         * Request code that marks the result-screen launch in onActivityResult.
         */
        const val REQUEST_CODE_SHOW_RESULT = 0x401
    }

    /**
     * Reports no partial progress; a result is only produced once all questions are checked.
     */
    override fun getPracticeResultProgress(): PracticeResult? = null
}
