/*
 * Shows lesson status beans as cards in a two-column grid and forwards a tap on a card to a
 * ListActionListener. The isRecord flag switches the cards between two modes. In record mode a
 * card shows lessonTitle and the study date. In selection mode it shows lessonContent and a lock
 * overlay for lessons that are not open. The adapter is built once and cached, and onResume asks
 * it to redraw, so progress and lock changes made elsewhere appear on return.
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
import student.lesson.beans.LessonStatusBean
import student.lesson.view.LessonProgressView

class LessonListFragment : BaseListDataFragment<LessonStatusBean>(null) {
    override var mAction: ListActionListener? = null
    private var isRecord = false
    private var time = ""
    private var mListAdapter: ListDataAdapter? = null

    init {
        setUploadOn(false)
        setLoadOn(false)
    }

    fun setOnActionListener(action: ListActionListener) {
        mAction = action
    }

    /**
     * Set this before the list creates its holders, because the date's visibility is fixed in
     * initView, while the title and lock follow the flag on each bind.
     */
    fun isRecord(isrecord: Boolean) {
        isRecord = isrecord
    }

    override fun onResume() {
        super.onResume()
        mListAdapter?.notifyDataSetChanged()
    }

    override fun listLayoutManager(): LinearLayoutManager {
        // GridLayoutManager extends LinearLayoutManager, so the two-column grid fits the base
        // class's return type.
        return GridLayoutManager(mContext, 2)
    }

    override fun listAdapter(): BaseRecyclerAdapter<LessonStatusBean> {
        // The cached instance is returned, so the onResume refresh reaches the adapter the list
        // shows; mContext must be set by the first call.
        return mListAdapter ?: ListDataAdapter(mContext!!).also { mListAdapter = it }
    }

    inner class ListDataAdapter(cxt: Context) : BaseRecyclerAdapter<LessonStatusBean>(cxt) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_lesson_select, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder<in LessonStatusBean>, position: Int, viewType: Int) {
            // The click listener is set again on every bind and replaces the one left by the
            // holder's previous item.
            super.onBindViewHolder(holder, position, viewType)
            (holder as MViewHolder).itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener is read at tap time, so one set after binding still works; with
                    // none set, taps do nothing.
                    val action = mAction
                    if (action != null) {
                        // The bind-time position indexes mData, which must hold an item there.
                        val bean = mData?.get(position)!!
                        action.onItemClick(bean, this@LessonListFragment)
                    }
                }
            })
        }

        private inner class MViewHolder(view: View) : ViewHolder<LessonStatusBean>(view) {
            private lateinit var ivImg: ImageView
            private lateinit var llLock: LinearLayout
            private lateinit var llProgress: LinearLayout
            private lateinit var tvTitle: TextView
            private lateinit var tvDate: TextView
            private lateinit var tvName: TextView
            private lateinit var vProgress: LessonProgressView
            private lateinit var tvProgress: TextView

            override fun initView(view: View) {
                ivImg = view.findViewById(R.id.ivImg)
                tvTitle = view.findViewById(R.id.tvTitle)
                llLock = view.findViewById(R.id.llLock)

                tvName = view.findViewById(R.id.tvName)
                tvDate = view.findViewById(R.id.tvDate)

                llProgress = view.findViewById(R.id.llProgress)
                vProgress = view.findViewById(R.id.vProgress)
                tvProgress = view.findViewById(R.id.tvProgress)

                // Only record mode has room for the date; selection cards drop it from the layout.
                tvDate.visibility = if (isRecord) View.VISIBLE else View.GONE
            }

            override fun bindData(data: LessonStatusBean) {
                LoadTool.loadCirclePicture(mContext, data.lessonImg, ivImg, 20f)
                // Example: in selection mode with isOpen false, the lock is VISIBLE; in record
                // mode it is always GONE.
                llLock.visibility = if (!isRecord && !data.isOpen) View.VISIBLE else View.GONE
                tvTitle.text = if (isRecord) data.lessonTitle else data.lessonContent
                tvName.text = data.lessonName

                vProgress.updateDonePercent(data.progress)
                tvProgress.text = data.progress.toString() + " %"
                // Zero progress still shows "0 %", but the label is drawn disabled.
                tvProgress.isEnabled = data.progress > 0
                // Demo lessons hide the whole progress row.
                llProgress.visibility = if (!data.isDemoLesson()) View.VISIBLE else View.GONE

                if (isRecord) {
                    // Only the first 16 characters of studyTime are shown, so it must be at least
                    // that long.
                    tvDate.text = data.studyTime.substring(0,16)
                }
            }
        }
    }

    /**
     * The empty defaults for load and update mean implementers need only onItemClick.
     */
    interface ListActionListener : BaseListDataFragment.OnActionListener {
        fun onItemClick(data: LessonStatusBean, fragment: BaseFragment)

        override fun onLoadListData(fragment: BaseFragment) {}
        override fun onUpdateListData(fragment: BaseFragment) {}
    }
}
