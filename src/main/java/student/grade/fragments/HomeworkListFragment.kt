/*
 * Shows a list of homework items in a RecyclerView on top of BaseListDataFragment, which gets its
 * layout manager and adapter from listLayoutManager and listAdapter. Each row's ViewHolder binds
 * one HomeworkBean and picks the status icon, the status text and the text and background of the
 * right-hand button from homeworkStatus. A click on a row goes to the listener set through
 * setOnActionListener, along with this fragment. If no listener is set, clicks do nothing. The
 * init block switches off the base list's load and upload features.
 */
package student.grade.fragments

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
import student.grade.R
import student.lesson.beans.HomeworkBean
import student.lesson.utils.HomeworkHelper

class HomeworkListFragment : BaseListDataFragment<HomeworkBean>(null) {

    /**
     * Runs when the fragment is constructed, so load and upload are already off before setupViews
     * is called.
     */
    init {
        setUploadOn(false)
        setLoadOn(false)
    }

    private lateinit var rvList: RecyclerView

    override fun setupViews(view: View?) {
        super.setupViews(view)
        rvList = view!!.findViewById(R.id.rvList)
        rvList.setHasFixedSize(true)
        // Nested scrolling is turned off so this list does not take part in nested scroll handling
        // itself.
        rvList.setNestedScrollingEnabled(false)
    }

    /**
     * Stays null until setOnActionListener is called, which is why the click handler checks it
     * before use.
     */
    override var mAction: ListOnActionListener? = null
    fun setOnActionListener(action: ListOnActionListener) {
        mAction = action
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun listAdapter(): BaseRecyclerAdapter<HomeworkBean> {
        return ListDataAdapter(mContext!!)
    }

    inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<HomeworkBean>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.sg_item_homework, parent, false)
            return MViewHolder(inflate)
        }

        /**
         * The click listener is set again on every bind. It keeps the position passed to this bind
         * and looks up the item at that position in mData when the row is clicked.
         */
        override fun onBindViewHolder(holder: ViewHolder<in HomeworkBean>, position: Int, viewType: Int) {
            super.onBindViewHolder(holder, position, viewType)
            (holder as MViewHolder).itemView.setOnClickListener {
                if (mAction != null) {
                    mAction!!.onItemClick(mData?.get(position)!!, this@HomeworkListFragment)
                }
            }
        }

        private inner class MViewHolder(view: View) : ViewHolder<HomeworkBean>(view) {
            lateinit var tvTitle: TextView
            lateinit var ivStatus: ImageView
            lateinit var ivGood: ImageView
            lateinit var tvStatus: TextView
            lateinit var tvTask1Arrows: TextView
            lateinit var tvTetxtName: TextView//班级名称


            override fun initView(view: View) {
                this.ivStatus = view.findViewById(R.id.ivTaskStatus)
                this.ivGood = view.findViewById(R.id.ivTaskGood)
                this.tvTitle = view.findViewById(R.id.tvTaskTitle)
                this.tvTetxtName = view.findViewById(R.id.mText_className)
                this.tvStatus = view.findViewById(R.id.tvTaskStatus)
                this.tvTask1Arrows = view.findViewById(R.id.tvTask1Arrows)
            }

            override fun bindData(data: HomeworkBean) {
                tvTitle.text = data.homeworkName
                // Starts from the deadline text. The status branches below may replace it.
                tvStatus.text = "截止时间：" + HomeworkHelper.getTime(data.endTime)
                tvTetxtName.text = data.className

                ivGood.visibility = if (data.isGoodHomework) View.VISIBLE else View.GONE
                // The status line is hidden only when homeworkType is 3 and homeworkStatus is 3.
                // For example, type 3 with status 2 keeps it visible.
                tvStatus.visibility = if (data.homeworkType == 3 && data.homeworkStatus == 3) View.GONE else View.VISIBLE

                // Statuses 0 and 1 keep the deadline text set above. Statuses 2, 3 and 4 replace
                // it with a fixed label. Any other value keeps the deadline text and uses
                // icon_over.
                val iconOver = when (data.homeworkStatus) {
                    0 -> R.drawable.icon_completed
                    1 -> R.drawable.icon_completed
                    2 -> {
                        tvStatus.text = "等待老师评分"
                        R.drawable.icon_over
                    }
                    3 -> {
                        tvStatus.text = "老师已评分"
                        R.drawable.icon_over
                    }
                    4 -> {
                        tvStatus.text = "超时未提交"
                        R.drawable.icon_yello
                    }
                    else -> R.drawable.icon_over
                }
                ivStatus.setImageResource(iconOver)

                //右：
                when (data.homeworkStatus) {
                    0 -> {
                        tvTask1Arrows.text = "做巩固"
                        tvTask1Arrows.setBackgroundResource(R.drawable.button_palywork)

                    }
                    1 -> {
                        tvTask1Arrows.text = "做巩固"
                        tvTask1Arrows.setBackgroundResource(R.drawable.button_palywork)

                    }
                    2 -> {//已提交，待评分
                        tvTask1Arrows.text = "查看"
                        tvTask1Arrows.setBackgroundResource(R.drawable.button_yello)

                    }
                    3 -> {//已提交，已评分
                        tvTask1Arrows.text = "查看"
                        tvTask1Arrows.setBackgroundResource(R.drawable.button_palywork)
                    }
                    4 -> {// 补交
                        tvTask1Arrows.text = "补巩固"
                        tvTask1Arrows.setBackgroundResource(R.drawable.button_yello)
                    }
                    else -> tvTask1Arrows.setBackgroundResource(R.drawable.button_yello)
                }
            }
        }
    }

    /**
     * Gives empty bodies for the base load and update callbacks, so an implementer only has to
     * supply onItemClick.
     */
    interface ListOnActionListener : BaseListDataFragment.OnActionListener {
        fun onItemClick(data: HomeworkBean, fragment: HomeworkListFragment)

        override fun onLoadListData(fragment: BaseFragment) {}
        override fun onUpdateListData(fragment: BaseFragment) {}
    }
}
