/*
 * Shows a bottom sheet that lists books with one marked as selected, and reports the tapped book's
 * name and parentId to a listener before closing. The caller must call showBookList, and usually
 * setOnSelectedListener, before the view is created, because onCreateView builds the adapter from
 * the list stored at that moment. The root view is inflated once and reused on later onCreateView
 * calls. When the sheet is dismissed and the host is a LessonReadIndexActivity, that activity is
 * notified.
 */
package student.lesson.improve.jintong.lesson.read.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import student.lesson.R
import student.lesson.improve.jintong.lesson.read.index.Book
import student.lesson.improve.jintong.lesson.read.index.LessonReadIndexActivity

class BookListFragment : BottomSheetDialogFragment() {
    private var mContext: Context? = null

    private var mRoot: View? = null

    private var bookList: List<Book>? = null

    fun setOnSelectedListener(listener: OnBookSelectedListener) {
        this.onBookSelectedListener = listener
    }

    private var onBookSelectedListener: OnBookSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A reused root is detached from its previous parent first, because a view can have only
        // one parent when it is returned again.
        if (mRoot != null) {
            val parent: ViewGroup? = mRoot?.getParent() as ViewGroup?
            if(parent!=null){
                parent.removeView(mRoot)
            }
        } else {
            mRoot = inflater.inflate(
                R.layout.sl_dialog_jintong_lesson_read_book_list,
                container
            )
        }
        val recyclerView: RecyclerView = mRoot!!.findViewById(R.id.recycler_view)
        // The adapter copies the list when it is built. A list passed to showBookList after this
        // point does not reach the view that already exists.
        val adapter = BookListAdapter(bookList)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, i ->
            val book = adapter.getItem(i) as Book

            if (onBookSelectedListener != null) {
                // The id sent is parentId, the same field that showBookList compares against
                // bookId.
                onBookSelectedListener?.onSelected(book.bookName,book.parentId)
            }
            // Dismissing leads to onDismiss, which notifies the host activity.
            dismiss()
        }
        return mRoot
    }

    /**
     * A bookId of 0 marks the first book selected and leaves the others unchanged. Any other id
     * marks each book whose parentId equals it and clears the rest. For example, parentIds [5, 7]
     * with bookId 7 select only the second book, and bookId 9 selects none. A null or empty list
     * is stored as it is.
     */
    fun showBookList(bookList: List<Book>?,bookId:Int) {
        if (bookList==null|| bookList.isEmpty()) {

        }else{
            if(bookId==0){
               bookList[0].isSelected=true
            }else{
                bookList.forEach{
                    it.isSelected=it.parentId==bookId
                }
            }
        }
        this.bookList = bookList
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Makes the container that holds the inflated layout transparent.
        val parent = view?.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The host activity is told before the base dismissal runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val activity = activity
        if (activity is LessonReadIndexActivity) {
            activity.bookDialogDismiss()
        }
        super.onDismiss(dialog)
    }

    class BookListAdapter(data: List<Book>?) :
        BaseQuickAdapter<Book, BaseViewHolder>(
            R.layout.sl_item_jintong_lesson_read_book_list_recycler,
            data?.toMutableList()
        ) {
        /**
         * A selected row gets the highlight colour, bold text and a visible img_selected. Any
         * other row gets the plain colour and normal text, and img_selected is hidden.
         */
        override fun convert(helper: BaseViewHolder, item: Book) {
            helper
                .setTextColor(R.id.txt_book_name, Color.parseColor(if(item.isSelected) "#FFA70E" else "#333333"))
                .setText(R.id.txt_book_name, item.bookName)
                .setGone(R.id.img_selected,!item.isSelected).getView<TextView>(R.id.txt_book_name).typeface = if(item.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    interface OnBookSelectedListener {
        fun onSelected(name: String?,id:Int)
    }

    companion object {

        /**
         * No arguments are stored. The books arrive only through showBookList.
         */
        fun newInstance(
        ): BookListFragment {
            return BookListFragment()
        }
    }
}
