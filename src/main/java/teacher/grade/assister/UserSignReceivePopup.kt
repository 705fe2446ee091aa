/*
 * Builds a full-screen popup from a layout whose close icon dismisses it. The constructor inflates
 * the content and sets size and focus, and setSize can later replace the match-parent size.
 */
package teacher.grade.assister

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import student.user.R

class UserSignReceivePopup(mContext: Activity) : PopupWindow(mContext) {

    init {
        this.setBackgroundDrawable(BitmapDrawable())
        val inflater = mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = inflater.inflate(R.layout.su_pop_usersign_receive, null)
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.MATCH_PARENT

        val mClose = mView.findViewById<View>(R.id.ivClose)
        mClose.setOnClickListener {
            dismiss()
        }

        this.contentView = mView
        // Focusable lets the popup receive key events such as back.
        this.isFocusable = true
    }

    /**
     * Takes pixels or the layout params constants; a showing popup picks them up only on its next
     * show or update.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }


}
