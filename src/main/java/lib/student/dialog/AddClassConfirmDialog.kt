/*
 * Shows a confirmation dialog listing the class names a user is about to join under one school
 * name, and reports whether the user cancels or joins. The static show method looks up an existing
 * instance by the tag add_class_dialog. If there is none, it builds one carrying the school and
 * class names in its arguments bundle. It then attaches the listener and shows the dialog only
 * when it is not already added. onViewCreated reads that bundle back to fill the school label and
 * a RecyclerView, whose Adapter draws one text row per name, and wires both buttons to dismiss the
 * dialog and notify the listener.
 */
package lib.student.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.student.R

class AddClassConfirmDialog : DialogFragment() {
    companion object {

        fun show(
            fragmentManager: FragmentManager,
            channelName: String?,
            classNames: ArrayList<String>,
            listener: OnChoiceListener
        ) {
            // A dialog found under this tag keeps the arguments it was first built with, so new
            // channelName and classNames values are not applied to it.
            var dialog =
                fragmentManager.findFragmentByTag("add_class_dialog") as AddClassConfirmDialog?
            if (dialog == null) {
                dialog = AddClassConfirmDialog()
                val bundle = Bundle()
                bundle.putString("channelName", channelName)
                bundle.putStringArrayList("classNameList", classNames)
                dialog.arguments = bundle
            }
            if (!dialog.isAdded) {
                dialog.setOnChoiceListener(listener)
                dialog.show(fragmentManager, "add_class_dialog")
            }

        }
    }

    private var mRoot: View? = null
    /**
     * The listener is held only in this field and not in the arguments bundle, so show assigns it
     * each time it adds the dialog.
     */
    private var onChoiceListener : OnChoiceListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        println("mRoot is $mRoot , parent is "+mRoot?.parent)
        mRoot = inflater.inflate(R.layout.ls_dialog_add_class_confirm, container, false)
        return mRoot
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons dismiss the dialog first and then notify the listener; with no listener set
        // they only close the dialog.
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
            onChoiceListener?.onCancel()
        }
        requireView().findViewById<Button>(R.id.btn_join).setOnClickListener {
            dismiss()
            onChoiceListener?.onConfirm()
        }

        val channelName = arguments?.getString("channelName")
        requireView().findViewById<TextView>(R.id.txt_school_name).text = "学校：${channelName}"
        val classNameList = arguments?.getStringArrayList("classNameList")

        val adapter = Adapter(classNameList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@AddClassConfirmDialog.context)
            this.adapter = adapter
        }

    }
    fun setOnChoiceListener(listener: OnChoiceListener?){
        onChoiceListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Colour 0 is fully transparent ARGB, so only the inflated layout's own background is
        // visible around the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
    }
    class Adapter(classNames: MutableList<String>?) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.ls_item_add_class_dialog_class_name_recycler,classNames) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.txt_class_name,item)
        }
    }

    interface OnChoiceListener{
        fun onCancel()
        fun onConfirm()
    }
}
