/*
 * A full-screen popup holding a wheel of grade names from StudentConfig that tracks the chosen
 * name and maps it back to a grade id on request. init fills the wheel and records the current
 * item right away, then records it again each time a scroll ends. Callers read getSelectData or
 * getSelectDataId once the user is done. Tapping the viewClose area dismisses the popup.
 */
package student.user.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import lib.common.views.WheelView
import lib.student.control.StudentConfig

import student.user.R

/**
 * Des: 选择年级
 */
class UserDetailGradePopup(mContext : Activity) : PopupWindow(mContext) {

    /*选中数值*/
    private var mSelectData = ""

    private lateinit var wlGrade : WheelView


    init {
        setBackgroundDrawable(BitmapDrawable())

        val flater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = flater.inflate(R.layout.su_pop_userdetail_grade, null)

        // The popup fills its parent by default, and setSize can change this before it is shown.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        wlGrade = view.findViewById(R.id.wlGrade)
        wlGrade.setData(StudentConfig.getGradeNameList())
        // Seeds the selection so a popup closed without any scrolling still reports the wheel's
        // first shown item.
        mSelectData = wlGrade.presentItem
        wlGrade.setOnScrollEndListener(object : WheelView.OnWheelScrollEndListener{
            override fun onScrollEnd() {
                // The selection starts as the initially shown item and is updated when a scroll
                // ends.
                mSelectData = wlGrade.presentItem
            }
        })

        //背景关闭
        val viewClose = view.findViewById<View>(R.id.viewClose)
        viewClose.setOnClickListener { dismiss() }

        contentView = view

        // A focusable popup takes input focus while it is shown, so the back key dismisses it.
        isFocusable = true
    }

    /**
     * Overrides the MATCH_PARENT size set in init and takes effect the next time the popup is
     * shown.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun getSelectData() : String {
        return mSelectData
    }


    /**
     * The id is looked up from the stored name, so it reflects the last finished scroll, not a
     * wheel that is still moving.
     */
    fun getSelectDataId() : Int {
        return StudentConfig.getGradeId4Name(mSelectData)
    }

}
