/*
 * Builds focusable PopupWindows with a transparent background whose outside touches are delivered
 * to the window, and whose content view is inflated from a layout. One overload inflates a fixed
 * layout at wrap-content size. The other inflates a caller-supplied layout filling the parent. The
 * caller positions and shows the window.
 */
package student.lesson.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import student.lesson.R

object PopupWinUtils : PopupWindow() {
    fun PopupWindowUtils(context: Context): PopupWindow {
        val popupWindow = PopupWindow()
        popupWindow.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popupWindow.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(object : ColorDrawable(Color.TRANSPARENT) {})
        // With a null root, the inflated view's layout parameters from XML are not applied.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_test_popup_img, null, false)
        popupWindow.contentView = view
        return popupWindow
    }
    /**
     * layout must be a valid layout resource id, or inflation throws.
     */
    fun PopupWindowUtils(context: Context,layout:Int): PopupWindow {
        val popupWindow = PopupWindow()
        popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(object : ColorDrawable(Color.TRANSPARENT) {})
        val view = LayoutInflater.from(context)
            .inflate(layout, null, false)
        popupWindow.contentView = view
        return popupWindow
    }
}
