/*
 * Shows a full-screen popup with target, report and cancel entries. Each entry calls the matching
 * OnItemClickListener method and then dismisses the popup. The report entry is hidden when
 * BookConstant.isNewOriental accepts the book id, and hideScore hides it on demand. setSize can
 * replace the full-screen size set in init.
 */
package student.lesson.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import student.lesson.R
import util.BookConstant

class SelectPicPopupWindow(
    mContext: Activity,
    bookId: String?
) :
    PopupWindow(mContext) {
    /**
     * This is bound in init, so hideScore works at any time after construction.
     */
    private lateinit var tvReport: Button

    private var mClick: OnItemClickListener? = null
    fun getView(view1: View, view2: View) {
        view1.findViewById<View>(R.id.tvTarget)
        view2.findViewById<View>(R.id.tvReport)
    }


    fun hideScore() {
        tvReport.visibility = View.GONE
    }

    init {
        setBackgroundDrawable(BitmapDrawable())
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sl_pop_lesson, null)

        // 设置popwindow的大小
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isFocusable = true//点击屏幕其它地方能够让popwindow消失

        view.findViewById<View>(R.id.tvTarget).setOnClickListener {
            mClick?.onTargetClick()
            dismiss()
        }
        tvReport = view.findViewById(R.id.tvReport)
        view.findViewById<View>(R.id.tvReport).setOnClickListener {
            mClick?.onReportClick()
            dismiss()
        }
        // A null bookId falls back to 1. A non-numeric id makes toInt throw NumberFormatException,
        // and construction fails.
        val bookIdDecipher = bookId?.toInt() ?: 1
        if (BookConstant.isNewOriental(bookIdDecipher)) {
            // Once hidden here, the report entry is never shown again by this class.
            tvReport.visibility = View.GONE
        }

        // Cancel notifies the listener through onCancelClick before dismissing.
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            mClick?.onCancelClick()
            dismiss()
        }

        contentView = view

        isFocusable = true
    }

    fun setItemClickListener(click: OnItemClickListener) {
        this.mClick = click
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    interface OnItemClickListener {
        fun onTargetClick()
        fun onCancelClick()

        /**
         * 新概念不需要评分
         */
        fun onReportClick()
    }
}
