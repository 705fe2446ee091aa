/*
 * Shows LevelBean items in a two-column grid and reports each tap to a ListActionListener. The
 * isRecord flag switches the item layout between two modes. In record mode each card shows the
 * level name and creation date and never shows the lock overlay. Otherwise the name and date are
 * hidden, and the lock overlay appears on levels that are not open. View holders read isRecord
 * when they are created, so it has to be set before the grid builds its items.
 */
package student.lesson.fragment

import android.content.Context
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
import student.lesson.beans.LevelBean

class LevelListFragment : BaseListDataFragment<LevelBean>(null) {

    /**
     * Stays null until set; taps are then dropped silently by the safe call in the adapter.
     */
    private var mListAction: ListActionListener? = null
    private var isRecord: Boolean = false

    init {
        // Both base-class list switches are off for this grid.
        isUploadOn = false
        isLoadOn = false
    }

    override fun getMAction(): ListActionListener? {
        return mListAction
    }

    /**
     * Writes the same field as setOnActionListener.
     */
    fun setMAction(mListAction: ListActionListener?) {
        this.mListAction = mListAction
    }

    fun setOnActionListener(action: ListActionListener) {
        mListAction = action
    }

    /**
     * 是否 展示  学习日志
     */
    fun isRecord(isRecord: Boolean){
    // Holders already created keep the name and date visibility set in initView; only binding
    // picks up a later change.
    this.isRecord=isRecord
    }


    override fun listLayoutManager(): LinearLayoutManager {
        // GridLayoutManager extends LinearLayoutManager, so it fits this return type while placing
        // two items per row.
        return GridLayoutManager(getMContext(), 2)
    }

    override fun listAdapter(): BaseRecyclerAdapter<LevelBean> {
        // Requires a context; the !! throws if there is none.
        return ListDataAdapter(getMContext()!!)
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface ListActionListener : BaseListDataFragment.OnActionListener {
        fun onItemClick(data: LevelBean, fragment: BaseFragment) {
        }

        override fun onLoadListData(fragment: BaseFragment) {
            //加载更多数据
        }

        override fun onUpdateListData(fragment: BaseFragment) {
            //更新数据
        }
    }


    private inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<LevelBean>(mContext) {

        override fun onBindViewHolder(holder: ViewHolder<in LevelBean>, position: Int, viewType: Int) {
            super.onBindViewHolder(holder, position, viewType)
            (holder as MViewHolder).itemView.setOnClickListener {
                // Looks up the item by the position captured at bind time, at the moment of the
                // tap.
                mListAction?.onItemClick(getMData()!![position], this@LevelListFragment)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Passing parent with false lets RecyclerView attach the view itself while the layout
            // params still come from parent.
            return MViewHolder(LayoutInflater.from(getMContext())
                    .inflate(R.layout.sl_item_level_select, parent, false))
        }


        private inner class MViewHolder(view: View) : ViewHolder<LevelBean>(view) {

            private lateinit var ivImg: ImageView
            private lateinit var tvTitle: TextView
            private lateinit var llLock: LinearLayout
            private lateinit var tvName:TextView
            private lateinit var tvDate:TextView
            override fun initView(view: View) {
                ivImg = view.findViewById(R.id.ivImg)
                tvTitle = view.findViewById(R.id.tvTitle)
                llLock = view.findViewById(R.id.llLock)
                tvName = view.findViewById(R.id.tvName)
                tvDate = view.findViewById(R.id.tvDate)
                // Visibility is decided once per holder here, not on each bind.
                if(isRecord){
                    tvName.visibility= View.VISIBLE
                    tvDate.visibility= View.VISIBLE
                }else{
                    tvName.visibility= View.GONE
                    tvDate.visibility= View.GONE
                }
            }

            override fun bindData(data: LevelBean) {
                LoadTool.loadCirclePicture(this@ListDataAdapter.getMContext(), data.levelImg, ivImg, 10f)
                // The overlay shows only when isRecord is false and the level is not open; if
                // either is true, the overlay is GONE.
                llLock.visibility = if (isRecord||data.isOpen) View.GONE else View.VISIBLE
                tvTitle.text = data.bookName
                tvName.text = data.levelName
                if(isRecord){
                    // Keeps characters 0 to 10 of createTime for the date label.
                    var time=data.createTime.substring(0,11)
                    tvDate.text = time
                }
            }
        }

    }
}
