/*
 * Shows a full-screen dialog that sorts a score into three bands, each with its own background
 * image and audio file name. The constructor picks the band, fills the score text and sizes the
 * window. startPlay plays the chosen audio and closes the dialog after two seconds. dismiss
 * releases the player first, however the dialog is closed.
 */
package student.user.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import student.lesson.R
import student.user.utils.VoiceReadPlayerTool

class UserScoreDialog(mContext: Activity, score: Int) : Dialog(mContext) {
    private val mReadPlayerTool = VoiceReadPlayerTool.instance
    private var voiceName: String

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.sl_dialog_score, null)
        val iv = v.findViewById<View>(R.id.iv_dialog_bg) as ImageView
        val tvDialogScore = v.findViewById<View>(R.id.tv_dialog_score) as TextView
        val imageviewKu = v.findViewById<View>(R.id.imageview_ku) as ImageView
        tvDialogScore.text = score.toString()

        // Bands run 0–40 and 41–70, and everything else falls to the last branch. For example, 55
        // gives good_job, while -5 or 120 both give well_done.
        when {
            score >= 0 && 40 >= score -> {
                voiceName = "come_on.mp3"
                iv.setImageResource(R.drawable.dialog_bg_come_on)
                imageviewKu.setBackgroundResource(R.drawable.img_ku)
                // Clears the text set above, so scores from 0 to 40 show no number.
                tvDialogScore.text = ""
            }

            41 <= score && 70 >= score -> {
                voiceName = "good_job.mp3"
                iv.setImageResource(R.drawable.dialog_bg_good_job)
                tvDialogScore.setTextColor(Color.parseColor("#ac5500"))
            }

            else -> {
                voiceName = "well_done.mp3"
                iv.setImageResource(R.drawable.dialog_bg_well_done)
                tvDialogScore.setTextColor(Color.parseColor("#8b2b02"))
            }
        }
        setContentView(v)

        val window = window
        // A transparent background leaves only the layout's own image visible, and `!!` throws if
        // the dialog has no window.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val lp = window.attributes
        // Fills the whole display in pixels, taken from the application's resources.
        lp.width = context.applicationContext.resources.displayMetrics.widthPixels
        lp.height = context.applicationContext.resources.displayMetrics.heightPixels
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        setCancelable(true)
    }

    fun startPlay() {
        mReadPlayerTool.playRead(context, voiceName)
        val llContent = findViewById<View>(R.id.llContent) as RelativeLayout

        // Dismisses after 2000 ms, which in turn releases the player through the override below.
        llContent.postDelayed({ dismiss() }, 2000)
    }

    override fun dismiss() {
        // Runs on the timed close and also on a user cancel, since setCancelable(true) allows
        // cancel, which calls dismiss.
        mReadPlayerTool.release()
        super.dismiss()
    }
}
