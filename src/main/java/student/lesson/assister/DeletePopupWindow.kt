/*
 * Shows a focusable popup, full-screen by default and built only from LevelTbActivity, that offers
 * two actions. Each action reports to an optional listener and then dismisses the popup. Callers
 * register the listener with setItemClickListener and may change the size with setSize before
 * showing it.
 */
package student.lesson.assister

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import student.lesson.R
import student.lesson.activities.LevelTbActivity

class DeletePopupWindow(mContext:LevelTbActivity ) : PopupWindow(mContext) {

    private var mClick: OnItemClickListener? = null

    interface OnItemClickListener{
        fun onTargetClick()
        fun onReportClick()
    }

    init {

        // Older Android versions dismiss a PopupWindow on an outside touch or the back key only if
        // it has a non-null background drawable.
        setBackgroundDrawable(BitmapDrawable())

        val mLayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val v = mLayoutInflater.inflate(R.layout.delete_pop_lesson, null)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true

        v.findViewById<View>(R.id.tvTarget_mText).setOnClickListener {
            mClick?.onTargetClick()
            dismiss()
        }

        // The cancel button reports onReportClick; the listener has no separate cancel callback.
        v.findViewById<View>(R.id.btn_cancel_mText).setOnClickListener {
            mClick?.onReportClick()
            dismiss()
        }

        contentView = v

        isFocusable = true
    }


    fun setItemClickListener(click:OnItemClickListener){
        this.mClick = click
    }

    /**
     * This replaces the MATCH_PARENT size set in init; a new size takes effect the next time the
     * popup is shown or updated.
     */
    fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }
}
