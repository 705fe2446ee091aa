/*
 * A word read-aloud practice page. For each item in mData it shows the picture, the word and a
 * comment, plays the model audio, lets the learner record, and shows the score returned by the
 * shared VoiceScoreTool. When the learner advances, the recording goes to getMCallBack()'s
 * onUploadAudio. uploadAudio then stores the score and the path and loads the next item.
 * updateSubjectData must run first: it registers the player and scoring callbacks, restores saved
 * audios and scores from progressSp, and calls nextData. The flags mIsPlaying, mIsRecording,
 * startRecording and mIsRecordPlaying are shared by the clicks, the swipe and those callbacks, and
 * they decide which action is allowed at any moment.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View

import androidx.collection.ArrayMap

import androidx.drawerlayout.widget.DrawerLayout
import java.util.Random

import kotlinx.android.synthetic.main.sl_fragment_part_1.*

import lib.common.imageloader.ImageLoader
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.assister.LearnFullDialog
import student.lesson.beans.Part1Bean
import student.lesson.beans.SubjectResultBean
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.improve.textbook.repeat.WordsRepeatActivity
import student.lesson.utils.ButtonUtilTalk
import student.lesson.view.VoiceProgressView
import util.NewOrientalUtil

class Part1Fragment : BaseLearnFragment<Part1Bean>(), View.OnClickListener,
        VoiceProgressView.OnEndCallBack, View.OnTouchListener {
    /**
     * Time of ACTION_DOWN. It is reset to 0 once a swipe fires, so any later MOVE events in the
     * same gesture give a huge time difference that never passes the 400 ms test. This means at
     * most one next() per gesture.
     */
    private var currTime: Long = 0
    private var x = 0f
    private var isdraw = false
    /**
     * A left swipe triggers next(): the finger must move more than 100 px left within 400 ms of
     * touching down. For example, down at rawX 500, then a move to 380 after 250 ms gives 120 >
     * 100 and 250 < 400, so next() runs. It returns true so the root keeps receiving the rest of
     * the gesture.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                //System.currentTimeMillis()获取系统精确时间
                currTime = System.currentTimeMillis()
                x = event.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                if (x - event.getRawX() > 100) {
                    //当手指滑动时，系统当前时间再次获取
                    val endTime = System.currentTimeMillis()

                    //判断当前时间与系统第一次获取时间差
                    if (endTime - currTime < 400) {
                        currTime = 0
                        next()
                    }
                }
            }
        }
        return true
    }

    /**
     * Checks run in this order. An active recording blocks, with a toast. Playback is toggled off
     * through startOrPause and its flag cleared. A missing recording blocks. Otherwise the page
     * either ends or uploads. mNowStep is already one past the current index, so it is the 1-based
     * tag that uploadAudio later receives.
     */
    fun next() {
        if (startRecording) {
            toast("正在录音，请稍等")
            return
        }
        if (mIsPlaying) {
            VoicePlayerTool.getInstance().startOrPause()
            mIsPlaying = false
        }
        if (TextUtils.isEmpty(mNowRecordFile)) {
            toast("请完成跟读")
            return
        }
        if (mIsEnd) {
            learnEnd()
        } else {
            rlVoiceListen.visibility = View.INVISIBLE
            tvVoiceScore.text = ""
            getMCallBack()?.onUploadAudio(mNowRecordFile, mNowStep, mPartId, mNowPracticeId)
            // Clearing the file makes a second swipe stop at the "请完成跟读" check until a new
            // recording arrives.
            mNowRecordFile = ""
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_1
    }

    private var learnFullDialog: LearnFullDialog? = null
    private var startRecording: Boolean = false
    // 本页注册的打分回调
    private var scoreCallBack: VoiceScoreTool.OnCallBack? = null
    /**
     * Chooses the score dialog style in the scoring onEnd. Values 1, 2 and 4 hide tvVoiceScore and
     * pick their own model. 0 and any other value keep MODEL_DEFAULT_SCORE and the visible score
     * text.
     */
    private var type = 0

    fun setType(type: Int) {
        this.type = type
    }

    /**
     * The two images must be animation-list drawables or the casts throw. Calling stop and
     * selectDrawable(0) leaves each one showing its first frame as the idle state.
     */
    override fun setupViews(view: View) {
        //设置点击事件
        ivVoicePlay.setOnClickListener(this)
        rlVoiceRecord.setOnClickListener(this)
        rlVoiceListen.setOnClickListener(this)
        ivNext.setOnClickListener(this)
        vpvRecord.setOnEndCallBack(this)
        //设置图片
        ivVoicePlay.setImageResource(R.drawable.item_btn_play)
        mVoicePlayAnim = ivVoicePlay.drawable as AnimationDrawable
        mVoicePlayAnim?.stop()
        mVoicePlayAnim?.selectDrawable(0)
        ivVoiceListen.setImageResource(R.drawable.item_btn_headph)
        mVoiceHeadphAnim = ivVoiceListen.drawable as AnimationDrawable
        mVoiceHeadphAnim?.stop()
        mVoiceHeadphAnim?.selectDrawable(0)
    }

    /**
     * Set only when a recording first starts. Until then the progress view's end event is ignored,
     * so the record and listen buttons stay disabled as nextData left them.
     */
    private var mViewLoadFlag = false


    override fun updateSubjectData() {


        // The player is a shared instance, so this replaces any callback set before.
        // mIsRecordPlaying tells the two kinds of playback apart: the learner's own recording uses
        // the headphone animation, and the model audio uses the play animation.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                ivVoiceRecord.setImageResource(R.drawable.sl_voice_record_unenabled)
                if (mIsRecordPlaying) {
                    mVoiceHeadphAnim?.start()
                    // Swiping is turned off while the learner's recording plays. onEnd and onErr
                    // put this page back as the touch listener.
                    ll_root.setOnTouchListener(null)
                } else {
                    mVoicePlayAnim?.start()
                }

                if (activity is WordsRepeatActivity) {
                    (activity as WordsRepeatActivity).setDrawerLayoutModel(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, false)

                }
            }

            override fun onPause(progress: Int) {
                super.onPause(progress)
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)

            }

            override fun onErr(hint: String) {
                mIsPlaying = false
                ll_root.setOnTouchListener(this@Part1Fragment)
                if (mIsRecordPlaying) mIsRecordPlaying = false

            }

            // Clears the playing flags and resets whichever animation was running to frame 0. The
            // model-audio branch also ends the first-playback state that nextData set.
            override fun onEnd() {
                ll_root.setOnTouchListener(this@Part1Fragment)
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                mIsPlaying = false
                //停止播放
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                    mVoiceHeadphAnim?.stop()
                    mVoiceHeadphAnim?.selectDrawable(0)
                } else {
                    mVoicePlayAnim?.stop()
                    mVoicePlayAnim?.selectDrawable(0)
                    if (mIsFirstPlaying) mIsFirstPlaying = false
                }


                // The drawer mode call is posted to ll_root, so it runs after this callback has
                // returned rather than inside it.
                ll_root.post {
                    if (activity is WordsRepeatActivity) {
                        (activity as WordsRepeatActivity).setDrawerLayoutModel(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, true)
                    }
                }
            }


        })

        // Recording UI is driven from this callback, not from the click. The first onStart
        // switches to the recording look and sets startRecording. An onStart that arrives while
        // startRecording is already true stops the recording instead.
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onEnd2(audioUrl: String) {
                Log.d("audioUrl", "=" + audioUrl)

            }

            override fun onStart(voiceDuration4NS: Long) {


                vpvRecord.start(voiceDuration4NS)
                if (!startRecording) {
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
                } else {
                    sound_mGif1.visibility = View.GONE
                    sound_mGif.visibility = View.GONE
                    ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                    vpvRecord.setIsDraw(isdraw)
                    VoiceScoreTool.getInstance().stopRecord()
                    startRecording = false
                }
                if (activity is WordsRepeatActivity) {
                    (activity as WordsRepeatActivity).setDrawerLayoutModel(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, false)

                }
            }

            // Re-enables the record button and lets mHandler reset the recording UI through
            // MSG_ERROR.
            override fun onRecordMarkError(hint: String) {
                rlVoiceRecord.isEnabled = true
                mIsRecording = false
                mHandler.sendEmptyMessage(MSG_ERROR)

            }

            // Counts consecutive scores under 40; any score of 40 or more resets the count, and
            // nextData also resets it for each new item. Once the count exceeds COMEON, the shown
            // score is random in min..max inclusive. For example, with COMEON 2, the third low
            // score in a row, say 30, becomes nextInt(11) + 75, which is 75 to 85. The score must
            // be an integer string, or toInt throws.
            override fun onEnd(score: String, file: String) {
                if (score.toInt() < 40) {
                    count++
                } else {
                    count = 0
                }
                if (count > BaseStudentApplication.appContext.user_2.COMEON) {
                    num = Random().nextInt(max - min + 1) + min

                } else {
                    num = score.toInt()
                }

                // mNowScore is what uploadAudio appends to mScoreList, so the saved and reported
                // score is the shown one, random or not.
                mNowScore = num.toString()
                mNowRecordFile = file
                mIsRecording = false

                tvVoiceScore.text = "${num}分"
                mText_Tips.text = "点击按钮，开始录音"
                ivVoicePlay.visibility = View.VISIBLE
                rlVoiceListen.visibility = View.VISIBLE
                sound_mGif1.visibility = View.GONE
                sound_mGif.visibility = View.GONE
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                startRecording = false
                rlVoiceListen.visibility = View.VISIBLE

                //单词跟读弹框
                ll_root.post {
                    var scoreDialogModel: Int = ScoreDialog.MODEL_DEFAULT_SCORE
                    when (type) {
                        0 -> {
                            scoreDialogModel = ScoreDialog.MODEL_DEFAULT_SCORE
                        }
                        1 -> {
                            tvVoiceScore.visibility = View.GONE
                            ImageLoader.loadGif(mContext, ivVoiceListen, R.drawable.playvoice)
                            scoreDialogModel = ScoreDialog.MODEL_TRY_AGAIN_WONDER_AMAZING
                        }
                        2 -> {
                            tvVoiceScore.visibility = View.GONE
                            ImageLoader.loadGif(mContext, ivVoiceListen, R.drawable.playvoice)
                            scoreDialogModel = ScoreDialog.MODEL_GOOD_WONDER_AMAZING
                        }
                        4 -> {
                            tvVoiceScore.visibility = View.GONE
                            ImageLoader.loadGif(mContext, ivVoiceListen, R.drawable.playvoice)
                            //星星
                            iv_listen_xingxing.visibility = View.VISIBLE

                            // Star count 1 to 3 picks the matching icon. Any other value clears
                            // the image with resource 0.
                            when (NewOrientalUtil.getStarNumByScore(num)) {

                                1 -> {
                                    iv_listen_xingxing.setImageResource(R.drawable.icon_star1)
                                }
                                2 -> {
                                    iv_listen_xingxing.setImageResource(R.drawable.icon_star2)
                                }
                                3 -> {
                                    iv_listen_xingxing.setImageResource(R.drawable.icon_star3)
                                }
                                else -> {
                                    iv_listen_xingxing.setImageResource(0)
                                }
                            }
                            scoreDialogModel = ScoreDialog.MODEL_STAR
                        }
                    }


                    // While the fragment is detached, fragmentManager is null and no dialog is
                    // shown.
                    fragmentManager?.let { ScoreDialog.show(it, num, scoreDialogModel) }
                    if (activity is WordsRepeatActivity) {
                        (activity as WordsRepeatActivity).setDrawerLayoutModel(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, true)

                    }
                }

            }
        })
        // Kept so onDestroyView can tell whether the registered callback is still this page's.
        scoreCallBack = VoiceScoreTool.instance.onCallBack


        // Resumes from the index given by the base class. The score list and audio map are rebuilt
        // from storage below.
        mNowStep = mCurrentIndex
        mScoreList.clear()
        mIsEnd = false
        mAudioMap.clear()
        // If "_audios" exists but "_score" does not, the !! throws. Any exception here deletes all
        // four stored keys for this item set, so the page starts with empty lists.
        try {
            if (progressSp!!.getDailyDate(getCurrentKey() + "_audios") != null) {
                val ids = progressSp!!.getDailyDate(getCurrentKey() + "_audios")!!
                mScoreList = progressSp!!.getDailyDate(getCurrentKey() + "_score")!!
                // Stored audios are renumbered from 1 to match the 1-based tags used by
                // uploadAudio.
                for ((idx, word) in ids.withIndex()) {
                    mAudioMap[idx + 1] = word
                }
            }
        } catch (e: Exception) {
            progressSp!!.removeKeyDaily(getCurrentKey())
            progressSp!!.removeKeyDaily(getCurrentKey() + "_id")
            progressSp!!.removeKeyDaily(getCurrentKey() + "_audios")
            progressSp!!.removeKeyDaily(getCurrentKey() + "_score")
        }
        nextData()
    }

    /**
     * Uses mNowStep as the index, then increments it. For example, with 5 items and mNowStep 4, it
     * shows "5/5" and mNowStep becomes 5. The next call sees 5 >= 5 and ends the page.
     */
    private fun nextData() {
        count = 0
        Log.e("tag", "--------------m-->" + mNowStep + " ---------" + mData.size)
        if (mNowStep >= mData.size) {
            mIsEnd = true
            learnEnd()
        } else {
            tvStep.text = "${mNowStep + 1}/${mData.size}"

            val data = mData[mNowStep]
            //单词
            LoadTool.loadCirclePicture(mContext, data.wordImg, ivImg, 10f)
            tvWord.text = data.word
            // An '@' in the comment text becomes a line break.
            tvComment.text = data.comment.replace("@", "\n")
            //button
            ivVoiceRecord.isEnabled = false
            ivVoiceListen.isEnabled = false
            mNowPracticeId = data.practiceId

            mNowVoiceUrl = data.audio
            mNowVoiceText = data.word
            mIsFirstPlaying = true
            playAudio(mNowVoiceUrl)
            mNowStep++
            mNowRecordFile = ""
        }
    }


    /**
     * Saves the non-empty paths for tags 1..mNowStep in order. Gaps are dropped, so after a
     * restore the list is renumbered from 1.
     */
    override fun setSaveProgress(key: String) {
        super.setSaveProgress(key)
        val subSaveAudio = ArrayList<String>()
        (1..mNowStep).forEach {
            val item = mAudioMap[it]
            if (!TextUtils.isEmpty(item)) {
                item!!.let { it1 -> subSaveAudio.add(it1) }
            }
        }
        progressSp!!.putDailyDate(key + "_audios", subSaveAudio)
        progressSp!!.putDailyDate(key + "_score", mScoreList)
    }

    private var mNowStep = 0
    private var mNowVoiceText = ""
    private var mNowVoiceUrl = ""

    private var mNowRecordFile: String = ""
    private var mIsEnd = false

    private var mIsPlaying = false

    private var mIsRecording = false

    private var mIsRecordPlaying = false

    private var mIsFirstPlaying = true


    private var mVoicePlayAnim: AnimationDrawable? = null
    private var mVoiceHeadphAnim: AnimationDrawable? = null

    /**
     * Scores in upload order, one per uploadAudio call.
     */
    private var mScoreList: java.util.ArrayList<String> = ArrayList()
    /**
     * Recording paths keyed by 1-based item number.
     */
    private var mAudioMap: ArrayMap<Int, String> = ArrayMap()
    private val MSG_BEGIN = 0x1f
    private var mNowPracticeId = ""
    private var mNowScore = ""
    /**
     * Inclusive bounds of the random score shown after repeated low scores.
     */
    var max = 85
    var min = 75
    private var count = 0
    private var num = 0
    /**
     * Fills the result with the scores and with the recording paths for tags 1..mNowStep, using
     * the same collection rule as setSaveProgress.
     */
    override fun addOtherResult(resultBean: SubjectResultBean) {
        resultBean.audioMarks = list2String(mScoreList)

        val subSaveAudio = ArrayList<String>()
        (1..mNowStep).forEach {
            val item = mAudioMap[it]
            if (!TextUtils.isEmpty(item)) {
                item!!.let { it1 -> subSaveAudio.add(it1) }
            }
        }
        resultBean.audioUrls = list2String(subSaveAudio)
    }

    private val MSG_ERROR = 0x20
    /**
     * Resets the recording UI after a scoring error. With no arguments, Handler binds to the
     * looper of the thread that creates the fragment.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_ERROR) {
                mText_Tips.text = "点击按钮，开始录音"
                ivVoicePlay.visibility = View.VISIBLE
                sound_mGif1.visibility = View.GONE
                sound_mGif.visibility = View.GONE
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                startRecording = false
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Replays the model audio and marks it as playing, which blocks recording and
            // listening until the player's onEnd or onErr.
            R.id.ivVoicePlay -> {
                if (mIsRecording)
                    return
                mIsPlaying = true
                playAudio(mNowVoiceUrl)
            }
            R.id.rlVoiceRecord -> {
                // Recording cannot start while any audio from the shared player is playing.
                if (VoicePlayerTool.getInstance().isPlaying) {
                    return
                }
                if (ButtonUtilTalk.isFastDoubleClick(v!!.id)) {
                    return
                }
                if (mIsRecording || mIsPlaying) return
                if (!startRecording) {
                    // Only starts the recorder. The view changes and the startRecording flag are
                    // set later, in the scoring onStart.
                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_WORD_SKEGN, mNowVoiceText, mContext!!)
                } else {
                    // Manual stop. Does the same as the second branch of the scoring onStart.
                    vpvRecord.setIsDraw(isdraw)
                    VoiceScoreTool.getInstance().stopRecord()
                    startRecording = false

                }


            }

            R.id.rlVoiceListen -> {
                if (mIsRecording || mIsPlaying)
                    return
                //只有当录音播放没有开始播放
                if (!mIsRecordPlaying) {
                    mIsRecordPlaying = true
                    mIsPlaying = true
                    playAudio(mNowRecordFile)
                }


            }

            R.id.ivNext -> {
                // Unlike next(), this silently ignores the tap when not allowed, does not pause
                // playback, and leaves rlVoiceListen visible.
                if (!mIsRecording && !startRecording && !mIsPlaying && !TextUtils.isEmpty(mNowRecordFile)) {
                    if (mIsEnd) {
                        learnEnd()
                    } else {
                        tvVoiceScore.text = ""
                        getMCallBack()?.onUploadAudio(mNowRecordFile, mNowStep, mPartId, mNowPracticeId)
                        mNowRecordFile = ""

                    }
                }
            }
        }
    }

    /**
     * When the record progress view finishes, recording and listening are enabled again, but only
     * after a recording has started once on this page.
     */
    override fun onEnd(view: VoiceProgressView) {
        if (!mViewLoadFlag) {
            return
        }
        when (view) {
            vpvRecord -> {

                ivVoiceRecord.isEnabled = true
                rlVoiceListen.isEnabled = true
            }
        }
    }

    /**
     * Called with the 1-based tag passed to onUploadAudio. It saves the result, appends the
     * current score, stores the path under that tag, then loads the next item.
     */
    override fun uploadAudio(path: String, tag: Int) {
        saveResult("", mNowPracticeId)
        mScoreList.add(mNowScore)
        mAudioMap[tag] = path
        nextData()
    }

    override fun onDestroyView() {
        // Cleared only while still this page's: a replacing page registers its own first.
        if (VoiceScoreTool.instance.onCallBack === scoreCallBack) VoiceScoreTool.instance.onCallBack = null
        // Drops any pending MSG_ERROR so it cannot touch views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        // The player is a shared instance; releasing it here stops playback when the view goes
        // away, and drops its callback.
        VoicePlayerTool.getInstance().release()
    }
}
