/*
 * Shows LiveBooKBean items as a two-column grid of cards by supplying a GridLayoutManager and its
 * own adapter to BaseListDataFragment. Clicks on an item go to an optional ListActionListener.
 * Both setOnActionListener and setMAction store it in mListAction, which getMAction also returns.
 * Each card loads the level image, shows the level name, shows a lock view when isLock is not 0,
 * and shows the book name only when it is non-empty.
 */
package student.lesson.v2.live.lesson.index

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter
import lib.common.utils.LoadTool

import student.lesson.R
import student.lesson.v2.live.LiveBooKBean

class BookLiveFragment : BaseListDataFragment<LiveBooKBean>(null) {
    /**
     * Stays null until a listener is set, and while it is null item clicks do nothing.
     */
    private var mListAction: ListActionListener? = null


    override fun getMAction(): ListActionListener? {
        return mListAction
    }

    fun setMAction(mAction: ListActionListener?) {
        this.mListAction = mAction
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface ListActionListener : OnActionListener {

        /**
         * 加载列表数据
         */
        override fun onLoadListData(fragment: BaseFragment) {}

        /**
         * 更新列表数据
         */
        override fun onUpdateListData(fragment: BaseFragment) {}

        fun onItemClick(data: LiveBooKBean, fragment: BaseFragment) {}
    }

    /**
     * Does the same as setMAction and stores the listener in mListAction.
     */
    fun setOnActionListener(action: ListActionListener) {
        setMAction(action)
    }

    override fun listLayoutManager(): LinearLayoutManager {
        // GridLayoutManager extends LinearLayoutManager, so it fits the declared return type. It
        // lays items out in 2 spans per row.
        return GridLayoutManager(getMContext(), 2)
    }

    override fun listAdapter(): BaseRecyclerAdapter<LiveBooKBean> {
        // The !! throws if the fragment has no context, so this must be called while the fragment
        // is attached.
        return ListDataAdapter(getMContext()!!)
    }

    inner class ListDataAdapter(context: Context) : BaseRecyclerAdapter<LiveBooKBean>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(getMContext()).inflate(R.layout.sl_item_book_live, parent, false)
            return MViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder<in LiveBooKBean>, position: Int, viewType: Int) {
            super.onBindViewHolder(holder, position, viewType)
            val viewHolder = holder as MViewHolder
            // The listener is read when an item is clicked, not when it is bound, so a listener
            // set after binding still receives clicks.
            viewHolder.itemView.setOnClickListener { v ->
                val mAction = mListAction
                if (mAction != null) {
                    // The !! throws if the list data is null when an item is clicked.
                    val bean = getMData()!![position]
                    mAction.onItemClick(bean, this@BookLiveFragment)
                }
            }
        }

        private inner class MViewHolder(view: View) : ViewHolder<LiveBooKBean>(view) {
            private lateinit var ivImg: ImageView
            private lateinit var tvTitle: TextView
            private lateinit var llLock: LinearLayout
            private lateinit var tvName: TextView
            private lateinit var tvDate: TextView
            override fun initView(view: View) {
                ivImg = view.findViewById(R.id.ivImg)
                tvTitle = view.findViewById(R.id.tvTitle)
                llLock = view.findViewById(R.id.llLock)
                tvName = view.findViewById(R.id.tvName)
                tvDate = view.findViewById(R.id.tvDate)
                // These are only the starting states; bindData sets tvTitle's visibility again for
                // each item.
                tvName.visibility = View.VISIBLE
                tvTitle.visibility = View.GONE
            }

            override fun bindData(data: LiveBooKBean) {
                LoadTool.loadCirclePicture(getMContext(), data.levelImg, ivImg, 10f)
                // An isLock of 0 hides the lock view, and any other value shows it.
                llLock.visibility = if (data.isLock == 0) View.GONE else View.VISIBLE
                tvTitle.text = data.bookName
                // TextUtils.isEmpty treats null as empty, so a null or "" bookName hides the
                // title.
                tvTitle.visibility = if (!TextUtils.isEmpty(data.bookName)) View.VISIBLE else View.GONE
                tvName.text = data.levelName
            }
        }
    }


}
