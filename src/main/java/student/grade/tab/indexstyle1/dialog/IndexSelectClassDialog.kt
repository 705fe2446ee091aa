/*
 * Shows a bottom sheet listing classes under level headings, so the user can switch class. The
 * caller builds it with newInstance(selectPosition), fills it with setData and registers a
 * listener before it is shown, because onCreateView builds the adapter from whatever list is held
 * then. Tapping a class row hands the item and its position to the listener and dismisses the
 * sheet. The sheet opens fully expanded, ignores taps outside it and closes itself when dragged
 * down to collapsed or hidden.
 */
package student.grade.tab.indexstyle1.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import student.grade.R
import student.grade.tab.indexstyle1.SelectClassData

/**
 * 首页-风格1 切换班级的弹框
 */
class IndexSelectClassDialog : BottomSheetDialogFragment() {

    /**
     * Set only by setData and passed unchanged to the adapter, so it stays null if setData was
     * never called.
     */
    private var bookList: MutableList<SelectClassData>? = null

    /**
     * Kept across onCreateView calls so the same view tree is reused instead of inflated again.
     */
    private var mRoot: View? = null

    /**
     * Row index in the whole list, headings included, that is drawn as selected.
     */
    private var selectPosition: Int = 0

    private var mContext: Context? = null

    override fun onStart() {
        super.onStart()
        // By onStart the dialog and its material sheet container exist, so the sheet behaviour can
        // be configured here.
        val dialog: Dialog? = dialog
        dialog?.let {
            it.setCanceledOnTouchOutside(false)
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from<FrameLayout>(bottomSheet)
            // Starting expanded shows the whole list at once rather than a peeked part.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A drag down to collapsed or hidden is treated as closing, so the sheet never
                    // stays half shown.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED
                        || newState == BottomSheetBehavior.STATE_HIDDEN
                    ) {
                        it.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A reused root may still be attached to an earlier parent and must be detached before it
        // is returned again.
        if (mRoot != null) {
            (mRoot!!.parent as? ViewGroup)?.removeView(mRoot)
        } else {
            mRoot = inflater.inflate(R.layout.dialog_index_style1_select_classt, container)
        }
        val rvList = mRoot!!.findViewById<RecyclerView>(R.id.recycler_view)
        val closeBtn = mRoot!!.findViewById<ImageView>(R.id.iv_closed)
        closeBtn.setOnClickListener { dismiss() }
        // Throws if the dialog was created without arguments, but newInstance always supplies
        // them.
        selectPosition = arguments?.getInt("selectPosition")!!

        val adapter = SelectClassAdapter(bookList, selectPosition)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = adapter
        // The position passed on counts heading rows too, and heading rows ignore taps.
        adapter.setOnItemClickListener { adapter, _, position ->
            val itemType = adapter.getItemViewType(position)
            // 2 为班级内容项
            if (itemType == SelectClassData.LAYOUT_TYPE_CLASS) {
                val clickBook = adapter.getItem(position) as SelectClassData
                onBookSelectedListener?.onSelected(clickBook, position)
                dismiss()
            }
        }
        return mRoot
    }

    /**
     * Marks as selected only the entries whose bookId equals the given id; with bookId 7, just the
     * entry with bookId 7 is marked. The adapter highlights by selectPosition, not by this flag. A
     * call made after the view exists replaces the list but does not reach the adapter that was
     * already built.
     */
    fun setData(classList: List<SelectClassData>, bookId: Int = 0) {
        if (classList.isNotEmpty()) {
            for (book in classList) {
                book.isSelected = book.bookId == bookId
            }
        }
        this.bookList = classList.toMutableList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * When null, tapping a class only dismisses the sheet.
     */
    private var onBookSelectedListener: OnBookSelectedListener? = null

    fun setOnSelectedListener(listener: OnBookSelectedListener) {
        onBookSelectedListener = listener
    }

    fun interface OnBookSelectedListener {
        fun onSelected(
            item: SelectClassData,
            position: Int
        )
    }

    companion object {
        /**
         * The position is stored in the arguments so that onCreateView can read it back.
         */
        fun newInstance(selectPosition: Int): IndexSelectClassDialog {
            return IndexSelectClassDialog().apply {
                arguments = Bundle().apply {
                    putInt("selectPosition", selectPosition)
                }
            }
        }
    }

    /**
     * Picks a row layout by each item's layoutType, and highlights the class row whose position
     * equals selectPosition.
     */
    class SelectClassAdapter(data: MutableList<SelectClassData>?, var selectPosition: Int) :
        BaseMultiItemQuickAdapter<SelectClassData, BaseViewHolder>(data) {

        override fun convert(holder: BaseViewHolder, item: SelectClassData) {
            when (item.layoutType) {
                // 标题项
                SelectClassData.LAYOUT_TYPE_UNIT -> {
                    holder.setText(R.id.txt_unit_name, item.level)
                }

                // 班级内容项
                SelectClassData.LAYOUT_TYPE_CLASS -> {
                    val txtClassName = holder.getView<TextView>(R.id.txt_content_name)
                    txtClassName.text = item.className
                    // Compares full list positions; with headings at 0 and 3, selectPosition 4
                    // highlights the first class under the second heading.
                    val isSelectBook = selectPosition == holder.adapterPosition
                    txtClassName.isSelected = isSelectBook
                }
            }
        }

        init {
            // Each layout type must be registered before rows of that type can be bound.
            addItemType(
                SelectClassData.LAYOUT_TYPE_UNIT,
                R.layout.index_sytle1_item_select_class_title_recycler_view
            )
            addItemType(
                SelectClassData.LAYOUT_TYPE_CLASS,
                R.layout.index_sytle1_item_select_class_content_recycler_view
            )
        }
    }
}
