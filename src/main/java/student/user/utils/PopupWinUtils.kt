/*
 * Builds full-screen popups from a layout and places them beside an anchor view. showPopup
 * measures the content with specs from makeDropDownMeasureSpec, turns an orientation value into
 * offsets from the anchor's bottom-left corner, and shows the popup through PopupWindowCompat.
 * showAsDropDown is a separate path that fits the height to the space under the anchor.
 */
package student.user.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.core.widget.PopupWindowCompat

object PopupWinUtils {
    /**
     * showPopup compares its orien argument against these values; a value matching none leaves
     * both offsets at zero before the fixed shift.
     */
    var ORIENTATION_LEFT: Int = 0 // 左
    var ORIENTATION_ABOVE: Int = 1 // 上，居中，宽小于锚点宽度时，左侧留白
    var ORIENTATION_RIGHT: Int = 2 // 右
    var ORIENTATION_BELOW: Int = 3 // 下，居中，宽小于锚点宽度时，左侧留白
    var ORIENTATION_RIGHT_BELOW: Int = 4 // 下边 ，居右显示

    fun PopupWindowUtils(context: Context, layout: Int): PopupWindow {
        return PopupWindow().apply {
            height = WindowManager.LayoutParams.MATCH_PARENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            this.isOutsideTouchable = true
            this.isFocusable = true
            setBackgroundDrawable(object : ColorDrawable(Color.TRANSPARENT) {})
            contentView = LayoutInflater.from(context).inflate(layout, null, false)
        }
    }

    fun showPopup(context: Context, popupWindow: PopupWindow, btn: View, orien: Int) {
        popupWindow.contentView.measure(makeDropDownMeasureSpec(popupWindow.width),
            makeDropDownMeasureSpec(popupWindow.height))

        var xoff = 0
        var yoff = 0

        if (orien == ORIENTATION_LEFT) {
            xoff = -popupWindow.contentView.measuredWidth
            // Offsets count from the anchor's bottom, so raising by half of popup plus anchor
            // height puts the popup's vertical centre on the anchor's: a 100 px popup beside a 40
            // px button gets yoff -70.
            yoff = -(popupWindow.contentView.measuredHeight + btn.height) / 2

        } else if (orien == ORIENTATION_ABOVE) {
            // Example: content 200x100 and button 80x40 give xoff 60 and yoff -140 before the
            // shift below.
            xoff = Math.abs(popupWindow.contentView.measuredWidth - btn.width) / 2
            yoff = -(popupWindow.contentView.measuredHeight + btn.height)

        } else if (orien == ORIENTATION_RIGHT) {
            xoff = btn.width
            yoff = -(popupWindow.contentView.measuredHeight + btn.height) / 2

        } else if (orien == ORIENTATION_BELOW) {
            xoff = Math.abs(popupWindow.contentView.measuredWidth - btn.width) / 2
            yoff = 0
        } else if (orien == ORIENTATION_RIGHT_BELOW) {
            // Shifts by the width difference. A popup wider than the anchor moves left, and a
            // narrower one moves right.
            xoff = 0 + (btn.width - popupWindow.contentView.measuredWidth)
            yoff = 0

        }
        yoff += 60 //注释掉这可以看出区别
        PopupWindowCompat.showAsDropDown(popupWindow, btn, xoff, yoff, Gravity.START)


    }


    fun showAsDropDown(pw: PopupWindow, anchor: View,
                       xoff: Int, yoff: Int) {
        // On API 24 and up the popup's height is overwritten with the screen height minus the
        // anchor's visible bottom, e.g. 1920 - 400 = 1520 px, and it stays set for later shows.
        if (Build.VERSION.SDK_INT >= 24) {
            val visibleFrame = Rect()
            anchor.getGlobalVisibleRect(visibleFrame)
            val height = anchor.resources.displayMetrics.heightPixels - visibleFrame.bottom
            pw.height = height
            pw.showAsDropDown(anchor, xoff, yoff)
        } else {
            pw.showAsDropDown(anchor, xoff, yoff)
        }
    }

    fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        val mode: Int
        // WRAP_CONTENT is measured unconstrained; any other value, including MATCH_PARENT, keeps
        // its size bits with EXACTLY mode.
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED
        } else {
            mode = View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }


}
