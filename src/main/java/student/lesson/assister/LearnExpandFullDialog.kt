/*
 * Shows a full-screen modal that cannot be cancelled, built from sl_dialog_learn_expandfull, with
 * a message, a GIF and next, back and rework buttons. The init block inflates the layout, prepares
 * the GIF to play once, wires the buttons to onClick and stretches the window over the display.
 * updateData only changes the text and, for "继续", the next button. Each click is forwarded to the
 * OnActionListener and then dismisses the dialog, which back presses and outside touches cannot
 * do.
 */
package student.lesson.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import student.lesson.R

class LearnExpandFullDialog(mContext: Activity, mIsHomework: Boolean) : Dialog(mContext), View.OnClickListener {
    /**
     * Assigned only inside the init let block, which runs its lambda exactly once.
     */
    private var mTvText: TextView
    private var mBtnNext: ImageView
    private var mAction: OnActionListener? = null
    private var gifImageView: GifImageView
    private var gifDrawable: GifDrawable

    init {
        // Must precede setContentView, since window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        mContext.let {
            var inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var view = inflater.inflate(R.layout.sl_dialog_learn_expandfull, null)
            mTvText = view.findViewById(R.id.tvText)
            mBtnNext = view.findViewById(R.id.btnNext)
            gifImageView = view.findViewById(R.id.mImage_gif)
            // Throws ClassCastException if the mImage_gif view's drawable is not a GifDrawable.
            gifDrawable = gifImageView.drawable as GifDrawable
            // The GIF is rewound and limited to one loop only here, so it plays once per dialog
            // instance. updateData does not restart it.
            gifDrawable.reset()
            gifDrawable.loopCount = 1
            mBtnNext.setOnClickListener(this)
            var btnBack = view.findViewById<View>(R.id.btnBack)
            btnBack.setOnClickListener(this)
            var btnRework = view.findViewById<View>(R.id.btnRework)
            btnRework.setOnClickListener(this)
            setContentView(view)
            var window = window!!
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val params = window.attributes
            val resources = context.applicationContext.resources
            params.width = resources.displayMetrics.widthPixels
            // Full display width and height from the application's resources, centred, with a
            // transparent window background.
            params.height = resources.displayMetrics.heightPixels
            params.gravity = Gravity.CENTER
            window.attributes = params
            // Cancelling is off, so the dialog stays until a button is clicked.
            setCancelable(false)
        }
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    /**
     * Leaves the GIF untouched and only sets the text and, for "继续", the next button.
     */
    fun updateData(text: String, nextText: String = "") {

        mTvText.text = text
        // Exact match. The default empty string falls through both branches.
        if (nextText== "继续")
        {
            mBtnNext!!.setImageResource(R.drawable.miage_again)
            // nextText is "继续" in this branch, so the result is VISIBLE.
            mBtnNext!!.visibility =  if (TextUtils.isEmpty(nextText)) View.GONE else View.VISIBLE
        }
        else if(nextText== "完成")
        {

        }

    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.btnNext -> mAction?.onNextClick()
            R.id.btnBack -> mAction?.onBackClick()
            R.id.btnRework -> mAction?.onReworkClick()
        }
        // Runs for every click, after the listener callback, even if no listener was set.
        dismiss()

    }

    interface OnActionListener {
        fun onNextClick()
        fun onBackClick()
        fun onReworkClick()
        /**
         * Defaults to the back action unless the implementer overrides it.
         */
        fun onCloseClick() = onBackClick()
    }

}
