/*
 * Shows a small popup with target and report entries. Each tap calls the registered
 * OnItemClickListener, if there is one, and then closes the popup.
 */
package student.lesson.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import student.lesson.R

class LessonExtendPopup(mContext: Activity) : PopupWindow(mContext) {

    private var mClick: OnItemClickListener? = null

    init {

        // A non-null background together with isFocusable lets a tap outside the popup dismiss it.
        setBackgroundDrawable(BitmapDrawable())

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sl_pop_lesson_extend, null)

        view.findViewById<View>(R.id.tvTarget).setOnClickListener {
            mClick?.onTargetClick()
            dismiss()
        }

        view.findViewById<View>(R.id.tvReport).setOnClickListener {
            mClick?.onReportClick()
            dismiss()
        }

        contentView = view

        isFocusable = true
        // The width is 400 raw pixels, not dp. setSize can be called again later to change both
        // dimensions.
        setSize(400, ViewGroup.LayoutParams.WRAP_CONTENT)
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
        fun onReportClick()
    }
}
