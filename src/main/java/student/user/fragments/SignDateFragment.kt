/*
 * Builds a six-week month calendar for a sign-in screen and shows which days were signed. The
 * constructor's position picks the month: 7 is the current month, and smaller values move forward
 * by 7 - position months. setupViews clears the grid and calls initDate, which fills exactly 42
 * cells: the previous month's tail, the chosen month, then the next month's start. setSignData can
 * then overlay sign flags cell by cell, and the adapter draws each cell with its own colour and
 * sign-marker rules.
 */
package student.user.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Calendar

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter
import lib.common.utils.DateUtils
import lib.common.utils.LL

import student.user.R
import student.user.bean.CalendarBean

@Deprecated("旧版本签到日期显示页面，待删除")
class SignDateFragment(position: Int = 7) : BaseListDataFragment<CalendarBean>(null) {

    /**
     * Kotlin runs init blocks and property initialisers in declaration order, so this runs before
     * position and mCalendar are assigned in the later init block.
     */
    init {
        setUploadOn(false)
        setLoadOn(false)
    }

    var position: Int
    private var month = 0
    private var year = 0
    private var toDay = 0
    private var mCalendar: Calendar

    private var dateList = ArrayList<CalendarBean>()
    private var mClick: OnItemClickListener? = null

    override fun setupViews(view: View) {
        super.setupViews(view)
        // Clearing first keeps a repeated setupViews from appending a second 42-cell grid to the
        // list.
        dateList.clear()
        initDate()
    }

    /**
     * Values line up with grid cells by index, including the padding cells from other months. A
     * value of 1 marks a cell as signed, while any other value or null clears it. A list whose
     * size is not the grid size is ignored.
     */
    fun setSignData(data: List<Int?>) {
        if (data.size != dateList.size) return

        for (nextInt in dateList.indices) {
            var bean = dateList[nextInt]
            var integer = data[nextInt]

            bean.isSign = integer == 1
        }
        mAdapter.setData(dateList)
    }

    init {
        this.position = position
        this.mCalendar = Calendar.getInstance()
    }

    private fun initDate() {
        // position 7 shows the current month
        when (position) {
            7 -> {
                year = DateUtils.year
                month = DateUtils.month
                toDay = DateUtils.currentMonthDay
            }
            else -> {
                if (position < 7) {
                    // toDay is cleared for other months, so no cell is marked as today.
                    toDay = 0
                    year = DateUtils.year
                    // month is 1-based here, which is why month - 1 is passed to Calendar below.
                    // For example, a current month of 11 and position 5 give 13, which rolls over
                    // to month 1 of the next year.
                    month = DateUtils.month + (7 - position)
                    if (month > 12) {
                        year++
                        month -= 12
                    }
                }
            }
        }

        mCalendar.set(year, month - 1, 1)
        val weekDay = DateUtils.getDayofWeek(mCalendar, 0)
        var lastMonthDay = DateUtils.getLastDaysOfMonth(year, month - 1)
        // Backing off by weekDay lets the loop below count up to the previous month's last day.
        // For example, weekDay 3 with a value of 30 starts at 27 and emits 28, 29 and 30.
        lastMonthDay -= weekDay

        var nextInt = 1
        while (nextInt <= weekDay) {
            ++lastMonthDay
            dateList.add(
                CalendarBean(
                    lastMonthDay.toString(),
                    isSign = false,
                    isCurrentMonth = false,
                    isToDay = false
                )
            )
            nextInt++
        }

        val currentMonthDay = DateUtils.getDaysOfMonth(year, month - 1)
        LL.d("weekDay = $weekDay && lastMonthDay = $lastMonthDay && currentMonthDay = $currentMonthDay")
        nextInt = 1
        while (nextInt <= currentMonthDay) {
            dateList.add(
                CalendarBean(
                    nextInt.toString(),
                    isSign = false,
                    isCurrentMonth = true,
                    isToDay = nextInt == toDay
                )
            )
            nextInt++
        }


        // fill the rest of the six-week grid with the following month's days
        var nextInt1 = 1
        // This gives the trailing cell count. For example, 3 leading cells plus 31 days leaves 8
        // cells numbered 1 to 8. If the list already held 42 or more cells, the loop would not
        // run.
        val i = 42 - dateList.size
        while (nextInt1 <= i) {
            dateList.add(
                CalendarBean(
                    nextInt1.toString(),
                    isSign = false,
                    isCurrentMonth = false,
                    isToDay = false
                )
            )
            nextInt1++
        }

        updateListData(dateList)
    }

    fun setOnItemClickListener(clickListener: OnItemClickListener) {
        this.mClick = clickListener
    }

    interface OnItemClickListener {
        fun onItemClick(data: CalendarBean?,fragment:BaseFragment)
    }

    override fun listLayoutManager(): LinearLayoutManager? {
        // The grid has one column per weekday. GridLayoutManager extends LinearLayoutManager, so
        // it fits the declared return type.
        return GridLayoutManager(mContext, 7)
    }

    override fun listAdapter(): BaseRecyclerAdapter<CalendarBean> {
        return ListDataAdapter(mContext!!)
    }

    private inner class ListDataAdapter(mContext: Context) :
        BaseRecyclerAdapter<CalendarBean>(mContext) {
        override fun onBindViewHolder(
            holder: ViewHolder<in CalendarBean>,
            position: Int,
            viewType: Int
        ) {
            super.onBindViewHolder(holder, position, viewType)
            val mViewHolder = holder as MViewHolder
            // mClick is read when the cell is tapped, not when it is bound, so a listener set
            // after binding still receives clicks.
            mViewHolder.itemView.setOnClickListener(View.OnClickListener {
                mClick?.let {
                    var data = this.mData?.get(position)!!
                    it.onItemClick(data, this@SignDateFragment)
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view = LayoutInflater.from(mContext).inflate(R.layout.su_item_usersign, null)
            return MViewHolder(view)
        }


        private inner class MViewHolder(view: View) : ViewHolder<CalendarBean>(view) {
            private lateinit var ivIsSign: ImageView
            private lateinit var tvDay: TextView

            override fun initView(view: View) {
                ivIsSign = view.findViewById(R.id.ivIsSign)
                tvDay = view.findViewById(R.id.tvDay)
            }

            /**
             * Every branch sets both the visibility and the colour, so a recycled holder never
             * keeps the previous cell's look.
             */
            override fun bindData(data: CalendarBean) {
                tvDay.text = data.dayName
                if (data.isSign) {
                    ivIsSign.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the marker's space, unlike GONE, so signed and unsigned
                    // cells keep the same size.
                    ivIsSign.visibility = View.INVISIBLE
                }
                // Only today's cell is enabled, which lets the layout style it apart from the
                // other cells.
                tvDay.isEnabled = data.isToDay
                if (!data.isCurrentMonth) {
                    tvDay.setTextColor(resources.getColor(R.color.SUTxt06))
                } else {
                    if (data.isToDay)
                        tvDay.setTextColor(resources.getColor(R.color.SUTxt13))
                    else
                        tvDay.setTextColor(resources.getColor(R.color.SUTxt05))
                }
            }

        }
    }

}
