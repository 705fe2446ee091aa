/*
 * Shows a true/false question whose stem is either an image or text, plays its audio, and scores
 * the learner's choice. setupViews wires the clicks, lifts the mIsNoLoad guard and calls
 * updateSubjectData. That method loads the stem, registers a callback on the shared
 * VoicePlayerTool and starts playback. The answer buttons stay disabled until playback reports its
 * start. A choice builds the JSON result and enables the next button, and pressing next releases
 * the player and hands that JSON to mCallBack.
 */
package student.lesson.fragment.testWork

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button

import kotlinx.android.synthetic.main.fragment2.*

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.utils.ButtonUtilTalk
import student.lesson.utils.TestBtnUtils

class Fragment2 : BaseTestFragment(), View.OnClickListener {

    private var result: Boolean = false
    private var mVoiceUrl: String = ""
    private var btnList: MutableList<Button> = ArrayList()
    /**
     * Stays true until setupViews has run, so updateSubjectData cannot touch views that are not
     * yet bound.
     */
    private var mIsNoLoad = true

    override fun getLayoutID(): Int {
        return R.layout.fragment2
    }


    override fun setupViews(view: View?) {
        iv_test_video_1004.setOnClickListener(this)
        btn_choose_04_t.setOnClickListener(this)
        btn_choose_04_f.setOnClickListener(this)
        btn_test_next2.setOnClickListener(this)


        // The choices unlock only in the player's onStart callback, so the learner hears the audio
        // before answering.
        btn_choose_04_t.isEnabled = false
        btn_choose_04_f.isEnabled = false

        mIsNoLoad =false
        updateSubjectData()
    }




    override fun updateSubjectData() {
        if (mIsNoLoad) {
            return
        }
        mVoiceUrl = mData.subjectInfo.audio
        // Subject types 4 and 1012 carry text in stems, so they get the text view; every other
        // type treats stems as a picture source.
        if (mData.subjectType != 4 && mData.subjectType != 1012) {
            LoadTool.loadCirclePicture(
                activity,
                mData.subjectInfo.stems,
                iv_test_pic_04,
                20f,
                R.drawable.sl_bg_img_loadding
            )
        } else {
            tv_dinuo_content.text = mData.subjectInfo.stems
            tv_dinuo_content.visibility = View.VISIBLE
            iv_test_pic_04.visibility = View.GONE
        }

        btnList = mutableListOf(btn_choose_04_t, btn_choose_04_f)
        // The player is a shared instance, so this page registers its callback before playAudio
        // for the start event to reach it.
        resetCallBack()
        iv_test_video_1004.setImageResource(R.drawable.sl_anim_voice_play_1);
        // Assigned before playAudio because every callback method uses this animation.
        mAudioAnimation = iv_test_video_1004.drawable as AnimationDrawable
        playAudio(mVoiceUrl)

    }

    private lateinit var mAudioAnimation: AnimationDrawable
    fun resetCallBack() {
        VoicePlayerTool.getInstance()
            .setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                override fun onStart(voiceDuration4NS: Int) {
                    // The page's views are gone once it is destroyed; the player may still call back.
                    view ?: return
                    mAudioAnimation.start()
                    btn_choose_04_t.isEnabled = true
                    btn_choose_04_f.isEnabled = true
                }

                override fun onPause(progress: Int) {
                    mAudioAnimation.stop()
                }

                override fun onEnd() {
                    mAudioAnimation.stop()
                    // Returns the icon to its first frame so it looks idle after playback ends.
                    mAudioAnimation.selectDrawable(0)
                }
            })
    }

    override fun onClick(v: View?) {
        when (v!!) {
            iv_test_video_1004 -> VoicePlayerTool.getInstance().startOrPause()

            btn_choose_04_t -> {
                chooseResult(0)
            }

            btn_choose_04_f -> chooseResult(1)

            btn_test_next2 -> {
                // Only the next button is guarded against double taps, so the result is not
                // reported twice.
                if (ButtonUtilTalk.isFastDoubleClick(v.id)) return
                chooseResult(-1)
            }
        }
    }



    /**
     * which is an option index (0 for the first button, 1 for the second), or -1 to submit the
     * JSON built by the last choice.
     */
    private fun chooseResult(which: Int) {
        if (which!=-1) {
            result = TestBtnUtils.chooseItemForIndex2(activity, which, mData.subjectInfo, btnList)
            jsonObject = makeJson(which, result)
            btn_test_next2.isEnabled = true

        } else {
            VoicePlayerTool.getInstance().release()

            mCallBack?.onOptionEnd(mData.practiceId, jsonObject!!)
        }
    }

    private fun makeJson(which: Int, result: Boolean): JSONObject {
        val json = JSONObject()
        json.put("practiceId", mData.practiceId)
        json.put("score", mData.score)
        json.put("practiceType", mData.practiceType)
        // The same index picks the option whose id is reported.
        json.put("userSelect", mData.subjectInfo.options[which].id)
        if (result) {
            json.put("userScore", mData.score)
        } else {
            json.put("userScore", 0)
        }
        return json
    }


}
