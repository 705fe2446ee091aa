/*
 * Shows a full-screen guide image once and records that it was seen when tapped. The constructor
 * inflates the layout and sizes the window to the display's pixel width and height. It picks the
 * image from starType and puts one tap handler on the whole layout. That handler notifies the
 * optional listener, clears the matching first-time flag on the app's user preferences and closes
 * the popup. The companion's starType constants tie each image to the flag that is cleared.
 */
package lib.student.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import lib.student.R
import lib.student.base.BaseStudentApplication

class GuidePopup(mContext: Activity, starType: Int) : PopupWindow(mContext) {
    /**
     * Assigned in init, which finishes before any public method can run, so setImage never sees it
     * uninitialized.
     */
    private lateinit var ivContent: ImageView
    private var mClick: OnItemClickListener? = null

    init {
        setBackgroundDrawable(BitmapDrawable())

        // 初始化布局参数
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.ls_pop_guide, null)

        // 初始化窗体宽度控制
        val wManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The default display's full pixel size makes the popup cover the screen; a later setSize
        // call can replace it.
        val d = DisplayMetrics()
        wManager.defaultDisplay.getMetrics(d)

        // 设置宽高
        setSize(d.widthPixels, d.heightPixels)
        ivContent = view.findViewById<View>(R.id.ivContent) as ImageView
        // A starType outside 1 to 6 keeps whatever image the layout defines, and a tap then clears
        // no flag.
        if (starType == NOGRADE) {
            ivContent.setImageResource(R.drawable.ls_guide_no_grade)
        } else if (starType == DOHOMEWORK) {
            ivContent.setImageResource(R.drawable.ls_guide_do_homework)
        } else if (starType == HAVEHOMEWORK) {
            ivContent.setImageResource(R.drawable.ls_guide_have_homework)
        } else if (starType == LESSON) {
            ivContent.setImageResource(R.drawable.ls_guide_lesson)
        } else if (starType == PARTLIST) {
            ivContent.setImageResource(R.drawable.ls_guide_part_list)
        } else if (starType == MINE) {
            ivContent.setImageResource(R.drawable.reduce_coin_page1)
        }
        // The listener sits on the root view, so a tap anywhere on the guide closes it.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is told before the first-time flag is cleared and before the window
                // closes.
                if (mClick != null) {
                    mClick!!.onDismiss()
                }
                if (starType == NOGRADE) {
                    BaseStudentApplication.appContext.user.firstNoGrade = false
                } else if (starType == DOHOMEWORK) {
                    BaseStudentApplication.appContext.user.firstDoHomework = false
                } else if (starType == HAVEHOMEWORK) {
                    BaseStudentApplication.appContext.user.firstHaveHomework = false
                } else if (starType == LESSON) {
                    BaseStudentApplication.appContext.user.firstLesson = false
                } else if (starType == PARTLIST) {
                    BaseStudentApplication.appContext.user.firstPartList = false
                } else if (starType == MINE) {
                    BaseStudentApplication.appContext.user.firstMine = false
                }
                this@GuidePopup.dismiss()
            }
        })
        contentView = view
        isFocusable = true
    }

    fun setItemClickListener(click: OnItemClickListener) {
        mClick = click
    }

    interface OnItemClickListener {
        fun onDismiss()
    }

    fun setImage(resId: Int) {
        ivContent.setImageResource(resId)
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    companion object {
        val NOGRADE = 1
        val DOHOMEWORK = 2
        val HAVEHOMEWORK = 3
        val LESSON = 4
        val PARTLIST = 5
        val MINE = 6
    }
}
