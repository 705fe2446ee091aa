/*
 * Shows the lesson's learning modules as a vertical list and reports which module the user tapped.
 * The fragment supplies a linear layout manager and an inner adapter. The adapter inflates one row
 * per LearnModuleBean and binds its title, lock and finish state, and icon. A tap on a row or its
 * icon builds lists of that module and every module after it. Those lists go to the registered
 * ListActionListener.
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
import student.lesson.beans.LearnModuleBean

class LearnModuleFragment : BaseListDataFragment<LearnModuleBean>(null) {

    init {
        setUploadOn(false)
        setLoadOn(false)
    }

    /**
     * Starts as null. Taps are dropped until setMAction or setOnActionListener stores a listener,
     * because getMAction returns this field and the click path calls it with a safe call.
     */
    private var mListAction: ListActionListener? = null
    /**
     * The two inherited callbacks get empty bodies here, so an implementer only has to write
     * onItemClick.
     */
    public interface ListActionListener : OnActionListener {
        fun onItemClick(isOpen:Boolean,moduleIdList: ArrayList<String>,moduleNameList: ArrayList<String>,finishStatusList: ArrayList<Int>)
        override fun onUpdateListData(fragment: BaseFragment) {}

        override fun onLoadListData(fragment: BaseFragment) {}
    }

    override fun getMAction(): ListActionListener ?{
        return mListAction
    }


    fun setMAction(mListAction: ListActionListener?) {
        this.mListAction = mListAction
    }

    /**
     * Does the same as setMAction but takes only a non-null listener.
     */
    fun setOnActionListener(action: ListActionListener){
        setMAction(action)
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun listAdapter(): BaseRecyclerAdapter<LearnModuleBean> {
        // mContext is force-unwrapped, so this throws if the adapter is requested while the
        // context is null.
        return ListDataAdapter(mContext!!)
    }

    public inner class ListDataAdapter(mContext: Context)
        : BaseRecyclerAdapter<LearnModuleBean>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_lesson_learn,parent,false))
        }

        /**
         * The superclass call comes first; the row-level state below is then set from the position
         * and the full list.
         */
        override fun onBindViewHolder(holder: ViewHolder<LearnModuleBean>, position: Int, viewType: Int) {
            super.onBindViewHolder(holder, position, viewType)
            (holder as MViewHolder).also {viewHolder->
               holder.itemView.setOnClickListener {
                   // The position is captured when the row is bound. A row tap and an icon tap
                   // both end up in countRemainingList.
                   countRemainingList(position)
               }
                holder.ivType.setOnClickListener {
                    countRemainingList(position)
                }
                // Shows a 1-based index, so position 0 displays "1".
                holder.tvTitleSum.text = (position+1).toString()
                // viewLeft alternates by position: it is hidden on even rows (0, 2, …) and shown
                // on odd rows.
                if (position % 2 == 0) {
                    holder.viewLeft.visibility = View.GONE
                }else{
                    holder.viewLeft.visibility = View.VISIBLE
                }
                // Only the last row shows viewBottom. With 4 items, only position 3 shows it.
                if (position == mData!!.size-1){
                    holder.viewBottom.visibility = View.VISIBLE
                }else{
                    holder.viewBottom.visibility = View.GONE
                }
            }
        }
        /**
         * Collects the clicked module and all modules after it into three parallel lists, then
         * passes them to the listener with the clicked module's unlock flag.
         */
        fun countRemainingList(position: Int) {
            // Skips positions that fall outside the current list, so no listener call is made for
            // them.
            if (position >= mData!!.size) {
                return
            }
            var subList = mData
            var moduleIdList = ArrayList<String>()
            var moduleNameList = ArrayList<String>()
            var finishStatusList = ArrayList<Int>()
            // With 5 modules and a tap at position 2, the loop reads indices 2, 3 and 4, so each
            // list has 3 entries.
            for(i in position until subList!!.size) {
                moduleIdList.add(mData!![i].moduleId.toString())
                // A null name becomes an empty string and a null finish status becomes 0, so the
                // three lists stay the same length.
                moduleNameList.add(mData!![i].moduleName ?: "")
                finishStatusList.add(mData?.get(i)?.finishStatus ?: 0)
            }

            // isOpen is the clicked module's isHasUnLock. The call is made whether the module is
            // locked or unlocked.
            getMAction()?.onItemClick(mData!![position].isHasUnLock,moduleIdList,moduleNameList,finishStatusList)
        }

        /**
         * Looks up its child views once in initView. bindData then sets them from one bean.
         */
        private inner class MViewHolder(itemView: View) : ViewHolder<LearnModuleBean>(itemView) {
            lateinit var ivType: ImageView
            lateinit var tvTitle: TextView
            lateinit var tvStatus: TextView
            lateinit var viewLeft: View
            lateinit var viewBottom: View
            lateinit var Learn_sTatu: ImageView
            lateinit var forworld: ImageView
            lateinit var mGreen: ImageView
            lateinit var tvTitleSum: TextView


            override fun initView(itemView: View) {
                ivType = itemView.findViewById(R.id.ivType)
                tvTitle = itemView.findViewById(R.id.tvTitle)
                forworld = itemView.findViewById(R.id.forworld)
                tvStatus = itemView.findViewById(R.id.tvStatus)
                viewLeft = itemView.findViewById(R.id.viewLeft)
                viewBottom = itemView.findViewById(R.id.viewBottom)
                Learn_sTatu = itemView.findViewById(R.id.Learn_sTatu)
                mGreen = itemView.findViewById(R.id.mGreen)
                tvTitleSum = itemView.findViewById(R.id.tvTitleSum)

            }

            /**
             * Runs in order: title, enabled state, finish-status visibility, lock state, then
             * icon. The lock branch runs after the finish branch, so for a locked module its
             * visibility settings replace the finish branch's.
             */
            override fun bindData(data: LearnModuleBean) {
                tvTitle.text = data.moduleName
                tvStatus.isEnabled = data!!.isHasUnLock
                ivType.isEnabled = data!!.isHasUnLock

                // A finish status of exactly 1 shows Learn_sTatu and hides forworld and mGreen.
                // Any other value, including the 0 default, shows forworld and mGreen instead.
                if (data.finishStatus == 1){
                    forworld.visibility = View.GONE
                    Learn_sTatu.visibility = View.VISIBLE
                    mGreen.visibility = View.GONE
                    Learn_sTatu.setImageResource(R.drawable.unlock)
                }else{
                    forworld.visibility = View.VISIBLE
                    Learn_sTatu.visibility = View.GONE
                    mGreen.visibility = View.VISIBLE
                }


                // When unlocked, the icon is made clickable and focusable and gets the unlock
                // image. When locked, it is made unclickable and Learn_sTatu is forced visible
                // with the no_unlock image, whatever the finish status was. The row itself keeps
                // its click listener either way.
                if (data!!.isHasUnLock){
                    ivType.isFocusable = true
                    ivType.isClickable = true
                    tvStatus.text = "已解锁"
                    Learn_sTatu.setImageResource(R.drawable.unlock)
                }else{
                    ivType.isFocusable = false
                    ivType.isClickable = false
                    tvStatus.text = "待解锁"
                    Learn_sTatu.visibility = View.VISIBLE
                    forworld.visibility = View.GONE
                    mGreen.visibility = View.GONE
                    Learn_sTatu.setImageResource(R.drawable.no_unlock)
                }


                // Picks the icon by moduleId. Ids 3 and 8 share one drawable, and 16 reuses the
                // drawable used for 2. An id with no branch leaves whatever image the recycled
                // view already had.
                when(data!!.moduleId){
                    1 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_1)
                    }
                    2 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_2)
                    }
                    3, 8 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_3)
                    }
                    4 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_4)
                    }
                    5 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_5)
                    }
                    6 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_6)
                    }
                    7 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_7)
                    }

                    9 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_9)
                    }
                    10 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_10)
                    }
                    11 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_11)
                    }
                    12 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_12)
                    }

                    13 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_13)
                    }
                    14 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_14)
                    }

                    15 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_16)
                    }

                    16 -> {
                        ivType.setImageResource(R.drawable.sl_select_lesson_module_2)
                    }
                }
            }
        }
    }

}
