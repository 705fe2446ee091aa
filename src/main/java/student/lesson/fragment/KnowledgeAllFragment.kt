/*
 * Shows a fixed list of KnowledgeBean items in a vertical RecyclerView and reports row taps to a
 * listener. The base list fragment builds the list through listLayoutManager and listAdapter. Each
 * row binds three text fields from its bean, and its click handler passes the tapped bean and this
 * fragment to mAction.
 */
package student.lesson.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter
import student.lesson.R
import student.lesson.beans.KnowledgeBean

class KnowledgeAllFragment : BaseListDataFragment<KnowledgeBean>(null) {

    /**
     * Stays null until setOnActionListener runs, and row taps with no listener do nothing because
     * of the safe call.
     */
    override var mAction: ListOnActionListener? = null
    private lateinit var rvList: RecyclerView

    /**
     * Runs at construction, so upload and load are both off in the base list before any view is
     * set up.
     */
    init {
        this.setUploadOn(false)
        this.setLoadOn(false)//不加载更多数据
    }

    fun setOnActionListener(action: ListOnActionListener) {
        this.mAction = action
    }

    /**
     * Valid only after setupViews, because rvList is lateinit and reading it earlier throws.
     */
    fun setScrollEnable(isEnable: Boolean) {
        rvList.isNestedScrollingEnabled = isEnable
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)

        rvList = view!!.findViewById(R.id.rvList)

        // A fixed size lets RecyclerView skip re-measuring itself when item content changes.
        // Nested scrolling starts off until setScrollEnable turns it on.
        rvList.setHasFixedSize(true)
        rvList.isNestedScrollingEnabled = false
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun listAdapter(): BaseRecyclerAdapter<KnowledgeBean> {
        // Throws if the base fragment's mContext is still null when the adapter is requested.
        return ListDataAdapter(mContext!!)
    }

    inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<KnowledgeBean>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val root = LayoutInflater.from(mContext).inflate(R.layout.knowledge_item, parent, false)
            return MViewHolder(root)
        }

        /**
         * Finds the row views once in initView, then bindData fills the three text fields from the
         * bean's getters.
         */
        private inner class MViewHolder(view: View) : BaseRecyclerAdapter.ViewHolder<KnowledgeBean>(view) {
            lateinit var tvTask1Arrows: TextView
            lateinit var ivGood: TextView
            lateinit var tvTitle: TextView
            lateinit var ivStatus: ImageView

            override fun initView(view: View) {
                tvTask1Arrows = view.findViewById(R.id.English_Name)
                ivGood = view.findViewById(R.id.English_About)
                tvTitle = view.findViewById(R.id.English_PersonSum)
                ivStatus = view.findViewById(R.id.English_Picture)
            }

            override fun bindData(data: KnowledgeBean) {
                tvTask1Arrows.text = data.getmText_English_Name()

                ivGood.text = data.getmText_English_About()

                tvTitle.text = data.getmText_English_PersonSum()
            }
        }

        /**
         * Runs the base binding first, then sets a new click listener on every bind. The listener
         * captures this bind's position and reads that index from mData when the row is tapped.
         */
        override fun onBindViewHolder(holder: BaseRecyclerAdapter.ViewHolder<KnowledgeBean>, position: Int, viewType: Int) {
            super.onBindViewHolder(holder, position, viewType)
            (holder as MViewHolder).itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mAction?.onItemClick(mData?.get(position)!!, this@KnowledgeAllFragment)
                }

            })
        }
    }

    /**
     * Gives empty bodies for the base load and update callbacks, so implementers only need to
     * write onItemClick.
     */
    interface ListOnActionListener : BaseListDataFragment.OnActionListener {
        fun onItemClick(data: KnowledgeBean, fragment: KnowledgeAllFragment)

        override fun onLoadListData(fragment: BaseFragment) {
        }

        override fun onUpdateListData(fragment: BaseFragment) {
        }
    }
}
