/*
 * Builds a title-less, non-cancelable dialog that shows a version message with cancel and confirm
 * buttons. The init block inflates the layout, wires each button to call the optional listener and
 * then dismiss, and stretches the transparent window to full screen. Callers fill the message with
 * setText and attach a listener with setOnActionListener after construction; without a listener,
 * either button only dismisses.
 */
package student.lesson.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import student.lesson.R

/**
 * 升级应用对话框
 */
class CheckVersionDialog(mContext: Activity) : Dialog(mContext) {

    /**
     * 版本提示文案
     */
    private var tvVersionMsg: TextView

    /**
     * 动作Listener。
     */
    private var mAction: OnActionListener? = null

    /**
     * 设置按钮动作Listener。
     */
    fun setOnActionListener(click: OnActionListener) {

        this.mAction = click

    }

    fun setText(msg: String){
        tvVersionMsg.text = msg
    }

    /**
     * Dialog按键动作Listener。
     */
    //如果就一个确认，可以不写取消接口，这里为了后面会一些方便
    interface OnActionListener {

        /**
         * 取消按钮点击事件
         */
        fun onCloseClick() {}

        /**
         * 确认按钮点击事件
         */
        fun onConfirmClick()

    }

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sl_dialog_checkversion, null)


        //init 按钮 比如添加点击事件等
        view.findViewById<View>(R.id.versionchecklib_version_dialog_cancel)
                .setOnClickListener {
                    // The listener runs before dismiss, so its code still sees the dialog showing.
                    mAction?.onCloseClick()
                    dismiss()
                }
        view.findViewById<View>(R.id.versionchecklib_version_dialog_commit)
                .setOnClickListener {
                    mAction?.onConfirmClick()
                    dismiss()
                }


        // Must be assigned inside init because the property is non-null with no initializer;
        // setText depends on it.
        tvVersionMsg = view.findViewById<TextView>(R.id.tv_version_msg)

        setContentView(view)
        val window = window

        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)

            val lp = attributes
            // Size comes from the application display metrics, so a 1080x1920 screen gives a
            // 1080x1920 window that the transparent background lets the layout fill.
            lp.width = this@CheckVersionDialog.context.applicationContext.resources.displayMetrics.widthPixels
            lp.height = this@CheckVersionDialog.context.applicationContext.resources.displayMetrics.heightPixels
            lp.gravity = Gravity.CENTER

            attributes = lp

        }

        //设置对话框不可取消
        setCancelable(false)

    }
}
