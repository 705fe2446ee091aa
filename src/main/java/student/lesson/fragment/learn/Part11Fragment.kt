/*
 * Runs a read-aloud lesson: each step shows a sentence with its image, plays its reference audio,
 * lets the learner record for a score and replay the recording, then moves on. updateSubjectData
 * registers callbacks on the shared player and scorer, restores saved audio paths and scores, and
 * calls nextData, which loads the step at mNowStep and then increments it. After scoring, next()
 * or the next button saves the result and hands the recording to mCallBack. uploadAudio stores the
 * returned path under its step number and calls nextData again, until the last step ends the
 * lesson. Flags such as mIsPlaying, mIsRecordPlaying and startRecording are checked by the click
 * handlers before playing, recording or advancing.
 */
package student.lesson.fragment.learn

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View

import java.util.Random

import kotlinx.android.synthetic.main.sl_fragment_part_11.*

import lib.common.bean.channel.ChannelProperties
import lib.common.imageloader.ImageLoader
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.beans.Part11Bean
import student.lesson.beans.SubjectResultBean
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.utils.ButtonUtilTalk
import student.lesson.view.VoiceProgressView

@SuppressLint("ClickableViewAccessibility")
class Part11Fragment : BaseLearnFragment<Part11Bean>(), View.OnClickListener, VoiceProgressView.OnEndCallBack, View.OnTouchListener {


    /**
     * Set only by nextData when no step is left; next() and the next button then call learnEnd
     * instead of saving again.
     */
    private var mIsEnd: Boolean = false
    private var mIsPlaying: Boolean = false
    private var mIsRecordPlaying: Boolean = false
    private var mIsRecording: Boolean = false

    /**
     * Holds the 1-based number of the step on screen, because nextData increments it after loading
     * mData[mNowStep]; on the first sentence it is 1. It is the step passed to onUploadAudio and
     * the upper bound of the saved audio keys.
     */
    private var mNowStep: Int = 0//当前进度
    private var mVoicePlayAnim: AnimationDrawable? = null
    private var mVoiceHeadphAnim: AnimationDrawable? = null

    /**
     * True while the automatic reference playback started by nextData runs; the player's onEnd
     * clears it instead of re-enabling ivVoicePlay.
     */
    private var mIsFirstPlaying: Boolean = true
    private var mNowVoiceText: String = ""
    private var mNowVoiceUrl: String = ""
    /**
     * Set from the scorer's onEnd; empty means this step has no scored recording, which blocks
     * advancing.
     */
    private var mNowRecordFile: String = ""//录制文件地址

    /**
     * One entry per finished step, in step order; restored from the _score key and written back by
     * setSaveProgress.
     */
    private var mScoreList: ArrayList<String> = ArrayList()

    /**
     * Keeps the progress view's onEnd from enabling buttons before any recording has started.
     */
    private var mViewLoadFlag: Boolean = false  // 开始录音后置为true

    /**
     * Maps a 1-based step number to its uploaded audio path; filled by uploadAudio and rebuilt
     * from the _audios key, where list index i becomes key i + 1.
     */
    private val mAudioMap = HashMap<Int, String>()

    private var mNowPracticeId: String = ""
    private var mNowScore = ""

    /**
     * Counts consecutive scores below 40; any score of 40 or more resets it, and next() resets it
     * too.
     */
    private var count = 0

    private var x = 0f  // 按下时的横坐标，用于判断左滑
    /**
     * Time of ACTION_DOWN; reset to 0 after a swipe so later move events in the same gesture fail
     * the 400 ms test.
     */
    private var currTime: Long = 0
    private var bookId = ""

    /**
     * Selects the score presentation: 11 hides the number and picks the try-again dialog model, 4
     * picks the star model.
     */
    private var type: Int = 0


    fun setType(type: Int) {
        this.type = type
    }

    fun setBookId(bookid: String) {
        this.bookId = bookid
        // Book 2 forces type 11 whatever setType set; setupViews does the same for books 2 and
        // 102.
        if (bookId == "2") {
            type = 11
        }
        Log.d("BookId===", "=====" + bookId)

    }

    private var num = 0
    /**
     * Bounds of the substitute score: nextInt(max - min + 1) + min with 85 and 75 gives
     * nextInt(11) + 75, so 75 to 85 inclusive.
     */
    var max: Int = 85
    var min: Int = 75


    /**
     * Treats a leftward drag of more than 100 px within 400 ms of the press as a request for
     * next(). Returning true consumes every touch event on the view.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                currTime = System.currentTimeMillis()
                x = event.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                if (x - event.rawX > 100 && System.currentTimeMillis() - currTime < 400) {
                    currTime = 0
                    next()
                }
            }
        }
        return true
    }

    /**
     * Saves the current step's result, appends its score and passes the recording to mCallBack;
     * the next sentence only loads when uploadAudio calls nextData. Returns early while recording,
     * during playback or with no scored recording, and at the end calls learnEnd.
     */
    fun next() {
        count = 0
        if (mIsRecording || startRecording) {
            return
        }
        if (mIsPlaying) {
            return
        }
        if (TextUtils.isEmpty(mNowRecordFile)) {
            return
        }
        if (mIsEnd) {
            learnEnd()
            return
        }

        rlVoiceListen.visibility =View.INVISIBLE
        tvVoiceScore.text = ""

        saveResult("", mNowPracticeId)
        mScoreList.add(mNowScore)
        mCallBack?.onUploadAudio(mNowRecordFile, mNowStep, mPartId, mNowPracticeId)
        // Clearing the file makes a second swipe or tap before the upload returns do nothing.
        mNowRecordFile = ""
    }

    override fun getLayoutID(): Int = R.layout.sl_fragment_part_11

    override fun setupViews(view: View) {
        ivVoicePlay.setOnClickListener(this)
        rlVoiceRecord.setOnClickListener(this)
        rlVoiceListen.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        vpvRecord.setOnEndCallBack(this)

        ivVoicePlay.setImageResource(R.drawable.item_btn_play)
        // Both casts assume the drawables are AnimationDrawable; frame 0 is the idle image.
        mVoicePlayAnim = ivVoicePlay.drawable as AnimationDrawable
        mVoicePlayAnim ?.stop()
        mVoicePlayAnim ?.selectDrawable(0)
        ivVoiceListen.setImageResource(R.drawable.item_btn_headph)
        mVoiceHeadphAnim = ivVoiceListen.drawable as AnimationDrawable
        mVoiceHeadphAnim ?.stop()
        mVoiceHeadphAnim ?.selectDrawable(0)
        if (bookId == "2" || bookId == "102"){
            type = 11
        }

    }

    override fun updateSubjectData() {
        // The player and scorer are shared singletons, so these callbacks replace any registered
        // earlier and must be set before nextData starts playback.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                ivVoiceRecord.setImageResource(R.drawable.sl_voice_record_unenabled)
                // mIsRecordPlaying separates the learner's own recording from the reference audio;
                // while it plays, swipe handling is detached and onEnd reattaches it.
                if (mIsRecordPlaying) {
                    mVoiceHeadphAnim ?.start()
                    Part11_fragment.setOnTouchListener(null)

                } else{
                    mVoicePlayAnim ?.start()
                    ivVoicePlay.isEnabled= true
                }


            }

            // On error only the flags are reset; animations and the touch listener keep their
            // current state.
            override fun onErr(hint: String) {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                }

            }

            override fun onEnd() {
            Part11_fragment.setOnTouchListener(this@Part11Fragment)
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                    mVoiceHeadphAnim ?.stop()

                } else {
                    mVoicePlayAnim ?.stop()
                    mVoicePlayAnim ?.selectDrawable(0)
                    if (mIsFirstPlaying){
                        mIsFirstPlaying = false
                    }else{
                        ivVoicePlay.isEnabled= true
                    }

                }
            }
        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                vpvRecord.start(voiceDuration4NS)
            }

            override fun onRecordMarkError(hint: String) {
                rlVoiceRecord.isEnabled = true
                mIsRecording = false
            }

            override fun onEnd(score: String, file: String) {

                // score must parse as an integer or toInt throws. Once more than COMEON low scores
                // occur in a row, for example a fourth below 40 with COMEON 3, a random 75 to 85
                // is shown and saved instead of the real score.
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
                mNowScore = num.toString()

                mNowRecordFile = file
                mIsRecording = false
                ivNext.isEnabled = true
                tvVoiceScore.text = "$num"


                if (type == 11 || ChannelProperties.isSuZhouXDFChannel()) {
                    tvVoiceScore.visibility = View.GONE
                    ImageLoader.loadGif(mContext, ivVoiceListen, R.drawable.playvoice)
                }

                startRecording = false

                mText_Tips.text = "点击按钮，开始录音"
                ivVoicePlay.visibility = View.VISIBLE
                rlVoiceListen.visibility = View.VISIBLE
                sound_mGif.visibility = View.GONE
                sound_mGif1.visibility = View.GONE
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)

                // The channel check wins over type: that channel always gets the star model,
                // otherwise type 11 and 4 choose their models and any other type shows the plain
                // score.
                val code: Int = when {
                    ChannelProperties.isSuZhouXDFChannel() -> ScoreDialog.MODEL_STAR
                    else -> when (type) {
                        11 -> ScoreDialog.MODEL_TRY_AGAIN_WONDER_AMAZING
                        4 -> ScoreDialog.MODEL_STAR
                    else -> ScoreDialog.MODEL_DEFAULT_SCORE
                }

                }



                // fragmentManager is null when the fragment is detached, and the dialog is then
                // skipped.
                fragmentManager ?.let { ScoreDialog.show(it, num, code) }
                rlVoiceListen.visibility = View.VISIBLE
            }

            override fun onEnd2(audioUrl: String) {

            }
        })


        // Resumes from mCurrentIndex; mNowStep also bounds which restored audio keys are written
        // back later.
        mNowStep = mCurrentIndex

        mIsEnd = false

        mScoreList.clear()
        mAudioMap.clear()
        // Saved lists are read with !!; any exception, such as audios present but scores missing,
        // wipes all four keys for this part so a bad save is not reused.
        try {
            if (progressSp!!.getDailyDate(currentKey + "_audios") != null) {
                val list = progressSp!!.getDailyDate(currentKey + "_audios")!!
                mScoreList = progressSp!!.getDailyDate(currentKey + "_score")!!
                for (i in list.indices) {
                    mAudioMap[i + 1] = list[i]
                }
            }
        } catch (e: Exception) {
            progressSp!!.removeKeyDaily(currentKey)
            progressSp!!.removeKeyDaily(currentKey + "_id")
            progressSp!!.removeKeyDaily(currentKey + "_audios")
            progressSp!!.removeKeyDaily(currentKey + "_score")
        }

        nextData()

    }

    /**
     * Stores the uploaded audio paths in step order, skipping steps without a path, plus the score
     * list, under the key with _audios and _score suffixes; updateSubjectData reads them back.
     */
    override fun setSaveProgress(key: String) {
        super.setSaveProgress(key)
        val list = ArrayList<String>()
        for (i in 1..mNowStep) {
            val url = mAudioMap[i]
            if (url.isNullOrEmpty()) continue
            list.add(url!!)
        }
        progressSp!!.putDailyDate("${key}_audios", list)
        progressSp!!.putDailyDate("${key}_score", mScoreList)
    }

    private fun nextData() {
        // Reaching mData.size means every sentence is done.
        if (mNowStep >= mData.size) {
            mIsEnd = true
            learnEnd()
            return
        }
        tvStep.text = "${mNowStep + 1}/${mData.size}"

        val bean = mData[mNowStep]
        LoadTool.loadCirclePicture(mContext, bean.sentenceImg
            , ivImg, 10F)

        tvText.text = bean.sentence

        // Record, listen and next stay disabled until the progress view or scorer callbacks enable
        // them again.
        ivVoiceRecord.isEnabled = false
        ivVoiceListen.isEnabled = false
        ivNext.isEnabled = false


        mNowPracticeId = bean.practiceId
        mNowVoiceUrl = bean.audio
        mNowVoiceText = bean.sentence

        mIsFirstPlaying = true
        VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
        // Incremented after loading, so mNowStep now names the shown step 1-based.
        mNowStep++

        mNowRecordFile = ""

    }

    /**
     * Joins the scores and the non-empty uploaded paths of steps 1..mNowStep into strings for the
     * submitted result.
     */
    override fun addOtherResult(resultBean: SubjectResultBean) {
        resultBean.audioMarks = list2String(mScoreList)

        val list = ArrayList<String>()
        for (i in 1..mNowStep) {
            val url = mAudioMap[i]
            if (url.isNullOrEmpty()) continue
            list.add(url!!)
        }
        resultBean.audioUrls = list2String(list)
        Log.d("audioUrls====", "audioUrls的值为：：：："+list)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                if (mIsRecording) {
                    return
                }

                if (mIsPlaying) {
                    return
                }

                mIsPlaying = true

                VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)

            }
            // Tapping toggles: the first tap starts sentence scoring against mNowVoiceText and
            // shows the wave gifs, the second stops recording; the score then arrives in the
            // scorer's onEnd, which also resets startRecording. isFastDoubleClick filters repeated
            // taps.
            R.id.rlVoiceRecord -> {
                if (VoicePlayerTool.getInstance().isPlaying) {
                    return
                }
                if (ButtonUtilTalk.isFastDoubleClick(v.id)) {
                    return
                }
                if (mIsRecording) {
                    return
                }
                if (mIsPlaying) {
                    return
                }

                if (startRecording == false) {
                    mText_Tips.text = "点击按钮，结束录音"
                    ivVoicePlay.visibility = View.GONE
                    rlVoiceListen.visibility = View.GONE
                    sound_mGif1.visibility = View.VISIBLE
                    sound_mGif.visibility = View.VISIBLE
                    ivVoiceRecord.setImageResource(R.drawable.stop_recording)
                    ImageLoader.loadGif(mContext, sound_mGif1, R.drawable.sound_wave_white)
                    ImageLoader.loadGif(mContext, sound_mGif, R.drawable.sound_wave_white)
                    mIsRecording = false
                    startRecording = true
                    mViewLoadFlag = true
                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, mNowVoiceText, mContext!!)
                } else {
                    sound_mGif1.visibility = View.GONE
                    sound_mGif.visibility = View.GONE
                    ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                    vpvRecord.setIsDraw(isdraw)
                    VoiceScoreTool.getInstance().stopRecord()
                    startRecording = false
                }

            }
            R.id.rlVoiceListen -> {
                if (mIsRecording) {
                    return
                }
                if (mIsPlaying) {
                    return
                }
                // Plays the learner's own file through the same player; the player's onEnd clears
                // both flags.
                if (!mIsRecordPlaying) {
                    mIsRecordPlaying = true
                    mIsPlaying = true
                    VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)
                }
            }
            // Same steps as next(), but disables ivNext instead of hiding the listen button.
            R.id.ivNext -> {
                if (mIsRecording || startRecording) {
                    return
                }
                if (mIsPlaying) {
                    return
                }
                if (TextUtils.isEmpty(mNowRecordFile)) {
                    return
                }
                if (mIsEnd) {
                    learnEnd()
                    return
                }

                ivNext.isEnabled = false
                tvVoiceScore.text = ""

                saveResult("", mNowPracticeId)
                mScoreList.add(mNowScore)
                mCallBack?.onUploadAudio(mNowRecordFile, mNowStep, mPartId, mNowPracticeId)
                mNowRecordFile = ""
            }
        }
    }

    /**
     * True from the first tap on the record button until the second tap or the scorer's onEnd;
     * next() and ivNext refuse to advance while it is set.
     */
    private var startRecording = false //判断是否是在录音
    private var isdraw = false //判断是否绘制波形图

    private fun updateEnabled(isEnabled: Boolean = false) {
        ivVoicePlay.isEnabled = isEnabled
        rlVoiceRecord.isEnabled = isEnabled
        rlVoiceListen.isEnabled = isEnabled
    }

    /**
     * Runs when a progress view finishes; for vpvRecord it enables recording and replay, which
     * nextData had disabled.
     */
    override fun onEnd(view: VoiceProgressView) {
        if (!mViewLoadFlag) {
            return
        }
        if (view == vpvRecord) {
            ivVoiceRecord.isEnabled = true
            rlVoiceListen.isEnabled = true
        }
    }

    /**
     * Receives the stored path for a step, keeps it under tag and loads the next sentence; tag is
     * the step number given to onUploadAudio.
     */
    override fun uploadAudio(path: String, tag: Int) {
        mAudioMap[tag] = path
        nextData()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player once the views are gone.
        VoicePlayerTool.getInstance().release()
    }


}
