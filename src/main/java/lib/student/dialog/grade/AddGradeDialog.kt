/*
 * Offers two ways to join a class, entering a class id or scanning, and passes the choice to a
 * listener. show() reuses the fragment tagged "add_grade" and shows it only when it is not yet
 * added. Each button calls its listener method and then dismisses.
 */
package lib.student.dialog.grade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import lib.student.R

/**
 * 添加班级Dialog
 */
class AddGradeDialog : DialogFragment(), View.OnClickListener {
    private var listener: OnAddGradeListener? = null

    companion object {
        fun show(fragmentManager: FragmentManager, listener: OnAddGradeListener?) {
            var dialog = fragmentManager.findFragmentByTag("add_grade") as AddGradeDialog?
            if (dialog == null) {
                dialog = AddGradeDialog()
                // The listener is attached only when a new dialog is created; a dialog found by
                // tag keeps the listener it already had.
                dialog.setAddGradeListener(listener)
            }
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "add_grade")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ls_add_grade_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btn_input_class_id).setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_scan).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> dismiss()
            // The listener runs before dismiss(), and a null listener still lets the dialog close.
            R.id.btn_input_class_id -> {
                listener?.addGradeClassId()
                dismiss()
            }
            R.id.btn_scan -> {
                listener?.addGradeScan()
                dismiss()
            }
        }
    }

    interface OnAddGradeListener {
        fun addGradeClassId()

        fun addGradeScan()
    }

    fun setAddGradeListener(listener: OnAddGradeListener?) {
        this.listener = listener
    }
}
