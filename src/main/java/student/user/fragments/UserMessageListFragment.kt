/*
 * Shows the user's messages as a vertical list, with a date label above each run of messages that
 * share a date. Loading and uploading are switched off in init, so the list shows only data that
 * is pushed in from outside. The adapter binds each row itself, then decides whether that row's
 * date is visible by comparing it with the row before. Callers register a ListOnActionListener,
 * which stands in for the base listener type.
 */
package student.user.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter

import student.user.R
import student.user.bean.MessageBean

/**
 * @about：我的-消息列表
 */
class UserMessageListFragment : BaseListDataFragment<MessageBean>(null) {

    override var mAction:ListOnActionListener?=null

    init {
        setLoadOn(false)
        setUploadOn(false)
    }

    /**
     * Empty defaults for the list refresh and load callbacks mean an implementer only has to
     * supply onItemClick.
     */
    interface ListOnActionListener:OnActionListener{
        fun onItemClick(data: MessageBean)
        override fun onUpdateListData(fragment: BaseFragment) {
        }

        override fun onLoadListData(fragment: BaseFragment) {
        }
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun listAdapter(): BaseRecyclerAdapter<MessageBean> {
        return ListDataAdapter(mContext!!)
    }

    fun setOnActionListener(action: ListOnActionListener){
        mAction = action
    }

    private inner class ListDataAdapter(ctx:Context) : BaseRecyclerAdapter<MessageBean>(ctx) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Passing the parent with attach set to false gives the row the parent's layout
            // params, while leaving it to RecyclerView to attach the row.
            var view = LayoutInflater.from(mContext).inflate(R.layout.su_item_usermessage, parent, false)
            return MViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: ViewHolder<in MessageBean>,
            position: Int,
            viewType: Int
        ) {
            var mHolder = holder as MViewHolder
            var data = mData?.get(position)!!
            mHolder.bindData(data)
            mHolder.itemView.setOnClickListener(View.OnClickListener {
            })
            resetViewStatus(mHolder,mData,position)
        }

        /**
         * Visibility is set on every path because holders are recycled. For example, dates A, A, B
         * give visible, gone, visible. Kotlin's nullable equals treats two null dates as equal, so
         * a second null-dated row also hides its label.
         */
        fun resetViewStatus(mViewHolder: MViewHolder,mData: ArrayList<MessageBean>?,position: Int){
            if (position==0){
                mViewHolder.tvTime.visibility= View.VISIBLE
                return
            }

            var preData = mData?.get(position-1)?.date
            if (mData?.get(position)?.date.equals(preData)){
                mViewHolder.tvTime.visibility= View.GONE
            }else{
                mViewHolder.tvTime.visibility= View.VISIBLE
            }
        }

        inner class MViewHolder(view: View):BaseRecyclerAdapter.ViewHolder<MessageBean>(view){
            lateinit var tvTime:TextView
            lateinit var tvTitle:TextView
            lateinit var tvContent:TextView

            override fun initView(view: View) {
                tvTime = view.findViewById(R.id.tvTime)
                tvTitle = view.findViewById(R.id.tvTitle)
                tvContent = view.findViewById(R.id.tvContent)
            }

            override fun bindData(data: MessageBean) {
                // The date text is always bound here, and resetViewStatus decides afterwards
                // whether it is shown.
                tvTime.text = data.date
                tvTitle.text = data.title
                tvContent.text = data.message
            }

        }
    }

}
