/*
 * Shows a full-screen modal that cannot be cancelled, built from sl_dialog_expand_back, with a
 * title, a message, a next button, back and rework buttons and a close area. The title is chosen
 * once at construction from mIsHomework. updateData sets the message and makes the next button
 * visible. Every click is handed to the registered OnActionListener and then dismisses the dialog.
 * The close area is the only view routed to onCloseClick.
 */
package student.lesson.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import student.lesson.R

class LearnExpandDialog(mContext: Activity, mIsHomework: Boolean) : Dialog(mContext), View.OnClickListener {
    /**
     * Set only in the init let block, whose lambda runs exactly once.
     */
    private var mTvText: TextView
    private var mBtnNext: ImageView
    private var mAction: OnActionListener? = null

    init {
        // Has to precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        mContext.let {
            var inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            var view = inflater.inflate(R.layout.sl_dialog_expand_back, null)
            mTvText = view.findViewById(R.id.tvText)
            mBtnNext = view.findViewById(R.id.btnNext)
            var tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            // Picks one of two fixed titles. Later updateData calls do not change it.
            tvTitle.text = if (mIsHomework) "本模块作业已完成" else "本小节已学习完成"
            // Clicks on rlClose go to onCloseClick, which forwards to onBackClick unless the
            // listener overrides it.
            var rlClose = view.findViewById<View>(R.id.rlClose)
            rlClose.setOnClickListener(this)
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
            // Uses the application's display metrics, so the window fills the screen.
            params.width = resources.displayMetrics.widthPixels
            params.height = resources.displayMetrics.heightPixels
            params.gravity = Gravity.CENTER
            window.attributes = params
            // Only the button clicks handled in onClick can close the dialog.
            setCancelable(false)
        }
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    fun updateData(text: String, nextText: String = "") {
        mTvText.text = text
        // Only the exact string "继续" swaps in btn_continue. Any other value keeps the button's
        // current image.
        if (nextText== "继续")
        {
            mBtnNext!!.setImageResource(R.drawable.btn_continue)
        }
        // Applied on every call, so the next button shows whatever nextText is, even when it is
        // empty.
        mBtnNext!!.visibility = View.VISIBLE

    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.rlClose -> mAction?.onCloseClick()
            R.id.btnNext -> mAction?.onNextClick()
            R.id.btnBack -> mAction?.onBackClick()
            R.id.btnRework -> mAction?.onReworkClick()
        }
        // Dismisses after any click, including when no listener is registered.
        dismiss()

    }

    interface OnActionListener {
        fun onNextClick()
        fun onBackClick()
        fun onReworkClick()
        /**
         * Defaults to the back action, which is what rlClose triggers when not overridden.
         */
        fun onCloseClick() = onBackClick()
    }

}
