/*
 * Shows a list of homework items in a RecyclerView and passes item taps to a listener. The base
 * list fragment builds the list from listLayoutManager and listAdapter. Each row binds one
 * HomeworkBean. Its name, deadline or status text, "good" badge, status icon and action label and
 * background all come from homeworkStatus, with distinct handling for 0 through 4. A tap looks up
 * the listener through getMAction when the tap happens, so setOnActionListener can be called at
 * any time before the user taps.
 */
package student.lesson.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter

import student.lesson.R
import student.lesson.beans.HomeworkBean

class HomeworkListFragment2 : BaseListDataFragment<HomeworkBean>(null), View.OnClickListener {
    private lateinit var rvList: RecyclerView
    private var mListAction: ListOnActionListener? = null
    private var mHomeworkList:HomeworkBean? = null
    /**
     * Set in the initializer, so both flags are already false when the base class first reads
     * them.
     */
    init {
        setUploadOn(false)
        setLoadOn(false)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on each resume, so rows pick up changes made to the shown beans while
        // the fragment was paused.
        mAdapter.notifyDataSetChanged()
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)
        // The view passed in must be non-null and contain R.id.rvList, or this line throws.
        rvList = view!!.findViewById(R.id.rvList) as RecyclerView
        rvList.setHasFixedSize(true)
        // Nested scrolling starts off; setScrollEnable can turn it back on, but only after
        // setupViews has initialised rvList.
        rvList.isNestedScrollingEnabled = false
    }


    /**
     * The base class reads the listener through this getter, so the listener stored by setMAction
     * is the one it sees.
     */
    override fun getMAction(): ListOnActionListener? {
        return mListAction
    }

    fun setMAction(mAction: ListOnActionListener?){
        this.mListAction = mAction
    }
    fun setOnActionListener(action:ListOnActionListener){
        setMAction(action)
    }

    fun setScrollEnable(isEnable:Boolean){

        rvList.isNestedScrollingEnabled = isEnable

    }
    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(getMContext())
    }

    override fun listAdapter(): BaseRecyclerAdapter<HomeworkBean> {
        // Needs the fragment to be attached, since a null context fails the !! here.
        return ListDataAdapter(getMContext()!!)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    private inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<HomeworkBean>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(getMContext()).inflate(R.layout.sg_item_homework2, parent, false)
            return MViewHolder(view)
        }

        /**
         * A click handler is attached on every bind, replacing the one from the row's previous
         * binding.
         */
        override fun onBindViewHolder(holder: ViewHolder<in HomeworkBean>, position: Int, viewType: Int) {
            super.onBindViewHolder(holder, position, viewType)
            (holder as MViewHolder).itemView.setOnClickListener {
                // Read at click time rather than bind time, so a listener set after binding still
                // receives taps.
                val action = getMAction()
                if (action != null) {
                    // Needs the data list to be non-null when the row is tapped; the item is taken
                    // from the position captured at bind time.
                    action.onItemClick(getMData()?.get(position)!!, this@HomeworkListFragment2)
                }
            }
        }

        private inner class MViewHolder(view: View) : ViewHolder<HomeworkBean>(view) {
            lateinit var ivStatus:ImageView
            lateinit var ivGood:ImageView
            lateinit var tvTitle:TextView
            lateinit var tvStatus:TextView
            lateinit var tvTask1Arrows:TextView
            override fun initView(view: View) {
                ivStatus = view.findViewById<ImageView>(R.id.ivTaskStatus)
                ivGood = view.findViewById<ImageView>(R.id.ivTaskGood)
                tvTitle = view.findViewById<TextView>(R.id.tvTaskTitle)
                tvStatus = view.findViewById<TextView>(R.id.tvTaskStatus)
                tvTask1Arrows = view.findViewById(R.id.tvTask1Arrows) as TextView
            }

            /**
             * Two passes over homeworkStatus run in turn: the first picks the icon and may replace
             * the status text, and the second picks the button label and colour. For example,
             * status 3 gives the graded text, the done icon and a "去查看" label on green, while
             * status 0 keeps the deadline text with the time icon and an orange "做作业" button.
             */
            override fun bindData(mHomeworkList: HomeworkBean) {
                tvTitle.text = mHomeworkList.homeworkName
                // The deadline text is written first, and the first when overwrites it for
                // statuses 2, 3 and 4.
                tvStatus.text = "截止时间："+mHomeworkList.endTime
                // GONE rather than INVISIBLE, so the badge takes no space on rows that are not
                // marked good.
                ivGood.visibility = if(mHomeworkList.isGoodHomework)View.VISIBLE else View.GONE
                ivStatus.setImageResource(when (mHomeworkList.homeworkStatus) {
                    0->R.drawable.sg_home_item_icon_time
                    1->R.drawable.sg_home_item_icon_time
                    2->{
                        tvStatus.text = "等待老师评分"
                        R.drawable.sg_home_item_icon_time
                    }
                    3->{
                        tvStatus.text = "老师已评分"
                        R.drawable.sg_home_item_icon_done
                    }
                    4-> {
                        tvStatus.text = "超时未提交"
                        R.drawable.sg_home_item_icon_time
                    }
                    else -> R.drawable.sg_home_item_icon_time
                })
                
                when(mHomeworkList.homeworkStatus){
                    0->{
                        tvTask1Arrows.text = "做作业"
                        tvTask1Arrows.setBackgroundResource(R.drawable.sg_home_item_btn_orange)
                    }
                    1->{
                        tvTask1Arrows.text = "做作业"
                        tvTask1Arrows.setBackgroundResource(R.drawable.sg_home_item_btn_orange)
                    }
                    2->{
                        tvTask1Arrows.text = "去查看"
                        tvTask1Arrows.setBackgroundResource(R.drawable.sg_home_item_btn_blue)
                    }
                    3->{
                        tvTask1Arrows.text = "去查看"
                        tvTask1Arrows.setBackgroundResource(R.drawable.sg_home_item_btn_green)
                    }
                    4-> {
                        tvTask1Arrows.text = "补作业"
                        tvTask1Arrows.setBackgroundResource(R.drawable.sg_home_item_btn_red)
                    }
                    else -> tvTask1Arrows.setBackgroundResource(R.drawable.sg_home_item_btn_orange)
                }
                
            }
        }
    }

    /**
     * The load and update callbacks have empty defaults, so an implementer only needs to override
     * onItemClick.
     */
    interface ListOnActionListener : BaseListDataFragment.OnActionListener {
        override fun onLoadListData(fragment: BaseFragment) {}

        override fun onUpdateListData(fragment: BaseFragment) {}

        /**
         * The fragment instance is passed along, so one listener shared by several lists can tell
         * which list was tapped.
         */
        fun onItemClick(mHomeworkList: HomeworkBean, fragment: HomeworkListFragment2) {}
    }


}
