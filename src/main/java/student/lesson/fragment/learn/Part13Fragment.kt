/*
 * Runs a record-and-score drill over mData one item at a time. nextData shows the item at
 * mNowStep, plays its reference audio and advances mNowStep, so afterwards mNowStep is the 1-based
 * number of the item on screen. The learner records through VoiceScoreTool, and ScoreCallBack
 * fills mNowScore and mNowRecordFile. The Next button or a fast left swipe then hands the file to
 * mCallBack, and uploadAudio stores the path by step and calls nextData again. The flags
 * mIsPlaying, mIsRecordPlaying and startRecording gate every action, and paths and scores are
 * saved and restored under keys built from currentKey.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.imageloader.ImageLoader
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.beans.Part13Bean
import student.lesson.beans.SubjectResultBean
import student.lesson.utils.ButtonUtilTalk
import student.lesson.view.VoiceProgressView

class Part13Fragment :
    BaseLearnFragment<Part13Bean>(),
    View.OnClickListener,
    VoiceProgressView.OnEndCallBack,View.OnTouchListener{
    /**
     * True between the first and second tap on the record button; ScoreCallBack also clears it
     * when a score arrives.
     */
    internal var startRecording = false
    private var mIsPlaying = false
    /**
     * Set while the learner's own recording plays, so the player callbacks drive the headphone
     * animation instead of the play animation.
     */
    private var mIsRecordPlaying = false
    private var mIsEnd = false
    private var mVoicePlayAnim: AnimationDrawable? = null
    private var mVoiceHeadphAnim: AnimationDrawable? = null
    /**
     * Stays false until the first recording starts, so VoiceProgressView end events before that
     * are ignored.
     */
    private var mViewLoadFlag = false
    private var mIsFirstPlaying = true//是否是第一次播放
    /**
     * Starts at mCurrentIndex and is incremented by nextData after it loads an item; it doubles as
     * the upload tag and the mAudioMap key, so keys run from 1.
     */
    private var mNowStep = 0//当前第几个小标
    private var mNowVoiceText = ""
    private var mNowVoiceUrl = ""
    /**
     * Path of the latest scored recording; while it is empty the current item cannot be submitted.
     */
    internal var mNowRecordFile = ""
    private var mScoreList = ArrayList<String>()
    /**
     * Uploaded recording paths keyed by 1-based step number.
     */
    private var mAudioMap = HashMap<Int, String>()
    private var mNowPracticeId = ""
    internal var mNowScore = ""
    /**
     * Number of consecutive scores below 40, counted in ScoreCallBack and reset whenever the
     * learner tries to move on.
     */
    internal var count = 0
    /**
     * JvmName renames the generated setter so it does not clash on the JVM with the explicit
     * setType(Int) below.
     */
    @set:JvmName("typeValue")
    var type = 0
    fun setType(type: Int) { this.type = type }
    internal var num = 0
    internal var mIsRecording = false
    /**
     * Inclusive bounds of the random encouragement score; with 85 and 75 it falls in 75..85.
     */
    var max = 85 //保存最大值和最小值
    var min = 75
    /**
     * x and currTime hold the position and time of the last ACTION_DOWN, for swipe detection.
     */
    private var x = 0f
    private var currTime = 0L
    private var isdraw = false

    override fun getLayoutID(): Int = R.layout.sl_fragment_part_13

    /**
     * Both buttons get their animated drawables here and are parked on frame 0; the player
     * callbacks later start and stop these same AnimationDrawable instances.
     */
    override fun setupViews(view: View) {
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlVoiceRecord).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlVoiceListen).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivNext).setOnClickListener(this)
        requireView().findViewById<VoiceProgressView>(R.id.vpvRecord).setOnEndCallBack(this)
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.item_btn_play)
        mVoicePlayAnim = requireView().findViewById<ImageView>(R.id.ivVoicePlay).drawable as AnimationDrawable
        mVoicePlayAnim?.stop()
        mVoicePlayAnim?.selectDrawable(0)
        requireView().findViewById<ImageView>(R.id.ivVoiceListen).setImageResource(R.drawable.item_btn_headph)
        mVoiceHeadphAnim = requireView().findViewById<ImageView>(R.id.ivVoiceListen).drawable as AnimationDrawable
        mVoiceHeadphAnim?.stop()
        mVoiceHeadphAnim?.selectDrawable(0)
    }

    override fun updateSubjectData() {
        // The player and score callbacks are registered before nextData starts the first playback,
        // so that automatic playback already reports to them.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                // Recording is shown as unavailable for as long as any audio plays.
                requireView().findViewById<ImageView>(R.id.ivVoiceRecord).setImageResource(R.drawable.sl_voice_record_unenabled)
                if (mIsRecordPlaying) {
                    mVoiceHeadphAnim?.start()
                    // Swipe navigation is detached while the learner's own recording plays.
                    requireView().findViewById<LinearLayout>(R.id.part13_fragment).setOnTouchListener(null)
                } else {
                    mVoicePlayAnim?.start()
                    requireView().findViewById<ImageView>(R.id.ivVoicePlay).isEnabled = true
                }
            }
            override fun onErr(hint: String) {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                }
            }
            override fun onEnd() {
                // Reattaches swipe handling after every playback, including the automatic one for
                // each item; this is where the swipe listener is first attached.
                requireView().findViewById<LinearLayout>(R.id.part13_fragment).setOnTouchListener(this@Part13Fragment)
                requireView().findViewById<ImageView>(R.id.ivVoiceRecord).setImageResource(R.drawable.sl_enabled_voice_record)
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                    mVoiceHeadphAnim?.stop()
                    mVoiceHeadphAnim?.selectDrawable(0)
                } else {
                    mVoicePlayAnim?.stop()
                    mVoicePlayAnim?.selectDrawable(0)
                    /** 如果是第一次自動播放 就不需要resume */
                    if (mIsFirstPlaying) {
                        mIsFirstPlaying = false
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivVoicePlay).isEnabled = true
                    }
                }
            }
        })
        VoiceScoreTool.getInstance().setOnCallBack( ScoreCallBack(this))
        mNowStep = mCurrentIndex
        mIsEnd = false
        mScoreList.clear()
        mAudioMap.clear()
        // Restores saved progress by re-keying the stored audio list from 1 in order, which
        // matches the step numbering. Any failure, such as a missing score list when audios exist,
        // deletes all four progress keys and continues with empty state.
        try{
            if (progressSp!!.getDailyDate(currentKey+"_audios")!=null) {
                val audios = progressSp!!.getDailyDate(currentKey+"_audios")!!
                mScoreList = progressSp!!.getDailyDate(currentKey+"_score")!!
                for (i in 0 until audios.size) {
                    mAudioMap[i + 1] = audios[i]
                }
            }
        }catch (e:Exception){
            progressSp!!.removeKeyDaily(currentKey)
            progressSp!!.removeKeyDaily(currentKey+"_id")
            progressSp!!.removeKeyDaily(currentKey+"_audios")
            progressSp!!.removeKeyDaily(currentKey+"_score")
        }
        nextData()
    }

    override fun setSaveProgress(key: String) {
        super.setSaveProgress(key)
        val audios = ArrayList<String>()
        // Only steps 1..mNowStep are collected, and missing or empty paths are skipped, so the
        // list is compacted. For example, paths for steps 1 and 3 alone are saved as two entries
        // and restore as steps 1 and 2.
        if (1 <= mNowStep)
            for (i in 1..mNowStep) {
                mAudioMap[i]?.let { if (!TextUtils.isEmpty(it)) audios.add(it) }
            }
        progressSp!!.putDailyDate(key+"_audios", audios)
        progressSp!!.putDailyDate(key+"_score", mScoreList)
    }

    private fun nextData() {
        // Once every item has been shown, the drill ends instead of loading another; an empty
        // mData ends at once.
        if (mNowStep >= mData.size) {
            mIsEnd = true
            learnEnd()
            return
        }
        // Shows the position 1-based; for example, mNowStep 2 with 5 items shows 3/5.
        requireView().findViewById<TextView>(R.id.tvStep).text = (mNowStep+1).toString() + "/" + mData.size
        val item = mData[mNowStep]
        LoadTool.loadCirclePicture(mContext, item.chantImg, requireView().findViewById(R.id.ivImg), 10f)
        requireView().findViewById<TextView>(R.id.tvWord).text = item.chant
        // Record, listen and next start disabled for each new item.
        requireView().findViewById<ImageView>(R.id.ivVoiceRecord).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivVoiceListen).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivNext).isEnabled = false
        mNowPracticeId = item.practiceId
        mNowVoiceUrl = item.chantAudio
        mNowVoiceText = item.chant
        // Marks the coming playback as the automatic one, so its end does not re-enable the play
        // button.
        mIsFirstPlaying = true
        VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
        // Incremented after the item is read, so from here on mNowStep equals the item's 1-based
        // number and is the tag sent with its upload.
        mNowStep++
        mNowRecordFile = ""
    }

    /**
     * Builds the result from the score list and the same compacted 1..mNowStep path list that
     * setSaveProgress stores.
     */
    override fun addOtherResult(resultBean: SubjectResultBean) {
        resultBean.audioMarks = list2String(mScoreList)
        val audios = ArrayList<String>()
        if (1 <= mNowStep)
            for (i in 1..mNowStep) {
                mAudioMap[i]?.let { if (!TextUtils.isEmpty(it)) audios.add(it) }
            }
        resultBean.audioUrls = list2String(audios)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {//播放原音
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                if (mIsRecording || mIsPlaying) return //上传时不可点击
                mIsPlaying = true
                VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
            }
            R.id.rlVoiceRecord -> {//录音评测
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                if (ButtonUtilTalk.isFastDoubleClick(v!!.id)) return
                if (mIsRecording || mIsPlaying) return //上传时不可点击
                // Acts as a toggle. The first tap switches the UI to recording mode and starts
                // scoring against the chant text. The second tap stops recording, and the score
                // then arrives in ScoreCallBack.onEnd.
                if (!startRecording) {
                    requireView().findViewById<TextView>(R.id.mText_Tips).text ="点击按钮，结束录音"
                    requireView().findViewById<ImageView>(R.id.ivVoicePlay).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rlVoiceListen).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility=View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.sound_mGif).visibility=View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivVoiceRecord).setImageResource(R.drawable.stop_recording)
                    ImageLoader.loadGif(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif1), R.drawable.sound_wave_white)
                    ImageLoader.loadGif(mContext, requireView().findViewById<ImageView>(R.id.sound_mGif), R.drawable.sound_wave_white)
                    mIsRecording = false
                    startRecording = true
                    mViewLoadFlag = true
                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN,mNowVoiceText, mContext!!)
                } else {
                    requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility=View.GONE
                    requireView().findViewById<ImageView>(R.id.sound_mGif).visibility=View.GONE
                    requireView().findViewById<ImageView>(R.id.ivVoiceRecord).setImageResource(R.drawable.sl_enabled_voice_record)
                    requireView().findViewById<VoiceProgressView>(R.id.vpvRecord).setIsDraw(isdraw)
                    VoiceScoreTool.getInstance().stopRecord()
                    startRecording = false
                }
            }
            R.id.rlVoiceListen -> {//试听我的
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                if (mIsRecording || mIsPlaying) return
                // Plays the last recording; mIsRecordPlaying routes the player callbacks to the
                // headphone animation.
                if (!mIsRecordPlaying) {
                    mIsRecordPlaying = true
                    mIsPlaying = true
                    VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)
                }
            }
            R.id.ivNext -> {//下一个
                // The low-score streak resets on every tap, even when the guards below refuse the
                // move.
                count = 0
                if (mIsRecording || startRecording || mIsPlaying) return //上传时不可点击
                // Nothing is submitted without a scored recording.
                if (mNowRecordFile.isEmpty()) return
                if (mIsEnd) {
                    learnEnd()
                } else {
                    requireView().findViewById<ImageView>(R.id.ivNext).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tvVoiceScore).text = ""
                    // The score is appended here in step order, and the file is handed on with
                    // mNowStep as its tag. Clearing mNowRecordFile blocks a second submission of
                    // the same item until a new recording is scored.
                    saveResult("", mNowPracticeId)
                    mScoreList.add(mNowScore)
                    mCallBack?.onUploadAudio(mNowRecordFile, mNowStep, mPartId, mNowPracticeId)
                    mNowRecordFile = ""
                }
            }
        }
    }

    /** 按钮是否能点击*/
    private fun updateEnabled(enabled: Boolean = false) {
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).isEnabled = enabled
        requireView().findViewById<RelativeLayout>(R.id.rlVoiceRecord).isEnabled = enabled
        requireView().findViewById<RelativeLayout>(R.id.rlVoiceListen).isEnabled = enabled
    }

    override fun onEnd(view: VoiceProgressView) {
        // Progress-view ends that come before the first recording has started are ignored.
        if (!mViewLoadFlag) return
        //录音成功
        if (view == requireView().findViewById<VoiceProgressView>(R.id.vpvRecord)) {
            requireView().findViewById<ImageView>(R.id.ivVoiceRecord).isEnabled = true
            requireView().findViewById<RelativeLayout>(R.id.rlVoiceListen).isEnabled = true
        }
    }

    override fun uploadAudio(path: String, tag: Int) {
        // tag is the step number sent with the upload, so the path lands in the slot that
        // setSaveProgress and addOtherResult read.
        mAudioMap[tag] = path
        nextData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is a shared singleton, so it is released here together with the view.
        VoicePlayerTool.getInstance().release()
    }

    /**
     * Detects a quick left swipe: a move more than 100 px left of the ACTION_DOWN point within 400
     * ms calls next. For example, a touch down at x 500 that moves to 380 after 200 ms fires.
     * Setting currTime to 0 makes the elapsed time huge, so later moves in the same gesture do not
     * fire again. Returning true consumes every event on the root layout.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN->{
                currTime=System.currentTimeMillis()
                x=event?.rawX!!
            }
            MotionEvent.ACTION_MOVE -> {
                // 快速左滑进入下一个
                if(x - event?.rawX!!>100){
                    if (System.currentTimeMillis() -currTime < 400){
                        currTime=0
                        next()
                    }
                }
            }
        }
        return true
    }

    /**
     * Swipe counterpart of the Next button, with the same guards and submission steps, except that
     * it hides the listen button instead of disabling Next.
     */
    fun next(){
        count = 0
        if(mIsRecording|| startRecording|| mIsPlaying||mNowRecordFile.isEmpty()) {
            return
        }
        if (mIsEnd) {
            learnEnd()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlVoiceListen).visibility=View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvVoiceScore).text = ""
            saveResult("", mNowPracticeId)
            mScoreList.add(mNowScore)
            mCallBack?.onUploadAudio(mNowRecordFile, mNowStep, mPartId, mNowPracticeId)
            mNowRecordFile = ""
        }
    }
}
