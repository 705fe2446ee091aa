/*
 * Shows a reading passage, plays its model audio, records the learner reading it aloud, scores the
 * recording, and reports the result. setData must run before initView: initView renders the text
 * from textReading, installs this fragment's callbacks on the shared VoicePlayerTool and
 * VoiceScoreTool singletons, and starts playback. When scoring ends, the score callback stores the
 * score and the recording path, colours the passage by each scored word, and saves a
 * UserAnswerScoreSpan on textReading; for homework it also uploads the audio. The finish button,
 * or saveSentenceAndFinish, leads to uploadOssSuccess, which builds the PracticeResult for
 * completeListener. A sentence mode hosts Part22EssayFragment in a child container, and onConfirm
 * restores the passage view and re-installs this fragment's callbacks.
 */
package student.lesson.v2.learn.practice.fragment.spoken

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem
import lib.student.beans.question.essay.RefText
import lib.student.beans.question.essay.UserAnswerScoreSpan
import lib.student.beans.question.neworiental.TextReading
import lib.student.view.RecordingView
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.PREDResponse

import student.lesson.R
import student.lesson.activities.LearnDetailActivity
import student.lesson.improve.dialog.LearnExitConfirmDialog
import student.lesson.question.getChivoxScoreContent
import student.lesson.question.handleContent
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.listener.OnBackPressListener
import student.lesson.v2.learn.practice.bean.LearnPracticeResponse
import student.lesson.v2.learn.practice.fragment.essay.Part22EssayFragment

import util.NewOrientalUtil

/**
 * Acts as the click listener for every control, as the exit dialog's confirm listener, and as the
 * back-press handler that keeps the sentence mode open until the user confirms.
 */
class Part22Fragment :AbstractSpokenFragment(),View.OnClickListener,
    LearnExitConfirmDialog.OnConfirmListener,OnBackPressListener{
    private var data: LearnPracticeResponse? = null
    private var textReading: TextReading? = null
    /**
     * toMutableList builds a new list but keeps the same item objects as data, so the resets in
     * the sentence-repeat branch also change data's items.
     */
    private var dialogReadingList:MutableList<EssayRepeatItem>? = null
    //是否正在录音
    private var isRecording = false
    //录音结束loading动画
    private var recordLoadingAnimator: ObjectAnimator? = null
    //用户录音路径
    private var userAudioPath:String? = null
    //是否点击播放自己读音，默认播放模板音频
    private var isPlayMe:Boolean = false
    /**
     * The text shown in txt_content. The score callback adds colour spans to it in place. It is
     * null when the passage text is null.
     */
    private var contentSpanBuilder: SpannableStringBuilder? = null
    private var voiceCallback: VoicePlayerTool.OnPlayCallBack? = null
    /**
     * Holds the last recording score. In uploadOssSuccess it is replaced by the average with
     * sentenceScore when both modules were done.
     */
    private var score: Int = 0
    /**
     * Set to false by scoreCallback.onStart and back to true only in onEnd or onRecordMarkError.
     * While it is false, the recording view refuses a new recording.
     */
    private var isReturnResult = true
    /**
     * The text sent for scoring. It stays empty until initView sets it, directly or through
     * getContentSpannable.
     */
    private var lanvatiaScoreText:String = ""
    /**
     * Set only by saveSentenceAndFinish, and used only when userAnswerTwoModule is 1.
     */
    private var sentenceScore:Int = 0
    /**
     * Assigned in initListener. onDestroy checks isInitialized because the fragment can be
     * destroyed before initView runs.
     */
    private lateinit var scoreCallback: VoiceScoreTool.OnCallBack
    /**
     * Must be called before initView, because initView only reads textReading. currPracticeId
     * falls back to 0 when there is no practice id.
     */
    fun setData(data: LearnPracticeResponse?){
        this.data = data
        textReading = data?.textReading
        dialogReadingList = data?.dialogReadingList?.toMutableList()
        currPracticeId = this.data?.textReading?.practiceId?:0

    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_szxdf_text_reading
    }

    override fun initView() {
        textReading?.let {
                // Subject type 117 is a dialogue of "speaker:text" segments split by "@".
                // getContentSpannable colours the speakers and also sets lanvatiaScoreText.
                if (it.subjectType == 117) {
                    contentSpanBuilder = getContentSpannable(it.text)
                    requireView().findViewById<TextView>(R.id.txt_content)
                        .text = contentSpanBuilder
                } else {
                    val content =
                        it.text?.let { text -> handleContent(text) }?.let { it1 -> handleSpecialSymbolToSpan(it1) }
                    contentSpanBuilder = SpannableStringBuilder(content)
                    requireView().findViewById<TextView>(R.id.txt_content)
                        .text = content
                    // The scoring text is read back from the TextView, so its character offsets
                    // match the displayed content that the score spans are later placed on.
                    lanvatiaScoreText =
                        requireView().findViewById<TextView>(R.id.txt_content).text.toString()
                }
                requireView().findViewById<TextView>(R.id.txt_subtitle).text = "课文跟读"

        }
        initListener()
        val imgBtnPlay = requireView().findViewById<ImageButton>(R.id.img_btn_play)
        //设置动画停止时图片状态
        (imgBtnPlay.drawable as AnimationDrawable).selectDrawable(2)
        val recordingView = requireView().findViewById<RecordingView>(R.id.recording_view)
        // Recording stays off until playback finishes; voiceCallback.onEnd is where it is enabled
        // again.
        recordingView.isEnabled = false
        //自动播放
        playAudio(textReading?.audio)
    }

    /**
     * Registers click listeners on seven views and builds both callbacks. It then installs them on
     * the singletons, replacing whatever callbacks they held before.
     */
    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_play_me).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_finish).setOnClickListener(this)
        requireView().findViewById<RecordingView>(R.id.recording_view).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_sentence_repeat).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_speed).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_close).setOnClickListener(this)
        voiceCallback = object : VoicePlayerTool.OnPlayCallBack {
            override fun onErr(hint: String) {
                super.onErr(hint)
            }

            override fun onPause(seconds: Int) {
                super.onPause(seconds)
            }

            // The play button animates only for the model audio, not when the learner's own
            // recording plays. Recording is disabled during any playback.
            override fun onStart(voiceDuration4NS: Int) {
                val imgBtnPlay = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                if(!isPlayMe){
                    val animationDrawable = (imgBtnPlay.drawable as AnimationDrawable)
                    animationDrawable.selectDrawable(1)
                    animationDrawable.start()
                }

                val recordingView = requireView().findViewById<RecordingView>(R.id.recording_view)
                recordingView.isEnabled = false
            }

            override fun updateProgress(mseconds: Int) {
                super.updateProgress(mseconds)
            }

            // The mirror of onStart: it stops the model-audio animation and enables recording
            // again once playback ends.
            override fun onEnd() {
                if(!isPlayMe){
                    val imgBtnPlay = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                    val animationDrawable = (imgBtnPlay.drawable as AnimationDrawable)
                    animationDrawable.stop()
                    animationDrawable.selectDrawable(0)
                }


                val recordingView = requireView().findViewById<RecordingView>(R.id.recording_view)
                recordingView.isEnabled = true
            }
        }
        scoreCallback = object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                isReturnResult = false
                startRecordingUI(voiceDuration4NS)
            }

            // Runs when a score arrives. It restores the controls that startRecordingUI hid,
            // cancels the spinner (cancel also fires onAnimationEnd, which restores the scoring
            // text and the play button), and shows the stars.
            override fun onEnd(score: String, filePath: String) {
                isRecording = false
                this@Part22Fragment.score = Integer.parseInt(score)
                userAudioPath = filePath
                recordLoadingAnimator?.cancel()
                requireView().findViewById<RecordingView>(R.id.recording_view).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_record_end_loading).visibility =
                    View.GONE
                requireView().findViewById<ImageButton>(R.id.img_btn_play_me).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.layout_button).visibility =
                    View.VISIBLE
                showScore(Integer.parseInt(score))
                isReturnResult = true

                // For homework the recording is uploaded. uploadAudioSuccess then stores the
                // returned URL, which the finish button requires.
                if (isHomework()) {
                    uploadAudioFile(filePath, textReading?.practiceId?.toString() ?: "")
                }

                // The per-word details come from LanvatiaTool's dataInfo JSON. If the JSON is
                // malformed, predResponse stays null, so no spans are added and no userAnswerScore
                // is saved.
                var predResponse: PREDResponse? = null
                try {
                    val gson = Gson()
                    predResponse = gson.fromJson<PREDResponse>(
                        LanvatiaTool.getInstance().dataInfo,
                        PREDResponse::class.java
                    )
                } catch (e: JsonSyntaxException) {
                }

                /**
                 * 位置信息数组需要保存在本地，作为用户原文答案传给后端
                 */
                val details = predResponse?.result?.details
                val userInputTextSpanBuilder = StringBuilder()
                // Spans are put on contentSpanBuilder in place. For subject type 117 its offsets
                // must match lanvatiaScoreText, which is why speaker names there are padded with
                // spaces of equal length.
                contentSpanBuilder?.let { content ->
                    details?.forEachIndexed { index, it ->
                        //chivox的endindex包含目标语句最后一个字符，setSpan的endIndex是不包含的，所以此处需要+1
                        val endIndex: Int =
                            if (it.endindex + 1 > content.length) content.length else it.endindex + 1
                        // Words scored under 50 turn red and their positions are recorded. Words
                        // scored 50 or above get a black span and are not recorded.
                        if (it.score < 50) {
                            content.setSpan(
                                ForegroundColorSpan(Color.parseColor("#E72C27")),
                                it.beginindex,
                                endIndex,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )

                            // The raw Lanvatia endindex is stored here, not the +1 endIndex used for
                            // the span.
                            userInputTextSpanBuilder.append(it.beginindex)
                                .append(" ")
                                .append(it.endindex)
                            if (index != (details.size - 1)) {
                                userInputTextSpanBuilder.append(",")
                            }
                        } else if (it.score >= 50) {
                            content.setSpan(
                                ForegroundColorSpan(Color.parseColor("#000000")),
                                it.beginindex,
                                endIndex,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }

                }
                // The builder is set on the TextView again so that the newly added spans are
                // drawn.
                requireView().findViewById<TextView>(R.id.txt_content)
                    .setText(contentSpanBuilder)
                predResponse?.let { predResponse ->
                    predResponse.result?.let {
                        // The result scores, the position string and the reference text are
                        // bundled and stored on textReading. Its audioUrl is filled in later by
                        // uploadAudioSuccess.
                        val userAnswerScore = UserAnswerScoreSpan(predResponse.tokenId,
                            it.rhythm,
                            it.fluency, it.integrity, it.accuracy,
                            it.overall,
                            userInputTextSpanBuilder.toString(),
                            RefText(predResponse.refText?.lm), null)
                        textReading?.userAnswerScore = userAnswerScore
                    }
                }

            }


            override fun onPause() {
                super.onPause()
            }

            // Recording has stopped but the score is still pending, so the spinner replaces the
            // recording view.
            override fun onRecordEnd() {
                stopRecordingUI()
                isRecording = false
            }

            override fun onRecordMarkError(hint: String) {
                super.onRecordMarkError(hint)
                showToast("打分失败")
                // After a scoring failure a new recording is allowed again. The spinner started in
                // stopRecordingUI is cancelled and the recording view is shown again.
                recordLoadingAnimator?.cancel()
                requireView().findViewById<RecordingView>(R.id.recording_view).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_record_end_loading).visibility =
                    View.GONE
                isReturnResult = true
            }

            override fun onEnd2(filePath: String) {}
        }

        // From here on, this fragment receives every player and scoring event until some other
        // code replaces these callbacks.
        VoiceScoreTool.getInstance().setOnCallBack(scoreCallback)
        VoicePlayerTool.getInstance().setOnPlayCallBack(voiceCallback!!)
    }
    override fun uploadOssFailed(failed: String?) {
        showToast("提交失败")
    }

    /**
     * Example: score 81 with sentenceScore 60 and userAnswerTwoModule 1 gives (81+60)/2 = 70 by
     * integer division. The score field itself is overwritten with 70, and that value goes to
     * onComplete.
     */
    override fun uploadOssSuccess(finalOSSKey: String?) {
        val scores = ArrayList<String>()
        val userAnswerAudio = ArrayList<String>()
        val practiceIds = ArrayList<String>()
        if(data?.userAnswerTwoModule == 1 ){
            score = (score + sentenceScore)/2
            scores.add(score.toString())
        }else{
            scores.add(score.toString())
        }

        // When no audio URL was stored, "," is sent in its place.
        userAnswerAudio.add(textReading?.userAnswerAudio?:",")
        practiceIds.add(textReading?.practiceId?.toString()?:"")
        // Seconds elapsed since the base class's startTime.
        val progress =
            (System.currentTimeMillis() - startTime) / 1000
        val practiceResult =
            PracticeResult(progress, null, scores, userAnswerAudio, practiceIds, finalOSSKey)
        completeListener?.onComplete(practiceResult, score)
    }

    override fun uploadAudioSuccess(localPath: String, audioUrl: String) {
        textReading?.userAnswerAudio = audioUrl
        textReading?.userAnswerScore?.audioUrl = audioUrl
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_btn_play ->{
                // The same button toggles playback: it stops audio if anything is playing,
                // otherwise it plays the model audio.
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    stopPlayAudio()
                } else {
                    isPlayMe = false
                    playAudio(textReading?.audio)
                }
            }

            R.id.img_btn_play_me ->{
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    stopPlayAudio()
                } else {
                    isPlayMe = true
                    // userAudioPath is set only in scoreCallback.onEnd, which is also where this
                    // class makes the button visible.
                    playAudio(userAudioPath)
                }

            }

            R.id.btn_finish ->{
                stopPlayAudio()
                // Homework cannot finish until uploadAudioSuccess has stored an audio URL; without
                // one, the learner is asked to read again. Otherwise the result is reported
                // directly without any upload.
                if(isHomework()){
                    if (data?.textReading?.userAnswerAudio.isNullOrEmpty()) {
                        showToast("请重新进行跟读")
                        return
                    }
                    uploadResultToOss(data)
                }else{
                    uploadOssSuccess(null)
                }
            }
            R.id.img_close -> {
                // A visible child container means sentence mode, which asks for confirmation
                // first. Otherwise LearnDetailActivity handles back itself, and any other activity
                // is finished.
                if(requireView().findViewById<FrameLayout>(R.id.fragment_container).visibility == View.VISIBLE){
                    LearnExitConfirmDialog.show(childFragmentManager,"",this)
                }else{
                    //关闭界面
                    activity?.let {
                        if(it is LearnDetailActivity){
                            it.onBackPressed()
                        }else{
                            it.finish()
                        }

                    }
                }

            }

            R.id.recording_view ->{
                // Playback is stopped first, so recording never overlaps audio.
                stopPlayAudio()
                if (isRecording) {
                    // The recording view's animation stops only when the tool reports that the
                    // recording actually stopped.
                    if (VoiceScoreTool.getInstance().stopRecord(1000)) {
                        requireView().findViewById<RecordingView>(R.id.recording_view).stop()
                    }
                } else {
                    if(isReturnResult){
                        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_PRED_SKEGN,
                            getChivoxScoreContent(lanvatiaScoreText),
                            mContext!!)
                        // isRecording is set as soon as recording is requested, before
                        // scoreCallback.onStart arrives, so a second tap goes to the stop branch.
                        isRecording = true

                    }else{
                        showToast("正在打分，请稍等")
                    }
                }
            }

            R.id.btn_sentence_repeat ->{
                dialogReadingList?.let { list ->
                    if(list.size > 0){
                        stopPlayAudio()
                        val fragment = Part22EssayFragment()
                        dialogReadingList?.let {
                            // Each item's open state, sentence span and voice file are cleared, so
                            // the child fragment starts with no earlier sentence results.
                            it.forEach{
                                it.isOpen = false
                                it.sentenceSpan = null
                                it.voiceFile = ""
                            }
                        }
                        fragment.setData(ArrayList(dialogReadingList ?: ArrayList()))
                        val bundle = Bundle()
                        bundle.putParcelable("practiceArguments",practiceArguments)
                        fragment.arguments = bundle
                        val transaction = childFragmentManager.beginTransaction()
                        transaction.replace(R.id.fragment_container,fragment)
                        // The passage layout is swapped for the child container only after the
                        // transaction has committed. onConfirm reverses this swap.
                        transaction.runOnCommit {
                            requireView().findViewById<TextView>(R.id.txt_subtitle).text = "句子跟读"
                            requireView().findViewById<ConstraintLayout>(R.id.layout_essay_repeat).visibility = View.GONE
                            requireView().findViewById<FrameLayout>(R.id.fragment_container).visibility = View.VISIBLE
                        }
                        transaction.commit()
                    }else{
                        Toast.makeText(context,"暂无句子跟读",Toast.LENGTH_SHORT).show()
                    }
                }
        }
            R.id.img_btn_speed -> {
                // The button's selected state toggles between 0.6x and normal speed. onDestroyView
                // resets the speed to 1.0.
                if(Build.VERSION.SDK_INT >= 23){
                    //播放速度的实现只适用于安卓版本大于6.0的版本
                    requireView().findViewById<ImageButton>(R.id.img_btn_speed).isSelected =  !requireView().findViewById<ImageButton>(R.id.img_btn_speed).isSelected
                    VoicePlayerTool.getInstance().setSpeed(if(requireView().findViewById<ImageButton>(R.id.img_btn_speed).isSelected) 0.6f else 1f)
                }else{
                    showToast("安卓系统必须大于6.0才支持哦")
                }
            }
        }

    }

    /**
     * Lights the stars according to the level from NewOrientalUtil. For example, level 2 selects
     * the first two stars and clears the third.
     */
    private fun showScore(score:Int){
        val level = NewOrientalUtil.getStarNumByScore(score)
        requireView().findViewById<LinearLayout>(R.id.layout_star).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_my_voice_star_one).isSelected =
            level > 0
        requireView().findViewById<ImageView>(R.id.img_my_voice_star_two).isSelected = level > 1
        requireView().findViewById<ImageView>(R.id.img_my_voice_star_three).isSelected =level > 2
    }


    /**
     * Hides the recording GIFs and shows a rotating loading image in place of the recording view
     * while the score is computed.
     */
    private fun stopRecordingUI(){
        requireView().findViewById<ImageView>(R.id.img_recording_right).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_recording_start).visibility = View.GONE

        ImageLoader.clear(mContext, requireView().findViewById(R.id.img_recording_right))
        ImageLoader.clear(mContext, requireView().findViewById(R.id.img_recording_start))
        requireView().findViewById<TextView>(R.id.txt_click_recording_tips).text = getString(R.string.sl_click_button_start_recording_tips)
        requireView().findViewById<ImageView>(R.id.img_record_end_loading).visibility = View.VISIBLE
        requireView().findViewById<RecordingView>(R.id.recording_view).visibility = View.GONE
        // The animator is created once and reused. If it is already running, it is not restarted.
        if (recordLoadingAnimator != null) {
            if (!recordLoadingAnimator!!.isRunning) {
                recordLoadingAnimator!!.start()
            }
        } else {

            recordLoadingAnimator = ObjectAnimator.ofFloat(
                requireView().findViewById<ImageView>(R.id.img_record_end_loading),
                "rotation",
                0f,
                360f
            )
                .apply {
                    // It rotates 360 degrees every 1000 ms forever, so it only ends through
                    // cancel. Cancel still triggers onAnimationEnd, which restores the hidden
                    // views.
                    repeatCount = ObjectAnimator.INFINITE
                    duration = 1000
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            requireView().findViewById<TextView>(R.id.txt_scoring).visibility =
                                View.GONE
                            requireView().findViewById<ImageButton>(R.id.img_btn_play).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.txt_click_recording_tips).visibility =
                                View.VISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                            requireView().findViewById<TextView>(R.id.txt_scoring).visibility =
                                View.VISIBLE
                            requireView().findViewById<ImageButton>(R.id.img_btn_play).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.txt_click_recording_tips).visibility =
                                View.GONE
                        }

                    })
                }
            recordLoadingAnimator!!.start()
        }

        }


    /**
     * Hides the play buttons, stars and finish buttons, shows the recording GIFs, and starts the
     * RecordingView with the duration from the scoring tool.
     */
    private fun startRecordingUI(voiceDuration4Read: Long){
        requireView().findViewById<ImageButton>(R.id.img_btn_play).visibility = View.GONE
        requireView().findViewById<ImageButton>(R.id.img_btn_play_me).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_star).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.layout_button).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_click_recording_tips).text = getString(R.string.sl_click_button_finish_recording_tips)
        requireView().findViewById<ImageView>(R.id.img_recording_right).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_recording_start).visibility = View.VISIBLE
        ImageLoader.loadGif(mContext, requireView().findViewById(R.id.img_recording_right), R.drawable.git_wight)
        ImageLoader.loadGif(mContext, requireView().findViewById(R.id.img_recording_start), R.drawable.git_wight)
        requireView().findViewById<RecordingView>(R.id.recording_view).start(voiceDuration4Read)
    }

    /**
     * Also drops this page's player and scoring callbacks, so a late sound or score does not reach
     * the destroyed view.
     */
    override fun onDestroy() {
        stopPlayAudio()
        // The identity check removes a callback only if it is still this fragment's, so a callback
        // set by another page stays in place.
        if (VoicePlayerTool.getInstance().onPlayCallBack === voiceCallback) VoicePlayerTool.getInstance().onPlayCallBack = null
        if (::scoreCallback.isInitialized && VoiceScoreTool.getInstance().onCallBack === scoreCallback) VoiceScoreTool.getInstance().onCallBack = null
        super.onDestroy()
    }

    /**
     * 保存句子跟读
     */
    fun saveSentenceAndFinish(result: List<EssayRepeatItem>, score: Int) {
        // Sets userAnswerTwoModule to 1, so uploadOssSuccess averages this sentence score with the
        // passage score. Finishing then follows the same homework rule as the finish button.
        sentenceScore = score
        data?.dialogReadingList = result
        data?.userAnswerTwoModule = 1
        if(isHomework()){
            if (data?.textReading?.userAnswerAudio.isNullOrEmpty()) {
                showToast("请重新进行跟读")
                return
            }
            uploadResultToOss(data)
        }else{
            uploadOssSuccess(null)
        }
    }

    /**
     * Stops any active recording, returns from sentence mode to the passage, and re-installs this
     * fragment's callbacks on the singletons so its controls receive events again.
     */
    override fun onConfirm() {
        if (VoiceScoreTool.getInstance().isRecording) {
            VoiceScoreTool.getInstance().release()
            VoiceScoreTool.getInstance().stopRecord()
        }
        stopPlayAudio()
        requireView().findViewById<FrameLayout>(R.id.fragment_container).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.layout_essay_repeat).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txt_subtitle).text = "课文跟读"
        VoiceScoreTool.getInstance().setOnCallBack(scoreCallback)
        voiceCallback?.let { VoicePlayerTool.getInstance().setOnPlayCallBack(it) }
    }

    override fun onDestroyView() {
        VoicePlayerTool.getInstance().setSpeed(1.0f)
        // Cancelling here also triggers onAnimationEnd, which still uses requireView before the
        // view is torn down. The reference is cleared so the next spinner is built for the new
        // view.
        if (recordLoadingAnimator != null && recordLoadingAnimator!!.isRunning) {
            recordLoadingAnimator?.cancel()
            recordLoadingAnimator = null
        }
        super.onDestroyView()
    }

    /**
     * Returns true to consume the back press only in sentence mode, where the exit dialog is shown
     * instead.
     */
    override fun onBackPress(): Boolean {
        if(requireView().findViewById<FrameLayout>(R.id.fragment_container).visibility == View.VISIBLE){
            LearnExitConfirmDialog.show(childFragmentManager,"",this)
            return true
        }
        return false
    }

    /**
     * Example: "A:Hi@B:Yo" shows "A:" in the first colour and "B:" in the second, while the
     * scoring text becomes "  Hi\n  Yo\n". Colours cycle every four new speakers, so a fifth
     * speaker reuses the first colour.
     */
    private fun getContentSpannable(content: String?): SpannableStringBuilder? {
        if (content == null) return null
        val speakerStringIntArrayMap = ArrayMap<String, Int>()
        val contentList = content.split("@")
        val subject = SpannableStringBuilder()
        //用于语音打分的文本
        val lanvatiaScoreSB = StringBuilder()
        contentList.forEach {
            if (it.contains(":")) {
                // The split happens at the first colon, and the colon stays with the speaker name,
                // which is also the map key.
                val i = it.indexOf(":") + 1
                val speaker = it.substring(0, i)
                val text = it.substring(i, it.length)
                val spanSpeaker = SpannableString(speaker)
                if (!speakerStringIntArrayMap.containsKey(speaker)) {
                    val size = speakerStringIntArrayMap.size
                    val strEnd = when (size % 4) {
                        0 -> "#2ea2fe"
                        1 -> "#ffa70e"
                        2 -> "#49e392"
                        3 -> "#a365f2"
                        else -> "#2ea2fe"
                    }
                    speakerStringIntArrayMap[speaker] = Color.parseColor(strEnd)
                }

                spanSpeaker.setSpan(
                    ForegroundColorSpan(
                        speakerStringIntArrayMap[speaker] ?: Color.parseColor(
                            "#333333"
                        )
                    ), 0, speaker.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                //把人名添加进来
                subject.append(spanSpeaker)
                if (!TextUtils.isEmpty(text)) {
                    subject.append(handleSpecialSymbolToSpan(text) ?: "")
                }
                //chivox打分文本把人名替换为等长的空格
                lanvatiaScoreSB.append(speaker.replace(".".toRegex(), " "))
                lanvatiaScoreSB.append(text)
            } else {
                // A segment without a colon is added as plain text, both to the display and to the
                // scoring text.
                handleSpecialSymbolToSpan(it)?.let { span -> subject.append(span) }

                lanvatiaScoreSB.append(it)
            }
            // Both builders end every segment with a newline, which keeps their lengths in step.
            subject.append("\n")
            lanvatiaScoreSB.append("\n")
        }

        lanvatiaScoreText = lanvatiaScoreSB.toString()
        return subject
    }

}
