/*
 * Shows a listening passage: the module title, a page counter and the subject text, where each "@"
 * becomes a blank line, plus a button that plays the passage audio. mIsPlaying follows playback: a
 * play tap or the onStart callback sets it, and only onEnd clears it. The callbacks are registered
 * again in every onResume before the audio restarts. While audio is playing, the check button is
 * ignored. Otherwise it reports practiceId through mCallBack. Audio is released on pause and on
 * view destruction.
 */
package student.lesson.fragment.middleExam

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import lib.common.utils.VoicePlayerTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.adapters.Expand1Adapter
import student.lesson.beans.ExpandListBean
import student.lesson.fragment.publicSubject.BasePublicFragment

class MiddleTwoFragment() : BasePublicFragment<ExpandListBean>(), View.OnClickListener,
    Expand1Adapter.OnItemClickLitener {


    /**
     * Blocks the check button while it is true.
     */
    private var mIsPlaying: Boolean = false

    /**
     * Set from getMData().audio in setupViews, or replaced through setVoiceUrl. This is the URL
     * that taps and onResume play.
     */
    private var mVoiceUrl: String = ""

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_two
    }

    private lateinit var mAudioAnimation: AnimationDrawable

    /**
     * 是否播放结束
     */
    private var mIsEnd = false

    override fun setupViews(view: View?) {
        val ivVoicePlay = requireView().findViewById<ImageView>(R.id.ivVoicePlay)
        ivVoicePlay.setOnClickListener(this@MiddleTwoFragment)
        requireView().findViewById<Button>(R.id.btn_check).setOnClickListener(this@MiddleTwoFragment)
        ivVoicePlay.setImageResource(R.drawable.item4_5btn_play)
        // Cast after setImageResource, so the animation is the play button's frame sequence.
        mAudioAnimation = ivVoicePlay.drawable as AnimationDrawable

        mVoiceUrl = getMData()!!.audio
        // For example, "Tom@Amy" is shown as "Tom", a blank line, then "Amy".
        requireView().findViewById<TextView>(R.id.tvWord).text = getMData()!!.subjectContent.replace("@", "\n\n")

        requireView().findViewById<TextView>(R.id.tv_read_title).text = getMData()!!.module
        requireView().findViewById<TextView>(R.id.tv_read_step).text = getMPage().toString()+"/"+getMSumPage().toString()
    }

    /**
     * Empty, because this screen only needs the interface, not item picks.
     */
    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
    }

    fun setVoiceUrl(voiceUrl: String) {
        this.mVoiceUrl = voiceUrl
    }

    override fun onClick(v: View?) {
        // Views are matched by id. A null v matches neither branch and is ignored.
        if (v?.id == R.id.ivVoicePlay) {
            mIsPlaying = true
            VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
        } else if (v?.id == R.id.btn_check) {
            // A tap before the audio finishes does nothing, so the learner has to hear the passage
            // out.
            if (mIsPlaying) {
                return
            }

            val btnCheck = requireView().findViewById<Button>(R.id.btn_check)
            btnCheck.setEnabled(true)
            mCallBack!!.onOptionNext(getMData()!!.practiceId,makeJson())
        }
    }

    /**
     * The result carries only practiceId, for example {"practiceId": 12}.
     */
    private fun makeJson():JSONObject{
        val jsonAns = JSONObject()
        jsonAns.put("practiceId",getMData()!!.practiceId)
        return jsonAns
    }

    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration: Int) {
                mIsPlaying = true
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mIsPlaying = false
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                val btnCheck = requireView().findViewById<Button>(R.id.btn_check)
                btnCheck.setEnabled(true)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        VoicePlayerTool.getInstance().release()
    }

    override fun onResume() {
        super.onResume()
        // The callbacks are registered before playback starts, so this playback's onStart and
        // onEnd reach this fragment's animation and mIsPlaying.
        resetCallBack()
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }

}
