/*
 * Runs a chant-practice lesson step. Each item in mData shows a rounded picture and its chant text
 * and auto-plays the chant audio, and the page moves on when the check button is pressed or the
 * page is swiped left quickly. nextData loads the item at mNowStep and then increments it, so
 * afterwards mNowStep is the 1-based number of the item on screen. Player callbacks drive the
 * animations, the check button and the swipe listener, and scoring callbacks turn a recording's
 * score into mNowScore. Advancing saves an empty result and reports it through mCallBack, and
 * paths delivered to uploadAudio are kept by step number for addOtherResult.
 */
package student.lesson.fragment.learn

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import java.util.Random
import kotlinx.android.synthetic.main.sl_fragment_part_15.*
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool
import student.lesson.R
import student.lesson.beans.Part13Bean
import student.lesson.beans.SubjectResultBean
import student.lesson.view.VoiceProgressView

/**
 * Shows one chant per step, listens for click, touch and progress-view end events, and advances
 * through mData until it runs out and learnEnd is called.
 */
@Suppress("UNUSED_EXPRESSION")
class Part15Fragment : BaseLearnFragment<Part13Bean>(), View.OnClickListener,
    VoiceProgressView.OnEndCallBack,View.OnTouchListener {

    /**
     * Set once nextData finds no more items; from then on next() and the check button call
     * learnEnd instead of saving another result.
     */
    private var mIsEnd = false

    // 是否正在播放
    private var mIsPlaying = false

    // 是否正在录音
    private var mIsRecording = false

    // 是否是录音播放状态
    private var mIsRecordPlaying = false

    // 当前题步数
    private var mNowStep = 0

    // 当前题音频播放动画
    private var mVoicePlayAnim: AnimationDrawable? = null

    // 当前题音频监听动画
    private var mVoiceHeadphAnim: AnimationDrawable? = null

    // 视图是否加载成功
    private var mViewLoadFlag = false

    private var type = 0

    /**
     * Time of the last ACTION_DOWN, used to tell a quick swipe from a slow drag.
     */
    private var currTime: Long = 0L
    private var x: Float = 0.toFloat()///记录按下的位置，x轴坐标

    /**
     * A swipe counts when the finger has moved more than 100 px left within 400 ms of touching
     * down. For example, a down at x=500 followed by a move at x=380 after 250 ms triggers next().
     * Returning true consumes ACTION_DOWN, which is what keeps the MOVE events of the gesture
     * coming to this listener.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN-> {
                currTime = System.currentTimeMillis()
                x = event.rawX
            }
            MotionEvent.ACTION_MOVE-> {
                if (x - event.rawX > 100) {//如果左移的位置大于100则跳转界面
                    if (System.currentTimeMillis() - currTime < 400) {
                        // Zeroing the down time makes every later MOVE in the same gesture fail
                        // the 400 ms test, so one swipe advances only once.
                        currTime = 0
                        next()
                    }
                }
            }
        }
        return true
    }

    /**
     * Ignored while audio plays. Unlike the check button, this does not call nextData itself;
     * within this class the next item is loaded by uploadAudio.
     */
    fun next(){
        // Resets the run of low scores used by the scoring callback.
        count = 0
        if (mIsPlaying) {
            return
        } else {
            if (mIsEnd) {
                learnEnd()
            } else {
                saveResult("", mNowPracticeId)
                mCallBack?.onUploadAudio("", mNowStep, mPartId, mNowPracticeId)
            }
        }
    }
    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_15
    }

    fun setType(value:Int){
        type = value
    }
    override fun setupViews(root: View) {
        rlVoicePlay.setOnClickListener(this)
        rlVoiceRecord.setOnClickListener(this)
        rlVoiceListen.setOnClickListener(this)
        btn_check.setOnClickListener(this)

        vpvRecord.setOnEndCallBack(this)
        vpvListen.setOnEndCallBack(this)

        // Each animation is stopped on its first frame so the buttons look idle until playback
        // starts.
        ivVoicePlay.setImageResource(R.drawable.item4_5btn_play)
        mVoicePlayAnim = ivVoicePlay.drawable as AnimationDrawable
        mVoicePlayAnim?.stop()
        mVoicePlayAnim?.selectDrawable(0)

        ivVoiceListen.setImageResource(R.drawable.item_btn_headph)
        mVoiceHeadphAnim = ivVoiceListen.drawable as AnimationDrawable
        mVoiceHeadphAnim?.stop()
        mVoiceHeadphAnim?.selectDrawable(0)

    }

    /**
     * Inclusive bounds for the substitute score: nextInt(85 - 75 + 1) + 75 yields 75 to 85.
     */
    var max = 85
    var min = 75
    private var count = 0
    private var num = 0
    @SuppressLint("SetTextI18n")
    override fun updateSubjectData() {

        // The touch listener is removed while a recording plays back and restored when any
        // playback ends, so swiping only works between playbacks.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {

            override fun onErr(hint: String) {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                }
            }

            override fun onStart(voiceDuration4NS: Int) {
                if (mIsRecordPlaying) {
                    mVoiceHeadphAnim?.start()
                    part15_fragment.setOnTouchListener(null)
                } else {
                    mVoicePlayAnim?.start()
                    rlVoicePlay.isEnabled = true
                }
            }

            override fun onEnd() {
                part15_fragment.setOnTouchListener(this@Part15Fragment)
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false

                    mVoiceHeadphAnim?.stop()
                    mVoiceHeadphAnim?.selectDrawable(0)
                } else {
                    mVoicePlayAnim?.stop()
                    mVoicePlayAnim?.selectDrawable(0)

                    // The check button becomes usable only after the chant audio has finished
                    // playing at least once.
                    btn_check.isEnabled = true
                }
            }
        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {

            override fun onStart(voiceDuration4NS: Long) {
                vpvRecord.start(voiceDuration4NS)
            }

            override fun onEnd(score: String, file: String) {
                // Scores under 40 extend the run of low scores, and any other score resets it.
                // Once the run exceeds the user's comeon value, a random score from min to max
                // replaces the real one. For example, with comeon 2, a third consecutive score of
                // 30 is reported as something between 75 and 85.
                if (Integer.parseInt(score) < 40) {
                    count += 1
                } else {
                    count = 0
                }
                if (count > BaseStudentApplication.getAppContext().user_2.comeon) {
                    num = (Random().nextInt(max - min + 1) + min)
                } else {
                    num = Integer.parseInt(score)
                }
                mNowScore = num.toString()
                mNowRecordFile = file
                mIsRecording = false
                onClick(rlVoiceListen)
                rlVoiceListen.visibility = View.GONE
            }

            override fun onEnd2(audioUrl: String) {
            }

            override fun onRecordMarkError(hint: String) {
                rlVoiceRecord.isEnabled = true
                mIsRecording = false
            }

        })

        // 初始化状态
        mNowStep = 0
        mIsEnd = false
        // Clears recordings from any earlier run so that addOtherResult only sees paths from this
        // pass.
        mAudioMap.clear()

        nextData()
    }

    /**
     * 放置下一题的数据
     */
    @SuppressLint("SetTextI18n")
    private fun nextData() {
        // 填充当前步试题数据
        if (mNowStep >= mData.size) {
            // Reached after the last item has been shown, so the end is handled here rather than
            // by indexing past mData.
            mIsEnd = true
            learnEnd()
            return
        }
        // mNowStep is still 0-based here, so the first of five items shows "1/5".
        tvStep.text = "${mNowStep + 1}/${mData.size}"

        val bean = mData[mNowStep]
        LoadTool.loadCirclePicture(mContext, bean.chantImg, ivImg, 15f)
        // An '@' in the chant marks a line break in the displayed text.
        tvWord.text = mData[mNowStep].chant.replace("@","\n")

        // 视图恢复
        ivVoiceRecord.isEnabled = false
        ivVoiceListen.isEnabled = false
        // Controls stay disabled until the playback and progress callbacks re-enable them.
        btn_check.isEnabled = false

        // 数据准备
        mNowPracticeId = bean.practiceId
        mNowVoiceUrl = bean.chantAudio
        mNowVoiceText = bean.chant
        mIsFirstPlaying = true
        VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
        // Incremented after the item is loaded, so the step number sent with onUploadAudio matches
        // the key under which uploadAudio stores the path.
        mNowStep++
        mNowRecordFile = ""
    }

    override fun addOtherResult(resultBean: SubjectResultBean) {
        val list = ArrayList<String>()
        // Keys run from 1 to mNowStep. Steps with no stored path, or with an empty one, are
        // skipped, so three steps with one empty path give two URLs.
        for (i in 1..mNowStep) {
            val path = mAudioMap[i]
            if (!TextUtils.isEmpty(path)) {
                list.add(path!!)
            }
        }
        resultBean.audioUrls = list2String(list)
    }

    private var mIsFirstPlaying = true

    private var mNowVoiceUrl = ""

    private var mNowVoiceText = ""

    private var mNowRecordFile = ""

    private val mAudioMap = HashMap<Int, String>()

    private var mNowPracticeId = ""

    private var mNowScore = ""

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        // The when only matches rlVoicePlay and btn_check, so other ids fall through without any
        // action.
        when (v?.id) {
            // 播放题目音频
            R.id.rlVoicePlay -> {
                // Replay is refused while recording or while audio is already playing, so two
                // sounds never overlap.
                if (mIsRecording || mIsPlaying) {
                    return
                }
                mIsPlaying = true
                VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
            }

            R.id.btn_check -> {
                if (mIsPlaying) {
                    return
                }

                if (mIsEnd) {
                    learnEnd()
                } else {
                    btn_check.isEnabled = true
                    saveResult("", mNowPracticeId)
                    // Unlike next(), this loads the next question right away, after reporting
                    // the upload for the question just answered.
                    mCallBack?.onUploadAudio(
                        "",
                        mNowStep,
                        mPartId,
                        mNowPracticeId
                    )
                    nextData()
                }
            }
        }
    }

    /**
     * With no argument, this disables all three voice controls.
     */
    private fun updateEnabled(enanbled: Boolean = false) {
        rlVoicePlay.isEnabled = enanbled
        rlVoiceRecord.isEnabled = enanbled
        rlVoiceListen.isEnabled = enanbled
    }

    override fun onEnd(view: VoiceProgressView) {
        // End events from the progress views are ignored until mViewLoadFlag is true.
        if (!mViewLoadFlag) {
            return
        }
        when (view) {
            vpvRecord -> {
                ivVoiceRecord.isEnabled = true
                rlVoiceListen.isEnabled = true
            }
            // Once listening finishes, the check button and all three voice controls are enabled
            // together.
            vpvListen -> {
                btn_check.isEnabled = true
                ivVoiceListen.isEnabled = true
                updateEnabled(true)
            }
        }
    }

    override fun uploadAudio(path: String, tag: Int) {
        // A later path for the same tag replaces the earlier one.
        mAudioMap[tag] = path
        nextData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player so that no audio keeps playing after the view is gone.
        VoicePlayerTool.getInstance().release()
    }
}
