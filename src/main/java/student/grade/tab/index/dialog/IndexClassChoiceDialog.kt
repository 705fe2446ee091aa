/*
 * Presents a bottom sheet with a wheel of classes and reports the confirmed class to an
 * OnChoiceListener. setClassList must run before the view is built: it pads the list with a blank
 * entry at each end and picks the starting index, which initView passes to the wheel. The wheel's
 * listener keeps selectPosition current, and the confirm button reports it when it points at a
 * real class. Every dismissal, confirmed or not, also calls onDismiss.
 */
package student.grade.tab.index.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import lib.student.base.dialog.BaseBottomSheetDialog

import student.grade.R
import student.grade.views.WheelView
import student.lesson.beans.ClassDetail

class IndexClassChoiceDialog : BaseBottomSheetDialog(){

    override fun canCancelable(): Boolean {
        return true
    }

    override fun canDragClose(): Boolean {
        return false
    }

    /**
     * Confirm reports the choice and then dismisses, so when onChoice fires it comes before
     * onDismiss.
     */
    interface OnChoiceListener{
        fun onChoice(position: Int, classDetail: ClassDetail)
        fun onDismiss()
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun initData() {

    }

    private var listener: OnChoiceListener? = null

    private var mContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.txt_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The last list entry is padding, so only indices below size - 1 are real classes.
                // Index 0 is also padding and is skipped too, and the dialog always closes.
                if (selectPosition >= 1 && classList.size - 1 > selectPosition){
                    val classDetail = classList[selectPosition]
                    listener?.onChoice(selectPosition, classDetail)
                }
                dismiss()
            }
        })

        // An empty list, as when show() gets a null list, hides the wheel. Confirm then only
        // dismisses, because size - 1 is -1.
        if (classList.isNotEmpty()) {
            requireView().findViewById<WheelView>(R.id.wheel_view)
                .setOffset(1)
            requireView().findViewById<WheelView>(R.id.wheel_view)
                .items = classList
            requireView().findViewById<WheelView>(R.id.wheel_view)
                .setSeletion(selectPosition - 1)
            requireView().findViewById<WheelView>(R.id.wheel_view)
                .setOnWheelViewListener(object : WheelView.OnWheelViewListener {
                    override fun onSelected(selectedIndex: Int, item: ClassDetail) {
                        selectPosition = selectedIndex
                    }
                })
        }else{
            requireView().findViewById<WheelView>(R.id.wheel_view).visibility = View.INVISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sg_tab_index_class_list_dialog
    }

    /**
     * An index into the padded classList. Real classes sit at indices 1 to size - 2.
     */
    private var selectPosition: Int = 1 //选中的班级数据

    private val classList = mutableListOf<ClassDetail>() //班级列表

    /**
     * For three classes the padded list has five entries, with the real ones at 1 to 3. A position
     * of 1 or more is used as given. A lower position searches classId across the padded list and
     * stays unchanged if nothing matches. Position 2 selects index 2, while position 9 falls back
     * to index 1.
     */
    fun setClassList(classList: List<ClassDetail>, position: Int, classId: String?) {
        this.classList.clear()
        this.classList.addAll(classList)
        if (this.classList.size > 0) {
            this.classList.add(0, ClassDetail(null, "", 0, 0, ""))
            this.classList.add(ClassDetail(null, "", 0, 0, ""))
            //定位到选中的 班级id
            var selPostin = position
            if (position < 1) for (i in 0 until this.classList.size) {
                if (this.classList[i].classId == classId) {
                    selPostin = i
                    break
                }
            }

            // An index of 0 selects padding. A negative index or an index past the
            // end falls back to the first real class.
            if (selPostin >= 0 && this.classList.size>selPostin){
                // The flag is set on the ClassDetail object the caller passed in, since addAll
                // copies references.
                this.classList[selPostin].isSelected = true
                selectPosition = selPostin
            }else if (this.classList.size>1){
                this.classList[1].isSelected = true
                selectPosition = 1
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismiss()
        super.onDismiss(dialog)
    }

    fun setOnChoiceListener(listener: OnChoiceListener?){
        this.listener = listener
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }


    companion object{
        fun show(fragmentManager: FragmentManager, classList: List<ClassDetail>?, position: Int, listener: OnChoiceListener, classId: String?){
            val tag = "class_choice"
            // A dialog already under the tag is reused without new classes or a new listener. Only
            // a freshly created dialog receives them.
            val choiceDialog = fragmentManager.findFragmentByTag(tag) as? IndexClassChoiceDialog ?:
            IndexClassChoiceDialog().also {
                classList?.let { dialog ->
                    it.setClassList(dialog, position, classId)
                }
                it.setOnChoiceListener(listener)
            }
            choiceDialog.isCancelable = true
            if (!choiceDialog.isAdded){
                choiceDialog.show(fragmentManager, tag)
            }
        }
    }

}
