/*
 * Shows a full-screen result dialog with a message, a GIF played once, and next, back and rework
 * buttons. The caller attaches an OnActionListener and sets the text with updateData. Every button
 * press goes through onClick, which calls the matching listener method and then dismisses the
 * dialog.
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

class LearnFullDialog(mContext: Activity, mIsHomework: Boolean) : Dialog(mContext), View.OnClickListener {
    private lateinit var mTvText: TextView
    private lateinit var mBtnNext: ImageView
    private var mAction: OnActionListener? = null
    private lateinit var gifImageView:GifImageView
    private lateinit var gifDrawable : GifDrawable
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sl_dialog_learn_full, null)


        mTvText = view.findViewById(R.id.tvText)
        mBtnNext = view.findViewById(R.id.btnNext)

        gifImageView = view.findViewById(R.id.mImage_gif)
        // The cast fails if the layout's image does not hold a GifDrawable. Resetting it and
        // setting a loop count of 1 makes the animation start from its first frame and play once.
        gifDrawable = gifImageView.drawable as GifDrawable
        gifDrawable.reset()
        gifDrawable.loopCount = 1
        mBtnNext.setOnClickListener(this)
        view.findViewById<View>(R.id.btnBack).setOnClickListener(this)

        view.findViewById<View>(R.id.btnRework).setOnClickListener(this)

        setContentView(view)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = dialogWindow.attributes
        val dm = context.applicationContext.resources.displayMetrics
        lp.width = dm.widthPixels
        lp.height = dm.heightPixels
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp

        // The back key and outside taps cannot close the dialog, so only the three buttons can.
        setCancelable(false)
    }

    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }

    /**
     * Only exact matches change the buttons. The first literal hides the share image and shows
     * next with the again image. The second literal shows the share image. Any other value,
     * including the default empty string, only sets the text.
     */
    fun updateData(text: String,nextButtonText:String = "") {
        mTvText.text = text

        if (nextButtonText == "继续"){
            findViewById<ImageView>(R.id.mImageshare_end).visibility = View.GONE
            mBtnNext.setImageResource(R.drawable.miage_again)
            mBtnNext.visibility = if (TextUtils.isEmpty(nextButtonText)) View.GONE else View.VISIBLE

        }else if ( nextButtonText=="完成"){
            findViewById<ImageView>(R.id.mImageshare_end).visibility = View.VISIBLE

        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnNext -> {
                mAction?.onNextClick()
            }
            R.id.btnBack -> {
                mAction?.onBackClick()
            }
            R.id.btnRework -> {
                mAction?.onReworkClick()
            }
        }
        // This runs after any click, even on a view not matched above, once the listener has
        // returned.
        dismiss()
    }

    interface OnActionListener {
        fun onBackClick()
        fun onNextClick()
        fun onReworkClick()
        /**
         * By default a close is handled as a back press, so implementers need not override it.
         */
        fun onCloseClick() {
            onBackClick()
        }
    }
}
