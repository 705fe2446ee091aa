/*
 * Shows a full-screen, three-step guide whose panels swap in place, and marks the guide as seen
 * after the last step. Only starType INDEXSTYLE1FRAGMENT with size 3 inflates the layout; any
 * other pair leaves view null, and that null becomes the content. The private position counter
 * drives showIndexStyle1View. That method shows one of the three frames, hides the other two and
 * installs the tap handler that raises position and calls itself again. The last step clears the
 * first-time flag on the user preferences, notifies the optional listener and closes the popup.
 */
package lib.student.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import lib.student.R
import lib.student.base.BaseStudentApplication

class GuideStyle1Popup(mContext: Activity, starType: Int, size: Int) :
    PopupWindow(mContext) {
    private var view: View? = null
    private var flOne: View? = null
    private var flTwo: View? = null
    private var flThree: View? = null
    private var mClick: OnItemClickListener? = null
    /**
     * Current step, from 1 to 3; only the tap handlers raise it, by one per tap, and the step-3
     * handler never raises it further.
     */
    private var position = 1

    init {
        setBackgroundDrawable(BitmapDrawable())

        // 初始化布局参数
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // 初始化窗体宽度控制
        val wManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = DisplayMetrics()
        wManager.defaultDisplay.getMetrics(d)

        // 设置宽高
        setSize(d.widthPixels, d.heightPixels)
        if (starType == INDEXSTYLE1FRAGMENT) {
            if (size == 3) {
                view = inflater.inflate(R.layout.ls_pop_style1_guide, null)
                flOne = view?.findViewById<FrameLayout>(R.id.fl_one)
                flTwo = view?.findViewById<FrameLayout>(R.id.fl_two)
                flThree = view?.findViewById<FrameLayout>(R.id.fl_three)
                showIndexStyle1View()
            }
        }
        contentView = view
        isFocusable = true
    }

    /**
     * Reads position, shows the matching frame and sets up the tap that leads to the next step;
     * for example, a tap in step 2 sets position to 3 and redraws with the third frame.
     */
    private fun showIndexStyle1View() {
        when (position) {
            1 -> {
                if (flOne != null) {
                    flOne!!.visibility = View.VISIBLE
                }
                if (flTwo != null) {
                    flTwo!!.visibility = View.GONE
                }
                if (flThree != null) {
                    flThree!!.visibility = View.GONE
                }
                // In step 1 only the iv_next image advances the guide; the root view has no
                // listener yet, so taps elsewhere do nothing.
                val iv_next = if (view != null) view!!.findViewById<ImageView>(R.id.iv_next) else null
                iv_next?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        position = position + 1
                        showIndexStyle1View()
                    }
                })
            }
            2 -> {
                if (flOne != null) {
                    flOne!!.visibility = View.GONE
                }
                if (flTwo != null) {
                    flTwo!!.visibility = View.VISIBLE
                }
                if (flThree != null) {
                    flThree!!.visibility = View.GONE
                }
                if (view != null) {
                    // From step 2 on, the whole root view takes the tap; setting a new listener
                    // replaces the old one, so step 3 later overwrites this one.
                    view!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            position = position + 1
                            showIndexStyle1View()
                        }
                    })
                }
            }
            3 -> {
                if (flOne != null) {
                    flOne!!.visibility = View.GONE
                }
                if (flTwo != null) {
                    flTwo!!.visibility = View.GONE
                }
                if (flThree != null) {
                    flThree!!.visibility = View.VISIBLE
                }
                if (view != null) {
                    view!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Unlike in GuidePopup, the flag is cleared before the listener hears
                            // of the dismissal.
                            BaseStudentApplication.appContext.user.firstStyle1HomeWork = false
                            if (mClick != null) {
                                mClick!!.onDismiss()
                            }
                            this@GuideStyle1Popup.dismiss()
                        }
                    })
                }
            }
        }
    }

    fun setItemClickListener(click: OnItemClickListener) {
        mClick = click
    }

    interface OnItemClickListener {
        fun onDismiss()
    }


    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    companion object {
        val INDEXSTYLE1FRAGMENT = 7
    }
}
