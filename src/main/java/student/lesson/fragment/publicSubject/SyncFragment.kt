/*
 * Shows one multiple-choice practice item whose layout depends on practiceType. Type 2 plays stems
 * as audio behind the large speaker icon, while types 3 and 4 show stems as text and play the
 * audio field from the small icon. setupViews locks the answer buttons and calls
 * updateSubjectData, which registers a playback callback on the shared VoicePlayerTool singleton
 * before starting the audio. That callback runs the speaker animation and unlocks the buttons when
 * playback ends or fails. A button click grades the chosen index through PublicBtnUtils and passes
 * a JSON result to mCallBack.
 */
package student.lesson.fragment.publicSubject

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.synthetic.main.fragment_public_sync.*
import lib.common.utils.VoicePlayerTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.beans.PublicWorkBean
import student.lesson.utils.PublicBtnUtils

class SyncFragment : BasePublicFragment<PublicWorkBean>(), View.OnClickListener {
    /**
     * Frame animation of whichever speaker icon the practice type shows; it is assigned in
     * setupViews for types 2 to 4 and started and stopped by the playback callback.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Buttons that currently hold options, handed to PublicBtnUtils when grading; the fourth
     * button joins only when a fourth option exists.
     */
    private var btnList = mutableListOf<Button>()
    private var mVoiceUrl = ""
    private var mIsNoLoad = true

    override fun getLayoutID(): Int = R.layout.fragment_public_sync

    override fun setupViews(view: View?) {
        when (mData!!.practiceType) {
            //听音选词
            2 -> {
                tv_sync_title.text = "听音选词"
                mVoiceUrl = mData!!.stems
                iv_sync_video.visibility = View.VISIBLE
                tv_sync_content.visibility = View.GONE
                iv_sync_video_small.visibility = View.GONE
                iv_sync_video.setImageResource(R.drawable.sl_anim_voice_play_1)
                mAudioAnimation = iv_sync_video.drawable as AnimationDrawable
            }
            //选择中文释义
            3 -> {
                tv_sync_title.text = "选择中文释义"
                mVoiceUrl = mData!!.audio
                tv_sync_content.text = mData!!.stems
                iv_sync_video_small.setImageResource(R.drawable.sl_anim_voice_play_sync)
                mAudioAnimation = iv_sync_video_small.drawable as AnimationDrawable
            }
            //单词拼写
            4 -> {
                mVoiceUrl = mData!!.audio
                tv_sync_title.text = "单词拼写"
                tv_sync_content.text = mData!!.stems
                iv_sync_video_small.setImageResource(R.drawable.sl_anim_voice_play_sync)
                mAudioAnimation = iv_sync_video_small.drawable as AnimationDrawable
            }
            else -> {
            }
        }

        // mPage is zero-based, so page 0 of 5 reads "1/5".
        tv_sync_step.text = "${mPage + 1}/${mSumPage}"

        iv_sync_video.setOnClickListener(this)
        iv_sync_video_small.setOnClickListener(this)
        btn_choose_a_sync.setOnClickListener(this)
        btn_choose_b_sync.setOnClickListener(this)
        btn_choose_c_sync.setOnClickListener(this)
        btn_choose_d_sync.setOnClickListener(this)

        // options stay locked until the prompt audio has finished or failed
        btn_choose_a_sync.isEnabled = false
        btn_choose_b_sync.isEnabled = false
        btn_choose_c_sync.isEnabled = false
        btn_choose_d_sync.isEnabled = false

        updateSubjectData()
    }

    private fun updateSubjectData() {
        resetCallBack()
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)

        // At least three options are required, since indexes 0 to 2 are read without a size check.
        btn_choose_a_sync.text = mData!!.options[0].option
        btn_choose_b_sync.text = mData!!.options[1].option
        btn_choose_c_sync.text = mData!!.options[2].option
        btnList = mutableListOf(btn_choose_a_sync, btn_choose_b_sync, btn_choose_c_sync)
        // With four or more options, button d shows the fourth; a fifth or later option gets no
        // button.
        if (mData!!.options.size > 3) {
            btn_choose_d_sync.visibility = View.VISIBLE
            btn_choose_d_sync.text = mData!!.options[3].option
            btnList.add(btn_choose_d_sync)
        }
    }

    /**
     * Replaces any callback already set on the shared player, so playback events from then on
     * reach this fragment's animation and buttons.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onPause(progress: Int) {
                mAudioAnimation.stop()
            }

            // A failure unlocks the options just like a normal end, so the learner can still
            // answer, and rewinds the animation to its first frame.
            override fun onErr(hint: String) {
                btn_choose_a_sync.isEnabled = true
                btn_choose_b_sync.isEnabled = true
                btn_choose_c_sync.isEnabled = true
                btn_choose_d_sync.isEnabled = true
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                toast("播放失败，请重试")
            }

            // Rewinding to frame 0 leaves the icon in its idle look rather than on whatever frame
            // was showing when playback stopped.
            override fun onEnd() {
                btn_choose_a_sync.isEnabled = true
                btn_choose_b_sync.isEnabled = true
                btn_choose_c_sync.isEnabled = true
                btn_choose_d_sync.isEnabled = true
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
            }
        })
    }

    override fun onClick(v: View?) {
        // Both speaker icons replay the same URL chosen in setupViews.
        when (v!!) {
            iv_sync_video -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            iv_sync_video_small -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            btn_choose_a_sync -> {
                chooseResult(0)
            }
            btn_choose_b_sync -> {
                chooseResult(1)
            }
            btn_choose_c_sync -> {
                chooseResult(2)
            }
            btn_choose_d_sync -> {
                chooseResult(3)
            }
        }
    }

    /**
     * The index matches the button order a to d, so it selects the same entry in options that the
     * button displays.
     */
    private fun chooseResult(index: Int) {
        val isResult = PublicBtnUtils.chooseItemForIndex(activity, index, mData!!, btnList)
        mCallBack?.onOptionNext(mData!!.practiceId, makeJson(index, isResult))
    }

    /**
     * The score is sent as the string "100" for a correct pick or "0" otherwise; userSelect is the
     * wordId of the chosen option.
     */
    private fun makeJson(index: Int, result: Boolean): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("practiceId", mData!!.practiceId)
        jsonObject.put("userSelect", mData!!.options[index].wordId)
        if (result) jsonObject.put("score", "100") else jsonObject.put("score", "0")
        return jsonObject
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player once the views that its callback updates are gone.
        VoicePlayerTool.getInstance().release()
    }
}
