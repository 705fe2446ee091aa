/*
 * Runs one read-a-word question: it shows the word, its image and the page counter, records the
 * learner reading the word, scores the recording and shows the score in a dialog. The shared
 * player and scorer instances report back through listeners that resetCallBack installs each time
 * a subject is shown. Three busy flags, for playback, recorded playback and recording, gate both
 * starting a new recording and the left swipe that submits the latest score. The first prompt
 * playback to end or fail starts recording on its own.
 */
package student.lesson.fragment.customDiNuo

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View

import java.util.Random

import kotlinx.android.synthetic.main.fragment3.*

import lib.common.bean.channel.ChannelProperties
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.fragment.testWork.BaseTestFragment
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.view.VoiceProgressView

/**
 * 读词组
 * */
class WordReadFragment : BaseTestFragment(),View.OnClickListener,View.OnTouchListener, VoiceProgressView.OnEndCallBack {
    private lateinit var mAudioAnimation: AnimationDrawable
    private lateinit var mListenAnimation: AnimationDrawable
    private var mIsPlaying=false
    private var mIsRecordPlaying=false
    private var mIsRecording=false
    /**
     * Becomes false after the first prompt playback ends or fails, which is the moment recording
     * starts automatically.
     */
    private var mIsFirstPlaying=true
    private var mNowRecordFile=""
    /**
     * Holds the latest score as a string and stays empty until a scoring pass finishes; makeJson
     * submits this value.
     */
    private var mNowScore=""
    private var mVoiceUrl=""

    override fun getLayoutID(): Int {
        return R.layout.fragment3
    }

    override fun setupViews(view: View) {
        rl_voiceRecord_05.setOnClickListener(this)
        pg_Record_05.setOnEndCallBack(this)
        mIsNoLoad=false
        updateSubjectData()
    }

    private var audioUrl=""
    private var mIsNoLoad=true
    /**
     * Does nothing until setupViews has cleared mIsNoLoad; mData, mPage and mSum are not declared
     * in this class.
     */
    override fun updateSubjectData() {
        if(mIsNoLoad){
            return
        }
        tv_test_step_05.text="$mPage/$mSum"
        tv_test_title_05.text=mData.requirement
        // Type 19 hides tv_test_content_14 and shows go_next_05 with the word; other types leave
        // those views as laid out.
        if(mData.subjectType==19){ //读词组
            tv_test_content_14.visibility=View.GONE
            go_next_05.visibility=View.VISIBLE
            tv_word_05.text=mData.subjectInfo.word
        }
        mVoiceUrl=mData.subjectInfo.audio
        LoadTool.loadCirclePicture(activity,mData.subjectInfo.wordImg,iv_img_05,20f,R.drawable.sl_bg_img_loadding)
        resetCallBack()
    }

    /**
     * These are the bounds of the substitute score: nextInt(max - min + 1) + min gives 75 to 85
     * inclusive, which is 11 values.
     */
    var max=85
    var min=75
    /**
     * count is the run of consecutive scores below 40, and num is the score that is shown and
     * submitted.
     */
    private var num=0
    private var count=0
    fun resetCallBack(){
        VoicePlayerTool.getInstance().setOnPlayCallBack(object :
            VoicePlayerTool.OnPlayCallBack{
            override fun onStart(voiceDuration4NS: Int) {
                if(mIsRecordPlaying){
                    if(::mListenAnimation.isInitialized) mListenAnimation.start()
                }else{
                    if(::mAudioAnimation.isInitialized) mAudioAnimation.start()
                }
            }
            override fun onPause(progress: Int) {
                if(mIsRecordPlaying){
                    if(::mListenAnimation.isInitialized) mListenAnimation.stop()
                }else{
                    if(::mAudioAnimation.isInitialized) mAudioAnimation.stop()
                }
            }
            // After a playback error the swipe listeners are attached, so the learner can still
            // move on.
            override fun onErr(hint: String) {
                toast("播放失败")
                go_next_05.setOnTouchListener(this@WordReadFragment)
                tv_test_content_14.setOnTouchListener(this@WordReadFragment)
                if(mIsRecordPlaying){
                    mIsRecordPlaying=false
                }else{
                    mIsPlaying=false
                    if(mIsFirstPlaying){
                        mIsFirstPlaying=false
                        onClick(rl_voiceRecord_05)
                    }
                }
            }
            // After stopping, the icon is set to a fixed frame: 2 for recorded playback and 0 for
            // the prompt.
            override fun onEnd() {
                if(mIsRecordPlaying){
                    mIsRecordPlaying=false
                    if(::mListenAnimation.isInitialized){
                        mListenAnimation.stop()
                        mListenAnimation.selectDrawable(2)
                    }
                }else{
                    mIsPlaying=false
                    if(::mAudioAnimation.isInitialized){
                        mAudioAnimation.stop()
                        mAudioAnimation.selectDrawable(0)
                    }
                    if(mIsFirstPlaying){
                        mIsFirstPlaying=false
                        onClick(rl_voiceRecord_05)
                    }
                }
            }
        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack{
            override fun onStart(voiceDuration: Long) {
                pg_Record_05.start(voiceDuration)
            }
            // Clears the recording flag and re-enables the progress view, so another attempt can
            // start.
            override fun onRecordMarkError(hint: String) {
                pg_Record_05.isEnabled=true
                go_next_05.setOnTouchListener(this@WordReadFragment)
                tv_test_content_14.setOnTouchListener(this@WordReadFragment)
                mIsRecording=false
            }

            override fun onEnd2(audioUrl: String) {
                Log.e("tag","---------------------------end2")
                this@WordReadFragment.audioUrl=audioUrl
            }

            // score must parse as an integer or toInt throws. With COMEON = 2, scores of 30, 20
            // and 10 make count 1, 2 and 3; only the third exceeds 2, so num becomes a random 75
            // to 85 rather than 10. A score of 40 or more resets count and is used as it is.
            override fun onEnd(score: String, file: String) {
                if(score.toInt()<40){
                    count++
                }else{
                    count=0
                }
                if(count>BaseStudentApplication.getAppContext().user_2.COMEON) {
                    num = Random().nextInt(max - min + 1) + min
                }else {
                    num = score.toInt()
                }

                Log.e("tag","---------------------------end$score")
                mNowScore=num.toString()
                mNowRecordFile=file
                mIsRecording=false
                // Within this class the swipe listeners are attached only from these callbacks, so
                // swiping ahead works only after an attempt or an error.
                go_next_05.setOnTouchListener(this@WordReadFragment)
                tv_test_content_14.setOnTouchListener(this@WordReadFragment)
                showStar(num.toString())
                showFullDialog(num)
            }
        })
    }

    private fun showStar(scV:String){
    }

    private  var x=0F
    private  var currTime=0L
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Detects a left swipe: a press at x 600 released at 350 after 300 ms is a 250 px move in
        // under 400 ms, so it submits with index -1 unless something is busy. Returning true
        // consumes every event.
        when(event?.action){
            MotionEvent.ACTION_DOWN->{
                currTime=System.currentTimeMillis()
                x= event.rawX
            }
            MotionEvent.ACTION_MOVE->{
            }
            MotionEvent.ACTION_UP->{
                // Every touch release restarts the low-score run count.
                count=0
                if(x- (event.rawX) >200 && System.currentTimeMillis()-currTime<400){
                    if(!(mIsRecording||mIsPlaying||
                                mIsRecordPlaying)){
                        mCallBack?.onOptionEnd(-1,makeJson())
                    }
                }
            }
        }
        return true
    }
    private fun makeJson():JSONObject{
        val mJson= JSONObject()
        mJson.put("userScore",mNowScore)
        return mJson
    }

    /**
     * Starts recording with the word as the reference text only if nothing is playing or recording
     * and the progress view is not drawing; mIsRecording is set only when mContext exists.
     */
    override fun onClick(v: View?) {
        when(v!!){
            rl_voiceRecord_05->{
                if(!mIsRecording && !mIsPlaying&&
                    !mIsRecordPlaying&&
                    !mIsRecording){
                    if(!pg_Record_05.isDrawing){
                        val word=mData.subjectInfo.word
                        mContext?.let {
                            VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN,word,it)
                            mIsRecording=true
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the star model for the channel that ChannelProperties checks and the score model
     * otherwise; nothing is shown if fragmentManager is null.
     */
    private fun showFullDialog(score:Int){
        val type=if(ChannelProperties.isSuZhouXDFChannel()) ScoreDialog.MODEL_STAR else ScoreDialog.MODEL_DEFAULT_SCORE
        fragmentManager?.let {
            ScoreDialog.show(it,score,type)
        }
    }

    /**
     * Releases the shared player instance when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }

    override fun onEnd(view: VoiceProgressView) {

    }
}
