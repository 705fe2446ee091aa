/*
 * Shows a full-screen modal that cannot be cancelled, built from sl_dialog_learn_end, with a
 * message, a GIF that plays once, three buttons and a share image. The init block inflates the
 * layout, routes the buttons and the share image to onClick, and stretches the window to the
 * display size. updateData restarts the GIF and shows the share image when nextText is "继续" or
 * "完成". Every click is forwarded to the registered OnActionListener and then closes the dialog.
 * That is the only way it closes, since cancelling is disabled.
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

class LearnEndDialog(mContext: Activity, mIsHomework: Boolean) : Dialog(mContext), View.OnClickListener {
    /**
     * Assigned only in the init let block, whose lambda runs exactly once, so these need no
     * initializers.
     */
    private var mTvText: TextView
    private var mBtnNext: ImageView
    private var mAction: OnActionListener? = null
    private var gifImageView: GifImageView
    private var gifDrawable: GifDrawable
    /**
     * The share image, kept so updateData can change its visibility.
     */
    private var mImageshare_end:ImageView

    init {
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        mContext.let {
            var inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var view = inflater.inflate(R.layout.sl_dialog_learn_end, null)
            mTvText = view.findViewById(R.id.tvText)
            mBtnNext = view.findViewById(R.id.btnNext)
            gifImageView = view.findViewById(R.id.mImage_gif)
            // Throws ClassCastException unless the mImage_gif view holds a GifDrawable.
            gifDrawable = gifImageView.drawable as GifDrawable
            mImageshare_end = view.findViewById(R.id.mImageshare_end)
            mBtnNext.setOnClickListener(this)
            var btnBack = view.findViewById<View>(R.id.btnBack)
            btnBack.setOnClickListener(this)
            var btnRework = view.findViewById<View>(R.id.btnRework)
            btnRework.setOnClickListener(this)
            // Finds the same view as mImageshare_end, so share clicks reach onClick and then
            // onShareClick.
            var imshare_end = view.findViewById<View>(R.id.mImageshare_end)
            imshare_end.setOnClickListener(this)
            setContentView(view)
            var window = window!!
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val params = window.attributes
            val resources = context.applicationContext.resources
            // The window is sized from the application's display metrics and so covers the full
            // screen.
            params.width = resources.displayMetrics.widthPixels
            params.height = resources.displayMetrics.heightPixels
            params.gravity = Gravity.CENTER
            window.attributes = params
            // The back key and outside touches no longer close the dialog.
            setCancelable(false)
        }
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    fun updateData(text: String, nextText: String = "") {
        // Restarts the GIF from its first frame with a single loop on every call.
        gifDrawable.reset()
        gifDrawable.loopCount = 1
        mTvText.text = text
        // Matched exactly. Any other value, including the default empty string, changes nothing
        // but the text.
        if (nextText== "继续")
        {
            mBtnNext!!.setImageResource(R.drawable.miage_again)
            mImageshare_end!!.visibility = View.VISIBLE
            // nextText is "继续" here, so this always yields VISIBLE.
            mBtnNext!!.visibility =  if (TextUtils.isEmpty(nextText)) View.GONE else View.VISIBLE
        }
        else if(nextText== "完成")
        {
            // With "完成" only the share image is revealed, and mBtnNext is left as it was.
            mImageshare_end!!.visibility = View.VISIBLE
        }

    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.btnNext -> mAction?.onNextClick()
            R.id.btnBack -> mAction?.onBackClick()
            R.id.btnRework -> mAction?.onReworkClick()
            R.id.mImageshare_end -> mAction?.onShareClick()
        }
        // Closes the dialog after any click, after the listener callback returns.
        dismiss()

    }

    interface OnActionListener {
        fun onNextClick()
        fun onBackClick()
        fun onShareClick()
        fun onReworkClick()
        /**
         * Falls back to onBackClick unless overridden.
         */
        fun onCloseClick() = onBackClick()
    }

}
