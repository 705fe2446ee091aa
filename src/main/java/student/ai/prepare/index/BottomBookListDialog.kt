/*
 * Bottom sheet listing every book level, with the current one highlighted. show reuses an existing
 * fragment by tag, hands it the list and listener, and shows it only if it is not already added.
 * setBookList writes selection flags onto the items before onCreateView builds the list from them.
 * Tapping a row reports the book to the listener and then dismisses the sheet.
 */
package student.ai.prepare.index

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import student.ai.R

class BottomBookListDialog : BottomSheetDialogFragment() {

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            bookId: Int,
            levelId: Int,
            bookList: MutableList<ItemBook>,
            listener: OnBookSelectedListener
        ) {
            // When a sheet with this tag already exists, only its data and listener are updated;
            // it is not shown a second time.
            var f = fragmentManager.findFragmentByTag("bottom_book_list") as BottomBookListDialog?
            if (f == null) {
                f = BottomBookListDialog()
            }
            f.setBookList(bookList, bookId, levelId)
            f.setOnSelectedListener(listener)
            if (!f.isAdded) {
                f.show(fragmentManager, "bottom_book_list")
            }
        }
    }

    class BookListAdapter(bookList: MutableList<ItemBook>?) :
        BaseQuickAdapter<ItemBook, BaseViewHolder>(
            R.layout.sa_item_ai_prepare_index_bottom_book_recycler,
            bookList
        ) {
        override fun convert(holder: BaseViewHolder, item: ItemBook) {
            // Selected rows are orange and bold with the check image visible; other rows are dark
            // grey and regular weight.
            holder.setTextColor(
                R.id.txt_book_name,
                Color.parseColor(
                    if (item.isSelected) {
                        "#FFA70E"
                    } else {
                        "#333333"
                    }
                )
            )
                .setText(R.id.txt_book_name, "${item.bookName}-${item.levelName}")
                .setGone(R.id.img_selected, !item.isSelected)
            holder.getView<TextView>(R.id.txt_book_name).typeface =
                if (item.isSelected) {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.DEFAULT
                }
        }
    }

    /**
     * The root view is kept across onCreateView calls; when reused, it is first detached from its
     * previous parent.
     */
    private var mRoot: View? = null
    private var bookList: MutableList<ItemBook>? = null
    private var bookId: Int = 0

    private var onBookSelectedListener: OnBookSelectedListener? = null

    private var mContext: Context? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRoot != null) {
            var p: ViewParent? = mRoot?.parent
            if (p != null) {
                (p as ViewGroup).removeView(mRoot)
            }
        } else {
            mRoot =
                inflater.inflate(R.layout.sa_ai_prepare_index_book_list_dialog, container)
        }
        bookId = arguments?.getInt("bookId") ?: 0
        var recycler_view = mRoot!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Uses the list set by setBookList, so that call must come before view creation, as show
        // arranges.
        var adapter = BookListAdapter(bookList)
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.adapter = adapter
        // The listener is called before dismiss, so the activity receives the selection while the
        // sheet is still attached.
        adapter.setOnItemClickListener { a, _, position ->
            var data = a.getItem(position) as ItemBook
            onBookSelectedListener?.onSelected(data)
            dismiss()
        }
        return mRoot
    }

    /**
     * Marks an item selected only when both its bookId and levelId match. If no item matches, the
     * first item is marked; for example, [A/1, A/2] with level 3 selects A/1. The flags are
     * written onto the caller's ItemBook objects, and a null or empty list is stored as is.
     */
    fun setBookList(bookList: MutableList<ItemBook>?, bookId: Int, levelId: Int) {
        this.bookId = bookId
        if (bookList != null && !bookList.isEmpty()) {
            var result = false
            for (b in bookList) {
                if (b.bookId == bookId && b.levelId == levelId) {
                    b.isSelected = true
                    result = true
                } else {
                    b.isSelected = false
                }
            }
            if (!result) {
                bookList[0].isSelected = true
            }
        }
        this.bookList = bookList
    }

    /**
     * Clears the background of the sheet's parent container so only the inflated layout's own
     * background is drawn.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ((view?.parent) as View).setBackgroundColor(Color.TRANSPARENT)
    }

    fun setOnSelectedListener(listener: OnBookSelectedListener) {
        this.onBookSelectedListener = listener
    }

    /**
     * Implemented by the activity to switch the displayed book and reload its lessons.
     */
    interface OnBookSelectedListener {
        fun onSelected(bookDetail: ItemBook)
    }

}
