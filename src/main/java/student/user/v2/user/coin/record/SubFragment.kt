/*
 * Shows a user's coin records in a list, choosing gained or spent records by the "isGetCoin"
 * argument that newInstance stores. initData reads the flag, builds a header row, shows the
 * loading state and asks the presenter for the list using the application user's ids. The
 * presenter answers through the Contract.View callbacks, which switch the loading view to no-data,
 * error or hidden. Tapping the loading view repeats the request, and onDestroy cancels it.
 */
package student.user.v2.user.coin.record

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import student.user.R

class SubFragment : BaseViewFragment(), Contract.View {

    private var presenter: CoinRecordSubPresenter? = null
    private var isGetCoin: Boolean = false
    /**
     * Assigned in initData before the request starts, so showCoinRecordList can read it without
     * the lateinit check failing.
     */
    private lateinit var headerRecord: CoinRecord
    /**
     * sid and uid are stored so the retry listener resends the same ids.
     */
    private var sid: String? = null
    private var uid: String? = null

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.su_fragment_quxue_coin_record
    }

    override fun initData() {
        presenter = CoinRecordSubPresenter(this)
        // A missing bundle or key falls back to false, which loads spent records.
        isGetCoin = arguments?.getBoolean("isGetCoin") ?: false
        headerRecord = if (isGetCoin) {
            CoinRecord(0, "获取时间", "获取记录", "获取数量", true);
        } else {
            CoinRecord(0, "消耗时间", "消耗记录", "消耗数量", true);
        }
        // Every view!! access requires the fragment view to exist, so these calls are only valid
        // between view creation and destruction.
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        sid = BaseStudentApplication.getAppContext().user_2.userId
        uid = BaseStudentApplication.getAppContext().user_2.uid
        presenter?.getCoinRecordList(sid, uid, isGetCoin)
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener {
            presenter?.getCoinRecordList(sid, uid, isGetCoin)
        }
    }



    override fun showCoinRecordList(coinList: MutableList<CoinRecord>) {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        // The header goes in at index 0 of the response list itself, so three records become four
        // rows with the header first.
        coinList.add(0, headerRecord)
        // A fresh adapter is built on each result rather than updating the old one.
        val adapter = SubFragment.SubAdapter(coinList)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

    }

    override fun loadFailed(ex: ApiException) {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    override fun empty() {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
    }

    override fun onDestroy() {
        // The pending request is cancelled first, so no callback reaches a destroyed view.
        presenter?.unSubscribe()
        super.onDestroy()
    }

    /**
     * 金币记录列表适配器，表头行使用较大字号
     */
    class SubAdapter(coinRecordList: MutableList<CoinRecord>) : BaseQuickAdapter<CoinRecord, BaseViewHolder>(R.layout.su_item_quxue_coin_record_recycler, coinRecordList) {
        override fun convert(holder: BaseViewHolder, item: CoinRecord) {
            val tvRemark = holder.getView<TextView>(R.id.txt_record_remark)
            val tvNum = holder.getView<TextView>(R.id.txt_record_num)
            val tvTime = holder.getView<TextView>(R.id.txt_record_time)

            // Sizes are set on every bind because holders are recycled; a row reusing a header's
            // views would otherwise keep 15sp.
            val size = if (item.isHeader) 15f else 12f

            tvRemark.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            tvRemark.text = item.descripe

            tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            tvNum.text = item.coin

            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            tvTime.text = item.createTm
        }

    }

    companion object {
        /**
         * Creates the fragment with the flag in its arguments, where initData expects to find it.
         */
        fun newInstance(isGetCoin: Boolean): SubFragment {
            val subFragment = SubFragment()
            val bundle = Bundle()
            bundle.putBoolean("isGetCoin", isGetCoin)
            subFragment.arguments = bundle
            return subFragment
        }
    }
}
