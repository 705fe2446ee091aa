/*
 * Shows a full-screen score popup whose image, sound file and score-text color depend on the score
 * band. startPlay plays the sound through the shared player and dismisses after 2000 ms. dismiss
 * releases the player first. The score text is cleared and never filled here, so the band colors
 * only show on text added to that view later.
 */
package student.user.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import student.lesson.R
import student.user.utils.VoiceReadPlayerTool

class TwoScoreDialog(mContext: Activity, score: Int) : Dialog(mContext) {
    /**
     * The same shared player instance that dismiss releases.
     */
    private var mReadPlayerTool: VoiceReadPlayerTool = VoiceReadPlayerTool.instance
    private var voiceName: String? = null

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.sl_dialog_score, null)
        val ivDialogBg = rootView.findViewById(R.id.iv_dialog_bg) as ImageView
        val tvScore = rootView.findViewById(R.id.tv_dialog_score) as TextView
        tvScore.text = ""
        // 0..40 gives the good-job popup and keeps the default text color. 41..70 gives wonderful,
        // and everything else, including negatives, gives excellent.
        if (score in 0..40) {
            voiceName = "good_job.mp3"
            ivDialogBg.setImageResource(R.drawable.popup_good)
            tvScore.text = ""
        } else if (score in 41..70) {
            voiceName = "Wonderful_w.mp3"
            ivDialogBg.setImageResource(R.drawable.popup_wonderful)
            // Color strings are parsed on every construction; parseColor throws on a malformed
            // value.
            tvScore.setTextColor(Color.parseColor("#ac5500"))
        } else {
            voiceName = "Excellent_w.mp3"
            ivDialogBg.setImageResource(R.drawable.popup_excellent)
            tvScore.setTextColor(Color.parseColor("#8b2b02"))
        }
        setContentView(rootView)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window.attributes
        val dm = context.applicationContext.resources.displayMetrics
        layoutParams.width = dm.widthPixels
        layoutParams.height = dm.heightPixels
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams

        // Back presses and outside touches can close the dialog before the delayed dismiss fires.
        setCancelable(true)
    }

    /**
     * Call it after construction, once content is set. The delayed dismiss runs 2000 ms later,
     * whether or not the sound has finished.
     */
    fun startPlay() {
        mReadPlayerTool.playRead(context, voiceName)
        val content = findViewById(R.id.llContent) as RelativeLayout
        content.postDelayed(object : Runnable {
            override fun run() {
                dismiss()
            }
        }, 2000)
    }

    /**
     * Releasing here covers both the timed dismiss and one triggered by the user.
     */
    override fun dismiss() {
        mReadPlayerTool.release()
        super.dismiss()
    }
}
