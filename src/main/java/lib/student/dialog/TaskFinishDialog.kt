/*
 * Shows the popup after a PK, dubbing or ear-training task, with coin totals and buttons that
 * depend on the task type. The companion show() puts the type and coin counts into the fragment
 * arguments and attaches the callback. Once the view exists, initData() reads them to fill the
 * texts and choose visible buttons, and initView() wires the clicks. Each click may report
 * onNextAction() or onDismiss(), depending on the button and the stored taskType, and then
 * dismisses.
 */
package lib.student.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.ls_dialog_task_finish.*
import lib.student.R

/**
 * 当PK、配音、磨耳朵任务完成时弹出的弹窗
 */
class TaskFinishDialog : DialogFragment(), View.OnClickListener {
    /**
     * Set by show() and called from onClick() before each dismiss; when it is null, a click only
     * closes the dialog.
     */
    var callback: Callback? = null
    private var taskType: Int = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ls_dialog_task_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        initView()
    }

    private fun initView() {
        txt_horizontal.setOnClickListener(this)
        img_btn_close.setOnClickListener(this)
        btn_finish.setOnClickListener(this)
        btn_again.setOnClickListener(this)
    }


    private fun initData() {
        taskType = arguments?.getInt(TASK_TYPE) ?: 0
        val allCoin = arguments?.getInt(TASK_COIN)
        val quxue = arguments?.getInt(TASK_QUXUE_COIN)
        // For example, show(fm, TASK_PK, 120, 20, cb) puts "趣学币 +20" here and "120" in
        // txt_coin_count.
        txt_coin_num.setText("趣学币 +$quxue")
        txt_coin_count.setText(allCoin.toString())

        // Only the buttons a type uses are made visible here; for TASK_EARS, txt_horizontal keeps
        // whatever the layout sets, and any other value changes nothing.
        when (taskType) {
            TASK_PK -> {
                txt_horizontal.visibility = View.VISIBLE
                txt_horizontal.setText("查看成绩单")
                txt_tips_content.setText("恭喜完成PK")
            }
            TASK_DUB -> {
                txt_horizontal.visibility = View.VISIBLE
                txt_horizontal.setText("返回")
                txt_tips_content.setText("完成配音任务")
            }
            TASK_EARS -> {
                btn_again.visibility = View.VISIBLE
                btn_again.setText("重听一遍")
                btn_finish.setText("完成")
                btn_finish.visibility = View.VISIBLE
                txt_tips_content.setText("完成磨耳朵任务")
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /**
     * Sizes the window to the full display width and height, centered; if metrics or attributes
     * are missing, the attributes are written back unchanged.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                val dm = context?.resources?.displayMetrics
                val attributes = window.attributes
                if (dm != null && attributes != null) {
                    attributes.height = dm.heightPixels
                    attributes.width = dm.widthPixels
                    attributes!!.gravity = Gravity.CENTER
                }

                window.attributes = attributes
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //对话框关闭按钮
            R.id.img_btn_close -> {
                // Closing counts as moving on only for PK; for other types, the close button
                // dismisses without notifying the callback.
                if (taskType == TASK_PK) {
                    callback?.onNextAction()
                }
                dismiss()
            }
            //完成按钮
            R.id.btn_finish -> {
                callback?.onDismiss()
                dismiss()
            }
            //查看成绩单、返回按钮
            R.id.txt_horizontal -> {
                // PK ("查看成绩单") and dubbing ("返回") both report onNextAction; any other type reports
                // onDismiss.
                if (taskType == TASK_PK || taskType == TASK_DUB) {
                    callback?.onNextAction()
                } else {
                    callback?.onDismiss()
                }
                dismiss()
            }
            //重听一遍按钮
            R.id.btn_again -> {
                if (taskType == TASK_EARS) {
                    callback?.onNextAction()
                }
                dismiss()
            }
        }
    }


    companion object {
        const val TASK_PK = 1       //PK课程
        const val TASK_DUB = 2      //配音课程
        const val TASK_EARS = 3     //磨耳朵

        private const val TASK_TYPE = "taskType"
        private const val TASK_COIN = "allCoin"
        private const val TASK_QUXUE_COIN = "quxueCoin"
        fun show(fragmentManager: FragmentManager,
                 taskType: Int,
                 allCoin: Int,
                 quxueCoin: Int,
                 callback: TaskFinishDialog.Callback,
        ) {
            // Reuses a dialog already registered as "task_finish"; its arguments and callback are
            // replaced, but show() runs only when it is not yet added, so a visible dialog is not
            // shown twice.
            var dialog = fragmentManager.findFragmentByTag("task_finish") as TaskFinishDialog?
            if (dialog == null) {
                dialog = TaskFinishDialog()
            }
            val bundle = Bundle()
            bundle.putInt(TASK_TYPE, taskType)
            bundle.putInt(TASK_COIN, allCoin)
            bundle.putInt(TASK_QUXUE_COIN, quxueCoin)
            dialog.arguments = bundle

            dialog.callback = callback
            if (dialog.isAdded) {
            } else {
                dialog.show(fragmentManager, "task_finish")
            }
        }
    }


    interface Callback {
        fun onDismiss()
        fun onNextAction()
    }

}
