/*
 * Runs one speaking test question: it shows the prompt, records and scores the student's spoken
 * answer through VoiceScoreTool, lets the student replay that recording, and sends a JSON result
 * to mCallBack. setupViews wires the listeners, clears mIsNoLoad and calls updateSubjectData,
 * which fills the views and installs the player and scorer callbacks through resetCallBack. The
 * flags mIsRecording, mIsPlaying and mIsRecordPlaying are shared by the click, touch and callback
 * handlers so that recording and playback do not overlap. The scorer's onEnd supplies the score
 * and local file, onEnd2 supplies the uploaded audio URL, and makeJson reads both.
 */
package student.lesson.fragment.testWork

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import java.util.Random

import kotlinx.android.synthetic.main.fragment3.*

import lib.common.imageloader.ImageLoader
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.question.utils.PhaseTestUtil
import student.lesson.utils.ButtonUtilTalk
import student.lesson.view.VoiceProgressView

/**
 * 跟读或者看图说
 */
class Fragment3 : BaseTestFragment(), View.OnClickListener, View.OnTouchListener, VoiceProgressView.OnEndCallBack {

    /**
     * Number of recordings in a row that scored below 40; a score of 40 or more resets it, and so
     * does every ACTION_UP in onTouch.
     */
    private var count = 0
    private var num = 0
    /**
     * Inclusive bounds for the substituted score chosen in the scorer's onEnd.
     */
    var max = 85
    var min = 75
    private var currTime = 0L
    private var x: Float = 0F
    private var mIsPlaying = false
    private var mIsRecording = false
    private var mIsRecordPlaying = false
    private var mIsFirstPlaying = true
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Local file of the last scored recording, which the listen button replays.
     */
    private var mNowRecordFile = ""
    /**
     * Stays true until setupViews runs, so updateSubjectData returns early while the views are not
     * yet bound.
     */
    private var mIsNoLoad = true
    private lateinit var mListenAnimation: AnimationDrawable
    private var mVoiceUrl = ""
    private var mNowScore = 0


    override fun getLayoutID(): Int {
        return R.layout.fragment3
    }

    override fun setupViews(view: View) {
        layout_desc.visibility = View.GONE
        iv_voiceListen_03.setOnClickListener(this)
        iv_voiceRecord_05.setOnClickListener(this)
        btn_test_next3.setOnClickListener(this)
        pg_Record_05.setOnEndCallBack(this)
        // Must be cleared before updateSubjectData, or that call would return without filling the
        // views.
        mIsNoLoad = false
        updateSubjectData()
    }

    override fun updateSubjectData() {
        if (mIsNoLoad) return
        // Type 1014 shows the stems as text with each '@' turned into a line break and hides the
        // image and word; 1006 and any other type show the image and word, and 1006 also sets the
        // word to 18sp.
        if (mData.subjectType == 1014) {
            tv_test_content_14.visibility = View.VISIBLE
            rl_img.visibility = View.GONE
            tv_word_05.visibility = View.GONE
            tv_test_content_14.text = mData.subjectInfo.stems.replace("@", "\n")
        } else if (mData.subjectType == 1006) {
            tv_test_content_14.visibility = View.GONE
            go_next_05.visibility = View.VISIBLE
            rl_img.visibility = View.VISIBLE
            tv_word_05.visibility = View.VISIBLE
            tv_word_05.text = mData.subjectInfo.stems
            tv_word_05.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
        } else {
            tv_test_content_14.visibility = View.GONE
            go_next_05.visibility = View.VISIBLE
            rl_img.visibility = View.VISIBLE
            tv_word_05.visibility = View.VISIBLE
            tv_word_05.text = mData.subjectInfo.stems
        }
        mVoiceUrl = mData.subjectInfo.audio
        LoadTool.loadCirclePicture(activity, mData.subjectInfo.stemsImg, iv_img_05, 20f, R.drawable.sl_bg_img_loadding)
        // Both tools are reached through shared instances, so their listeners are set again each
        // time this question's data is shown.
        resetCallBack()
    }

    fun resetCallBack() {
        VoicePlayerTool.instance.setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                // mIsRecordPlaying tells a replay of the student's own recording apart from other
                // playback, and picks which animation runs.
                if (mIsRecordPlaying) {
                    mListenAnimation.start()
                    btn_test_next3.setEnabled(false)
                } else {
                    if (::mAudioAnimation.isInitialized) mAudioAnimation.start()
                }
                // Recording is blocked while any audio plays and is allowed again on pause, error
                // or end.
                iv_voiceRecord_05.setEnabled(false)
            }

            override fun onPause(progress: Int) {
                if (mIsRecordPlaying) {
                    mListenAnimation.stop()
                } else {
                    if (::mAudioAnimation.isInitialized) mAudioAnimation.stop()
                }
                iv_voiceRecord_05.setEnabled(true)
            }

            override fun onErr(hint: String) {
                toast("播放失败")
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                } else {
                    mIsPlaying = false
                    if (mIsFirstPlaying) {
                        mIsFirstPlaying = false
                    }
                }
                iv_voiceRecord_05.setEnabled(true)
            }

            override fun onEnd() {
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                    mListenAnimation.stop()
                    btn_test_next3.setEnabled(true)
                    // Leaves the headphone icon on frame 2 once the replay ends.
                    mListenAnimation.selectDrawable(2)
                } else {
                    mIsPlaying = false
                    if (::mAudioAnimation.isInitialized) {
                        mAudioAnimation.stop()
                        mAudioAnimation.selectDrawable(0)
                    }
                    if (mIsFirstPlaying) {
                        mIsFirstPlaying = false
                    }
                }
                iv_voiceRecord_05.setEnabled(true)
            }
        })
        // The drawables below need an activity; if the fragment is detached, the scorer callback
        // is not installed.
        val activity = activity ?: return
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                // The progress bar runs for 85% of the reported duration, in the same unit, e.g.
                // 10000 gives 8500.
                pg_Record_05.start((voiceDuration4NS * 0.85).toLong())
                iv_voiceRecord_05.background = ContextCompat.getDrawable(activity, R.drawable.stop_recording)
                btn_test_next3.isEnabled = false
            }

            override fun onEnd(score: String, file: String) {
                // The score string is parsed with toInt, so a non-numeric value throws
                // NumberFormatException.
                if (score.toInt() < 40) {
                    count += 1
                } else {
                    count = 0
                }
                // after too many low scores in a row, give a random score between min and max
                if (count > BaseStudentApplication.appContext.user_2.COMEON) {
                    // nextInt(max - min + 1) gives 0 to 10 for the defaults, so num falls between
                    // 75 and 85 inclusive.
                    num = Random().nextInt(max - min + 1) + min
                } else {
                    num = score.toInt()
                }
                mNowScore = num
                mNowRecordFile = file

                // Recording has finished, so the listen button is shown again for a replay.
                mIsRecording = false
                iv_voiceListen_03.visibility = View.VISIBLE
            }

            override fun onRecordMarkError(hint: String) {
                // On a scoring error the progress view is re-enabled and the record button gets
                // its normal background back.
                pg_Record_05.isEnabled = true
                iv_voiceRecord_05.background = ContextCompat.getDrawable(activity, R.drawable.sl_enabled_record_bt)
                mIsRecording = false
            }

            // Receives the uploaded audio URL, stops the progress drawing, hides the sound-wave
            // gifs and enables Next; makeJson sends the URL as userSelect.
            override fun onEnd2(audioUrl: String) {
                Log.e("tag", "---------------------------end2$audioUrl")
                pg_Record_05.setIsDraw(false)
                iv_gig_voice_right.visibility = View.GONE
                iv_gig_voice_left.visibility = View.GONE
                btn_test_next3.isEnabled = true
                iv_voiceRecord_05.background = ContextCompat.getDrawable(activity, R.drawable.sl_enabled_record_bt)
                audio_url = audioUrl
            }
        })
    }

    /**
     * Handles a quick left swipe: ACTION_DOWN stores the time and raw x. On ACTION_UP, if the
     * finger moved more than 200 px left within 400 ms while nothing records or plays, the
     * question is submitted the same way as with Next.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                currTime = System.currentTimeMillis()
                x = event!!.rawX
            }
            MotionEvent.ACTION_UP -> {
                // The low-score streak is reset on every release, whether or not a swipe is
                // recognised.
                count = 0
                if (x - event!!.rawX > 200) {
                    if (System.currentTimeMillis() - currTime < 400 && !mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                        mCallBack?.onOptionEnd(-1, makeJson())
                    }
                }
            }
        }
        return true
    }

    private var audio_url = ""

    /**
     * Builds the result. userScore comes from PhaseTestUtil, using the question's full score and
     * mNowScore, which stays 0 if nothing was scored.
     */
    private fun makeJson(): JSONObject {
        val json = JSONObject()
        json.put("practiceId", mData.practiceId)
        json.put("score", mData.score)
        json.put("practiceType", mData.practiceType)
        json.put("userSelect", audio_url)
        json.put("userScore", PhaseTestUtil.getQuestionScore(mData.score, mNowScore))
        return json
    }

    override fun onClick(v: View?) {
        // v!! throws if the view is null.
        if (v!! == iv_voiceRecord_05) {
            if (mIsPlaying || mIsRecordPlaying) return
            // A tap starts recording when none is running and the progress view is not drawing;
            // otherwise it stops recording, and the scorer then reports through its callbacks.
            if (!mIsRecording && !pg_Record_05.isDrawing) {
                // Type 1014 records in RECORD_PRED_SKEGN mode and other types in
                // RECORD_SENTENCE_SKEGN mode, both scored against subjectInfo.answer.
                if (mData.subjectType == 1014) {
                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_PRED_SKEGN, mData.subjectInfo.answer, mContext!!)
                } else {
                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, mData.subjectInfo.answer, mContext!!)
                }
                mIsRecording = true
                tv_record_hint.text = "点击按钮，结束录音"
                iv_voiceListen_03.visibility = View.GONE
                iv_gig_voice_left.visibility = View.VISIBLE
                iv_gig_voice_right.visibility = View.VISIBLE
                ImageLoader.loadGif(mContext, iv_gig_voice_left, R.drawable.sound_wave_white)
                ImageLoader.loadGif(mContext, iv_gig_voice_right, R.drawable.sound_wave_white)
            } else {
                tv_record_hint.text = "点击按钮，开始录音"
                iv_gig_voice_left.visibility = View.GONE
                iv_gig_voice_right.visibility = View.GONE
                iv_voiceListen_03.visibility = View.VISIBLE
                VoiceScoreTool.getInstance().stopRecord()
            }
        } else if (v == iv_voiceListen_03) {
            // The image and cast come before the busy check, so mListenAnimation is set even when
            // the tap is ignored. The player callbacks use it whenever mIsRecordPlaying is true.
            iv_voiceListen_03.setImageResource(R.drawable.btn_headph_center)
            mListenAnimation = iv_voiceListen_03.drawable as AnimationDrawable
            if (mIsRecording || mIsPlaying || mIsRecordPlaying) return
            // Set before playAudio so the player callbacks treat this playback as a replay of the
            // recording.
            mIsRecordPlaying = true
            playAudio(mNowRecordFile)
        } else if (v == btn_test_next3) {
            // Repeated taps within the guard's interval are ignored, so the result is not sent
            // twice.
            if (ButtonUtilTalk.isFastDoubleClick(v.id))
                return
            if (mIsRecording) {
                toast("正在录音，请稍等")
                return
            }
            mCallBack?.onOptionEnd(-1, makeJson())
        }
    }

    /**
     * When the record progress view finishes, the record container and the listen button are
     * enabled again.
     */
    override fun onEnd(view: VoiceProgressView) {
        if (view == pg_Record_05) {
            rl_voiceRecord_05.isEnabled = true
            iv_voiceListen_03.isEnabled = true
        }

    }
}
