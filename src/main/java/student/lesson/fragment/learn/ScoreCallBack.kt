/*
 * Relays VoiceScoreTool results into a Part13Fragment. onStart drives the recording progress view.
 * onEnd turns the raw score into the shown score, stores the recording file, enables Next,
 * switches the screen back from recording mode and posts the score dialog.
 */
package student.lesson.fragment.learn

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Random

import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.view.VoiceProgressView

internal class ScoreCallBack (val fragment: Part13Fragment) : VoiceScoreTool.OnCallBack{
    override fun onStart(voiceDuration4NS: Long) {
        fragment.requireView().findViewById<VoiceProgressView>(R.id.vpvRecord).start(voiceDuration4NS)
    }

    override fun onRecordMarkError(hint: String) {
        fragment.requireView().findViewById<RelativeLayout>(R.id.rlVoiceRecord).isEnabled = true
        fragment.mIsRecording = false
    }

    override fun onEnd(score: String, file: String) {
        // score must parse as an integer. A score under 40 extends the low-score streak and any
        // other score ends it; for example, 35, 20 and 38 leave count at 3, and a following 62
        // resets it to 0.
        if (score.toInt() < 40) {
            fragment.count = fragment.count+1
        } else {
            fragment.count = 0
        }
        // 连续低分过多时给出鼓励分
        if (fragment.count > BaseStudentApplication.getAppContext().user_2.COMEON) {
            // nextInt(max - min + 1) + min yields min..max inclusive, which is 75..85 with the
            // defaults; the real score is discarded.
            fragment.num = Random().nextInt(fragment.max - fragment.min + 1) + fragment.min
        } else {
            fragment.num = score.toInt()
        }
        fragment.mNowScore = fragment.num.toString()
        fragment.mNowRecordFile = file
        fragment.mIsRecording = false
        fragment.requireView().findViewById<ImageView>(R.id.ivNext).isEnabled = true
        fragment.requireView().findViewById<TextView>(R.id.tvVoiceScore).text = "" + fragment.num + "分"
        // Type 13 hides the numeric score text, but the score is still passed to the dialog.
        if (fragment.type == 13) {
            fragment.requireView().findViewById<TextView>(R.id.tvVoiceScore).visibility = View.GONE
        }
        fragment.startRecording = false
        fragment.requireView().findViewById<TextView>(R.id.mText_Tips).text ="点击按钮，开始录音"
        fragment.requireView().findViewById<ImageView>(R.id.ivVoicePlay).visibility = View.VISIBLE
        fragment.requireView().findViewById<ImageView>(R.id.sound_mGif1).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.sound_mGif).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.ivVoiceRecord).setImageResource(R.drawable.sl_enabled_voice_record)
        fragment.requireView().findViewById<RelativeLayout>(R.id.rlVoiceListen).visibility=View.VISIBLE
        // Posting defers the dialog until after the view updates above have been processed.
        fragment.requireView().findViewById<LinearLayout>(R.id.part13_fragment).post(ScoreDialogRunnable(this))
    }

    override fun onEnd2(audioUrl: String) {
    }
}
