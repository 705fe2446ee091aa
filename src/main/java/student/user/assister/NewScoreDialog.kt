/*
 * Shows a full-screen feedback popup whose image and sound file are chosen by score band. The
 * numeric score is never shown because the score view is hidden. startPlay plays the chosen sound
 * through the shared player and schedules dismissal 2000 ms later. dismiss releases that player
 * before closing, so the sound stops however the dialog ends.
 */
package student.user.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import student.lesson.R
import student.user.utils.VoiceReadPlayerTool

class NewScoreDialog(mContext: Activity, score: Int) : Dialog(mContext) {
    /**
     * A shared instance, so release in dismiss acts on the same player other users of instance
     * get.
     */
    private var mReadPlayerTool: VoiceReadPlayerTool = VoiceReadPlayerTool.instance
    private var voiceName: String? = null

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.sl_dialog_score, null)
        val ivDialogBg = rootView.findViewById(R.id.iv_dialog_bg) as ImageView
        val tvScore = rootView.findViewById(R.id.tv_dialog_score) as TextView
        tvScore.visibility = View.INVISIBLE
        // Bands: 0..40 gives the come-on popup, and 41..70 gives the wonderful one. Any other
        // value, including negatives such as -5 and scores above 70, falls to the excellent
        // branch.
        if (score in 0..40) {
            voiceName = "come_on.mp3"
            ivDialogBg.setImageResource(R.drawable.popup_comeon)
        } else if (score in 41..70) {
            voiceName = "Wonderful_w.mp3"
            ivDialogBg.setImageResource(R.drawable.popup_wonderful)
        } else {
            voiceName = "Excellent_w.mp3"
            ivDialogBg.setImageResource(R.drawable.popup_excellent)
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

        // Unlike the back dialog, this one can be closed with back or an outside touch.
        setCancelable(true)
    }

    /**
     * llContent must exist in sl_dialog_score. Its view is used only to post the delayed dismiss
     * on the UI thread.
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
     * Releases the player before the base class closes the window.
     */
    override fun dismiss() {
        mReadPlayerTool.release()
        super.dismiss()
    }
}
