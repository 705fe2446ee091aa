/*
 * Builds a small popup menu with a lesson-intent row and a report row. Tapping either row calls
 * the matching callback method and then dismisses the popup.
 */
package student.lesson.v2.book.lesson.module

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import lib.common.utils.DensityUtil

import student.lesson.R

class LessonIntentReportPopupWindow(context: Context, callback: LessonIntentReportCallback, isShowReport: Boolean, isShowTarget: Boolean) : PopupWindow() {

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.sl_book_module_list_menu_popup, null)
        setContentView(contentView)
        val txtTarget = contentView.findViewById<TextView>(R.id.txt_lesson_intent)
        val mTxtReport = contentView.findViewById<TextView>(R.id.txt_report)
        txtTarget.setOnClickListener {
            callback.onLessonIntentChoice()
            dismiss()
        }
        mTxtReport.setOnClickListener {
            callback.onReportChoice()
            dismiss()
        }
        // Height is 108dp with the report row and 60dp when it is hidden. isShowTarget hides its
        // row without changing the height.
        var popHeight = DensityUtil.dp2px(context, 108F)
        if (!isShowReport) {
            mTxtReport.visibility = View.GONE
            popHeight = DensityUtil.dp2px(context, 60F)
        }
        if (!isShowTarget) {
            txtTarget.visibility = View.GONE
        }

        // Touches outside the popup dismiss it.
        isOutsideTouchable = true
        isFocusable = true
        width = DensityUtil.dp2px(context, 150F)
        height = popHeight
    }

}
