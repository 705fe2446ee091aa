/*
 * Drives a follow-read practice page: for each item of mData a subclass shows the topic, and the
 * learner can play the model audio, record and get a score from the shared VoiceScoreTool, replay
 * the recording, then swipe left to move on. Scores, recording URLs and practice ids build up in
 * maps keyed by 1-based question number and in a list. They are turned into a PracticeResult,
 * either for progress saving or, once every item has a practice id, for submission. setData has to
 * run before initData, because resuming saved progress reads mData and the dialog style depends on
 * the part id setData stores. Homework pages upload each recording before a question is closed,
 * while other pages close it at once.
 */
package student.lesson.v2.learn.practice.fragment.follow_read

import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Random

import lib.common.imageloader.ImageLoader
import lib.common.utils.LL
import lib.common.utils.VoicePlayerTool
import lib.common.views.CustomStarLayout
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.utils.ButtonUtilTalk
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.view.VoiceProgressView

import util.BookConstant

/**
 *  description：练习跟读
 */
abstract class AbstractFollowReadFragment<T> : AbstractPracticeFragment(), View.OnTouchListener, VoicePlayerTool.OnPlayCallBack {

    // 第几题
    var currentLearnIndex: Int = 0
    // 是否已开始录音评分
    private var isStartRecording: Boolean = false
    // 当前评分结果
    var currentScoreResult: Int = 0
    // 当前录音文件
    var mCurrentRecordFile: String = ""
    // 话题数据
    var mData: MutableList<T> = ArrayList()
    // 正在播放
    private var mIsPlaying: Boolean = false
    /**
     * Frame animation of whichever play button is active; set in startVoiceAnimation and reused by
     * stopVoiceAnimation.
     */
    private var mVoicePlayAnim: AnimationDrawable? = null
    // 正在录音
    var mIsRecording: Boolean = false
    // 评分结果
    private val mScoreResultMap: MutableMap<Int, String> = mutableMapOf()
    // 录音集合
    private val recodeUrlMap: MutableMap<Int, String> = mutableMapOf()
    // 练习id
    private val mPracticeIdList: MutableList<String> = ArrayList()

    /**
     * Page open time in ms; getPracticeResultProgress adds the seconds since then to any saved
     * learnTime.
     */
    private var mStartTime: Long = 0
    /**
     * Time of the last ACTION_DOWN; set to 0 after a swipe so the same gesture cannot change
     * question twice.
     */
    private var currentDownTime: Long = 0
    /**
     * rawX at ACTION_DOWN, compared with later move positions to detect a left swipe.
     */
    private var moveXDistance: Float = 0.toFloat()
    /**
     * Which button started playback, so the animation helpers update the matching icon.
     */
    private var clickPlayVoiceType: Int = SOURCE_VOICE_TYPE
    /**
     * Part id from setData; read only by getDialogModelType.
     */
    private var mPartId: Int = 0
    /**
     * Run of consecutive scores below 40, kept by calculateEndScore and cleared on every swipe
     * attempt.
     */
    private var count: Int = 0
    /**
     * Assigned nowhere here, so it must be set before any scoring callback, dialog dismissal or
     * learningEnd reads it; reading it earlier throws.
     */
    lateinit var llContainer: View
    // 评分窗类型
    var scoreDialogModel = 1
    /**
     * False hides the numeric score and uses the centred listen icons; set by getDialogModelType.
     */
    var isShowScore = true
    // 本页注册的打分回调
    private var scoreCallBack: VoiceScoreTool.OnCallBack? = null

    override fun initData() {
        super.initData()
        mStartTime = System.currentTimeMillis()
        // Resumes saved progress by restoring answered questions and the index to continue from.
        getPracticeResult()?.run {
            val practiceIdCount = practiceIds?.size ?: 0
            val audioUrlCount = audioUrls?.size ?: 0
            val audioMarkCount = audioMarks?.size ?: 0
            // Lists of unequal length cannot be paired by index, so the saved progress is deleted;
            // run is inline, so this return leaves initData entirely.
            if (practiceIdCount != audioUrlCount || practiceIdCount != audioMarkCount) {
                deleteProgress()
                return
            }
            // If every question was saved, the last one is not restored, so the page reopens on it
            // instead of past the end. Example: 5 items and 5 saved ids give num 4 and
            // currentLearnIndex 4 (the fifth question), while 3 saved ids give num 3.
            val num = if (practiceIdCount == mData.size) {
                practiceIdCount - 1
            } else {
                practiceIdCount
            }
            for (i in 0 until num) {
                mPracticeIdList.add(practiceIds!![i])
                // Keys are 1-based question numbers, matching learningEnd, which writes at
                // currentLearnIndex + 1.
                mScoreResultMap[i + 1] = getPracticeResult()?.audioMarks!![i]
                recodeUrlMap[i + 1] = getPracticeResult()?.audioUrls!![i]
            }
            currentLearnIndex = num
        }
    }

    override fun initView() {
        if (mData.size > 0 && currentLearnIndex < mData.size) {
            showTopicData()
        } else {
            showToast("数据出现问题")
        }
        // Sets this page's scoring callback on the singleton, replacing any callback another page
        // left there.
        initVoiceTools()
    }

    fun setData(data: ArrayList<T>?, bookId: Int, levelId: Int, partId: Int) {
        mData.addAll(data!!)
        mPartId = partId
        // Runs after mPartId is assigned because getDialogModelType reads it.
        getDialogModelType(bookId, levelId)
    }

    override fun initListener() {
        view!!.findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivVoiceRecord).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivVoiceListen).setOnClickListener(this)
        // The player is a singleton, so playback callbacks go to whichever page registered last.
        VoicePlayerTool.instance.setOnPlayCallBack(this)
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        // Nothing answered yet, so there is no progress to report.
        if (currentLearnIndex <= 0) {
            return null
        }

        // Whole seconds of this session plus the learnTime of the saved result being resumed, if
        // any.
        val learnTime = (System.currentTimeMillis() - mStartTime) / 1000 + if (getPracticeResult() != null) {
            getPracticeResult()?.learnTime!!
        } else {
            0
        }
        var scoreResult: MutableList<String> = ArrayList()
        var recodeUrlResult: MutableList<String> = ArrayList()
        var sumScore = 0
        // mutableMapOf keeps insertion order, so scores come out in the order their keys were
        // first written.
        for ((_, value) in mScoreResultMap) {
            scoreResult.add(value)
            var score = 0
            try {
                // A value that is not an integer adds 0 but still counts toward the average.
                // Example: "80", "x", "70" give a sum of 150 over 3 entries, so the average is 50
                // (integer division).
                score = value.toInt()
            } catch (e: NumberFormatException) {
            }
            sumScore += score
        }
        //计算平均分
        val averageScore = sumScore / scoreResult.size
        for ((_, value) in recodeUrlMap) {
            recodeUrlResult.add(value)
        }
        val practiceResult = PracticeResult(learnTime, null, scoreResult, recodeUrlResult, mPracticeIdList, "")
        practiceResult.averageScore = averageScore
        return practiceResult
    }

    private fun initVoiceTools() {
        VoiceScoreTool.instance.onCallBack = object : VoiceScoreTool.OnCallBack {

            override fun onStart(voiceDuration4NS: Long) {
                // Starts the progress ring for the reported duration and removes the swipe
                // listener so the question cannot change mid-recording.
                view!!.findViewById<VoiceProgressView>(R.id.vpvRecord).start(voiceDuration4NS)
                llContainer.setOnTouchListener(null)
                switchBottomButtonStatus(false)
                ImageLoader.loadGif(mContext, view!!.findViewById<ImageView>(R.id.sound_mGif1), R.drawable.sound_wave_white)
                ImageLoader.loadGif(mContext, view!!.findViewById<ImageView>(R.id.sound_mGif), R.drawable.sound_wave_white)
            }

            override fun onEnd(score: String, file: String) {
                mIsRecording = false
                isStartRecording = false
                LL.e("scoreDialogModel=====>$scoreDialogModel-----score------>$score")
                switchBottomButtonStatus(true)
                mCurrentRecordFile = file
                currentScoreResult = calculateEndScore(score)
                view!!.findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.item_btn_play_3)

                // Posted through the container so the score view and dialog are updated on its UI
                // thread after this callback returns.
                llContainer.post(Runnable {
                    showMarkScoreEndDialog(currentScoreResult)
                })
            }

            override fun onEnd2(audioUrl: String) {
                Log.d("audioUrl---->onEnd2", "=$audioUrl")
            }

            override fun onRecordMarkError(hint: String) {
                mIsRecording = false
                isStartRecording = false
                showToast("打分失败")
                switchBottomButtonStatus(true)
                // The listen button stays only if an earlier attempt on this question left a
                // recording.
                if (mCurrentRecordFile.isEmpty()) {
                    view!!.findViewById<RelativeLayout>(R.id.rlVoiceListen).visibility = View.GONE
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.rlVoiceListen).visibility = View.VISIBLE
                }
                view!!.findViewById<CustomStarLayout>(R.id.star_layout).setScore(0, scoreDialogModel)
                view!!.findViewById<TextView>(R.id.tvVoiceScore).text = "0分"
                view!!.findViewById<ImageView>(R.id.ivVoiceRecord).isEnabled = true
                // Re-enables swiping here, since no score dialog will appear to do it on
                // dismissal.
                llContainer.setOnTouchListener(this@AbstractFollowReadFragment)
            }
        }
        // Kept so onDestroyView can tell whether the singleton still holds this page's callback.
        scoreCallBack = VoiceScoreTool.instance.onCallBack
    }

    /**
     * true gives the idle layout (play, listen, start tip); false gives the recording layout with
     * wave gifs and a stop icon.
     */
    internal fun switchBottomButtonStatus(visiable: Boolean) {
        view!!.findViewById<ImageView>(R.id.ivVoicePlay).visibility = if (visiable) View.VISIBLE else View.GONE
        view!!.findViewById<RelativeLayout>(R.id.rlVoiceListen).visibility = if (visiable) View.VISIBLE else View.GONE
        view!!.findViewById<ImageView>(R.id.sound_mGif1).visibility = if (visiable) View.GONE else View.VISIBLE
        view!!.findViewById<ImageView>(R.id.sound_mGif).visibility = if (visiable) View.GONE else View.VISIBLE
        view!!.findViewById<TextView>(R.id.mText_Tips).text = if (visiable) "点击按钮，开始录音" else "点击按钮，结束录音"
        view!!.findViewById<ImageView>(R.id.ivVoiceRecord).setImageResource(if (visiable) R.drawable.sl_enabled_record_bt else R.drawable.stop_recording)
    }

    internal fun calculateEndScore(scoreString: String): Int {
        // toInt throws NumberFormatException for a non-integer string, and nothing here catches
        // it.
        if (scoreString.toInt() < 40) {
            count++;
        } else {
            count = 0;
        }

        // Once the run of low scores exceeds user_2.COMEON, a random score from 75 to 85 is
        // returned (nextInt(11) is 0..10). Example: with COMEON 2, scores 30, 20, 10 give count 1,
        // 2, 3, so the third call returns 75..85; any score of 40 or more resets count to 0.
        return if (count > BaseStudentApplication.getAppContext().user_2.COMEON) {
            Random().nextInt(11) + 75
        } else {
            scoreString.toInt()
        }
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.ivVoicePlay -> {
                if (mIsRecording || mIsPlaying) {
                    return
                }
                // Marks the model audio as the source so startVoiceAnimation animates the play
                // button.
                clickPlayVoiceType = SOURCE_VOICE_TYPE
                mIsPlaying = true
                playAudio(getAudio())
            }

            R.id.ivVoiceRecord -> {
                // Taps are ignored while the player reports playing or on a fast double tap; this
                // applies to both start and stop.
                if (VoicePlayerTool.instance.getIsPlaying()) {
                    return
                }
                if (ButtonUtilTalk.isFastDoubleClick(v!!.id)) {
                    return
                }
                if (mIsPlaying) {
                    return
                }
                // Set on both start and stop; onEnd, onRecordMarkError or the score dialog's
                // dismissal clears it.
                mIsRecording = true
                // The same button toggles: the first tap starts scoring of getShowContent, and the
                // second stops early, after which onEnd or onRecordMarkError reports the outcome.
                if (!isStartRecording) {
                    isStartRecording = true
                    VoiceScoreTool.instance.startRecord(VoiceScoreTool.RECORD_WORD_SKEGN, getShowContent(), mContext!!)
                } else {
                    view!!.findViewById<VoiceProgressView>(R.id.vpvRecord).setIsDraw(false)
                    VoiceScoreTool.instance.stopRecord()
                    isStartRecording = false
                }
            }

            R.id.ivVoiceListen -> {
                if (mIsRecording || mIsPlaying) {
                    return
                }
                clickPlayVoiceType = RECODE_VOICE_TYPE
                mIsPlaying = true
                // Replays the learner's latest recording for this question.
                playAudio(mCurrentRecordFile)
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                currentDownTime = System.currentTimeMillis()
                moveXDistance = event!!.rawX
            }

            MotionEvent.ACTION_MOVE -> {
                // Left swipe: the finger is more than 100 px left of its down position within 400
                // ms. Example: down at x=500 and a move to x=380 after 250 ms calls nextQuestion.
                if (moveXDistance - event!!.rawX > 100 && System.currentTimeMillis() - currentDownTime < 400) {
                    // With the down time zeroed, the elapsed-time check fails for the rest of this
                    // gesture.
                    currentDownTime = 0;
                    nextQuestion()
                }
            }
        }
        // Consumes every event so the container keeps receiving the gesture's move events.
        return true
    }

    override fun onStart(voiceDuration4NS: Int) {
        mIsPlaying = false
        startVoiceAnimation()
    }

    override fun onErr(hint: String) {
        mIsPlaying = false
    }

    override fun onEnd() {
        mIsPlaying = false
        stopVoiceAnimation()
    }


    /**
     * Example: where BookConstant.isShowScore is false and the book is not matched by the second
     * check, part 9 or 13 gives model 2, part 1 or 11 gives 3, and other parts keep 1; matched
     * books get 4.
     */
    private fun getDialogModelType(bookId: Int, levelId: Int) {
        if (BookConstant.isShowScore(bookId, levelId)) {
            isShowScore = true
        } else {
            isShowScore = false
            if (BookConstant.isNewOriental(bookId)) {
                scoreDialogModel = 4
            } else {
                if (mPartId == 9 || mPartId == 13) {
                    scoreDialogModel = 2;
                } else if (mPartId == 1 || mPartId == 11) {
                    scoreDialogModel = 3
                }
            }
        }
    }

    /**
     * Model audio passed to playAudio by the play button.
     */
    abstract fun getAudio(): String

    /**
     * Text sent to VoiceScoreTool for scoring.
     */
    abstract fun getShowContent(): String

    /**
     * Renders the question at currentLearnIndex; called from initView and after each question
     * closes.
     */
    abstract fun showTopicData()

    /**
     * Id of the current question, used for upload and for counting completion.
     */
    abstract fun getPracticeId(): String

    private fun startVoiceAnimation() {
        if (clickPlayVoiceType == SOURCE_VOICE_TYPE) {
            view!!.findViewById<ImageView>(R.id.ivVoiceRecord).isEnabled = false
            view!!.findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.item_btn_play)
            // The cast expects the image just set to be an animation list; stopping before start
            // restarts it from its first frame.
            mVoicePlayAnim = view!!.findViewById<ImageView>(R.id.ivVoicePlay).drawable as AnimationDrawable
            mVoicePlayAnim?.stop()
        } else if (clickPlayVoiceType == RECODE_VOICE_TYPE) {
            view!!.findViewById<ImageView>(R.id.ivVoiceRecord).isEnabled = false
            if (isShowScore) {
                view!!.findViewById<ImageView>(R.id.ivVoiceListen).setImageResource(R.drawable.item_btn_headph)
            } else {
                view!!.findViewById<ImageView>(R.id.ivVoiceListen).setImageResource(R.drawable.btn_headph_center)
            }
            mVoicePlayAnim = view!!.findViewById<ImageView>(R.id.ivVoiceListen).drawable as AnimationDrawable
            mVoicePlayAnim?.stop()
        }
        mVoicePlayAnim?.start()
    }

    private fun stopVoiceAnimation() {
        if (clickPlayVoiceType == SOURCE_VOICE_TYPE) {
            view!!.findViewById<ImageView>(R.id.ivVoicePlay).clearAnimation()
        } else if (clickPlayVoiceType == RECODE_VOICE_TYPE) {
            view!!.findViewById<ImageView>(R.id.ivVoiceListen).clearAnimation()
        }
        view!!.findViewById<ImageView>(R.id.ivVoiceRecord).isEnabled = true
        // Leaves the animation resting on frame index 2.
        mVoicePlayAnim?.selectDrawable(2)
        mVoicePlayAnim?.stop()
    }

    /**
     * Shows or hides the score, sets the stars and opens ScoreDialog; swiping stays disabled until
     * the dialog is dismissed.
     */
    internal fun showMarkScoreEndDialog(score: Int) {
        if (isShowScore) {
            view!!.findViewById<TextView>(R.id.tvVoiceScore).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvVoiceScore).text = "$score" + "分"
            view!!.findViewById<ImageView>(R.id.ivVoiceListen).setImageResource(R.drawable.item_btn_headphone_3)
        } else {
            view!!.findViewById<TextView>(R.id.tvVoiceScore).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.ivVoiceListen).setImageResource(R.drawable.btn_headphone_center_3)
        }
        view!!.findViewById<CustomStarLayout>(R.id.star_layout).setScore(score, scoreDialogModel)
        fragmentManager?.let {
            ScoreDialog.show(it, score, scoreDialogModel).setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    mIsRecording = false
                    llContainer.setOnTouchListener(this@AbstractFollowReadFragment)
                }
            })
        }
    }

    // 跳转到下一题
    private fun nextQuestion() {
        // Resets the low-score run on every swipe, even one refused below.
        count = 0;
        // A question can be left only when a finished recording exists and nothing is recording.
        if (mIsRecording || TextUtils.isEmpty(mCurrentRecordFile)) {
            return
        }
        if (mIsPlaying) {
            // Calls startOrPause on the player, which is playing at this point, and clears the
            // flag.
            VoicePlayerTool.instance.startOrPause()
            mIsPlaying = false
        }
        if (isHomework()) {
            // Only one upload runs at a time, so the swipe is refused until the current one
            // finishes.
            if (uploadOssAudioStatus == UPLOAD_AUDIO_DOING) {
                showToast("正在上传语音请稍等", 100)
                return;
            }
            // learningEnd runs later, from uploadAudioSuccess, with the returned URL.
            uploadAudioFile(mCurrentRecordFile, getPracticeId())
        } else {
            learningEnd("")
        }
    }

    override fun uploadAudioSuccess(audioLocalPath: String, audioUrl: String) {
        super.uploadAudioSuccess(audioLocalPath, audioUrl)
        learningEnd(audioUrl!!)
    }

    private fun learningEnd(ossAudioUrl: String) {
        val practiceId = getPracticeId()
        // A repeated practice id is not added again, so it does not count twice toward completion.
        if (!mPracticeIdList.contains(practiceId)) {
            mPracticeIdList.add(practiceId)
        }

        // Re-answering the same key overwrites it; keys follow the 1-based numbering used in
        // initData.
        mScoreResultMap[currentLearnIndex + 1] = currentScoreResult.toString()
        if (isHomework()) {
            recodeUrlMap[currentLearnIndex + 1] = ossAudioUrl
        } else {
            // Nothing is uploaded on non-homework pages, so the literal "," is stored for this
            // question.
            recodeUrlMap[currentLearnIndex + 1] = ","
        }
        currentLearnIndex++

        if (currentLearnIndex > 0 && mData.isNotEmpty() && mPracticeIdList.size >= mData.size) {
            // Submits once the practice id list covers every item; averageScore falls back to 0
            // with no result.
            val practiceResult = getPracticeResultProgress()
            submitResult(practiceResult, practiceResult?.averageScore ?: 0)
        } else {
            // Clears the listen button, score and recording, so the next question cannot be swiped
            // away until it is recorded.
            view!!.findViewById<RelativeLayout>(R.id.rlVoiceListen).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tvVoiceScore).text = ""
            mCurrentRecordFile = ""
            showTopicData()
        }
    }

    override fun onDestroyView() {
        // Stops the animation and releases the shared player before the view is torn down.
        stopVoiceAnimation()
        VoicePlayerTool.instance.release()
        // Cleared only while still this page's: a replacing page registers its own first.
        if (VoiceScoreTool.instance.onCallBack === scoreCallBack) VoiceScoreTool.instance.onCallBack = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Values of clickPlayVoiceType: model audio versus the learner's own recording.
         */
        private val SOURCE_VOICE_TYPE = 1
        private val RECODE_VOICE_TYPE = 2
    }

}
