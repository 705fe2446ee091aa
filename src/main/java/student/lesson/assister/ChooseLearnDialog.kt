/*
 * Shows a full-screen, untitled dialog with two text buttons and a tappable container, and passes
 * each tap to one registered listener before closing. The constructor inflates the layout, wires
 * the three click handlers and sizes the window. Callers then register a listener with
 * setOnActionListener and set the button labels with updateData. The handlers read the listener
 * only when a tap happens, so it can be set any time before the user taps; with none set, a tap
 * just dismisses.
 */
package student.lesson.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import student.lesson.R

class ChooseLearnDialog(mContext: Activity) : Dialog(mContext) {

    private var mAction: ChooseLearnDialog.OnActionListener? = null

    private lateinit var leftTv:TextView

    private lateinit var rightTv:TextView

    /**
     * onCloseClick has an empty default body, so implementers need only handle the two buttons.
     */
    interface OnActionListener {

        fun onLeftClick()

        fun onRightClick()

        fun onCloseClick(){}

    }

    init {
        // This must run before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val v = inflater.inflate(R.layout.sl_dialog_choose_learn_dialog, null)

        leftTv = v.findViewById(R.id.btn_dialog_left)
        rightTv = v.findViewById(R.id.btn_dialog_right)

        leftTv.setOnClickListener {
            mAction?.onLeftClick()
            dismiss()
        }

        // Taps on the rl_container view report onCloseClick, not a button action.
        v.findViewById<View>(R.id.rl_container).setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }

        rightTv.setOnClickListener {
            mAction?.onRightClick()
            dismiss()
        }

        setContentView(v)

        // A transparent window background lets the layout's own shapes show instead of the default
        // dialog frame.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val lp :WindowManager.LayoutParams = window!!.attributes

        val metrictics = context.applicationContext.resources.displayMetrics

        lp.width = metrictics.widthPixels
        lp.height = metrictics.heightPixels
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp

        // The back key closes the dialog without calling any listener method.
        setCancelable(true)

    }

    fun setOnActionListener(click:ChooseLearnDialog.OnActionListener){
        this.mAction = click
    }

    /**
     * Both TextViews are bound in init, so this works any time after construction.
     */
    fun updateData(leftText:String,rightText:String){
        leftTv.text = leftText
        rightTv.text = rightText
    }
}
