/*
 * Shows a full-screen result dialog with a GIF and two controls. Both controls route through
 * onClick, which maps the view id to onCloseClick or onNextClick and then dismisses the dialog.
 * The constructor restarts the GIF from its first frame and registers the dialog as its animation
 * listener. The listener is set with setOnActionListener; with none set, a tap only dismisses.
 * stopDrawable swaps the displayed image for a drawable resource.
 */
package student.lesson.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import student.lesson.R

class HomeworkAiResultDialog(mContext: Activity) : Dialog(mContext), View.OnClickListener,AnimationListener {

    private var mAction: OnActionListener? = null
    private lateinit var iv_ai_back: ImageView

    private lateinit var gifImageView: GifImageView
    /**
     * This is taken from gifImageView in init and stays bound to that drawable even after
     * stopDrawable changes the view's image.
     */
    private lateinit var gifDrawable: GifDrawable


    interface OnActionListener {

        fun onNextClick()

        fun onCloseClick()

    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val v = inflater.inflate(R.layout.sg_dialog_homework_result_ai, null)

        iv_ai_back = v.findViewById(R.id.iv_ai_back)

        gifImageView = v.findViewById(R.id.ai_homework_gif_finish)
        // The cast throws ClassCastException if the layout does not give this view a GifDrawable.
        gifDrawable = gifImageView.drawable as GifDrawable
        gifImageView!!.visibility = View.VISIBLE
        // reset restarts the animation from its first frame before the dialog is shown.
        gifDrawable.reset()
        gifDrawable.addAnimationListener(this)

        v.findViewById<View>(R.id.btn_ai_subject_back).setOnClickListener(this)
        iv_ai_back.setOnClickListener(this)




        setContentView(v)

        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val lp :WindowManager.LayoutParams = window!!.attributes

        val metrictics = context.applicationContext.resources.displayMetrics

        lp.width = metrictics.widthPixels
        lp.height = metrictics.heightPixels
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp

        setCancelable(true)

    }

    fun setOnActionListener(click:HomeworkAiResultDialog.OnActionListener){
        this.mAction = click
    }

    /**
     * This sets the view's image to the gif_homework_ai_result resource; the gifDrawable field
     * keeps the drawable captured in init.
     */
    fun stopDrawable(){
        gifImageView.setImageResource(R.drawable.gif_homework_ai_result)
    }

    fun updateData(userName:String,workTitle: String){

    }

    /**
     * This treats userTime as seconds and splits it into minutes and remainder, for example 125
     * gives "2min5s".
     */
    private fun getTIme(userTime:Long):String{
        val min = 60L
        val sec = userTime%min
        val minute = userTime/min

        return "${minute}min${sec}s"
    }

    /**
     * The dialog dismisses on every click, including ids not matched below.
     */
    override fun onClick(v: View?) {

        // When the listener is null, the safe call skips the callback and the dialog still closes.
        when(v?.id){
            R.id.iv_ai_back ->{
                this.mAction?.onCloseClick()
            }
            R.id.btn_ai_subject_back ->{
                this.mAction?.onNextClick()
            }

        }

        dismiss()
    }

    override fun onAnimationCompleted(loopNumber: Int) {

    }

}
