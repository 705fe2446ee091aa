/*
 * Shows one dub type's videos as a paged list. initData reads typeId from the arguments and asks
 * the presenter for page 1. The presenter calls back into this fragment, which moves the
 * LoadingStatusView between its loading, hidden, error and empty states and fills the adapter.
 * pageNo is the shared cursor: it goes up by 1 only after a page arrives, so a retry or a
 * load-more always asks for the first page not yet loaded. Tapping a row opens the detail screen
 * for this type and that video.
 */
package student.user.v2.dub.list.sub

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.beans.dub.DubVideoItem
import student.user.R
import student.user.v2.dub.detail.DubVideoDetailActivity

class DubListSubFragment : BaseViewFragment(), Contract.DubSubView {
    /**
     * Stays 0 until initData reads it. It is sent with every request and passed to the detail
     * screen.
     */
    private var dubTypeId = 0
    private var presenter: DubSubPresenter? = null
    private val mAdapter = DubListAdapter(null)
    /**
     * The next page to request. It starts at 1 because the presenter treats page 1 as the initial
     * load.
     */
    private var pageNo = 1
    private var pageSize = 20

    companion object {
        /**
         * Stores typeId in the arguments so a recreated fragment keeps it. initData reads it back
         * and falls back to 0.
         */
        fun newInstance(typeId: Int): DubListSubFragment{
            val fragment = DubListSubFragment()

            val bundle = Bundle()
            bundle.putInt("typeId",typeId)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.su_fragment_dub_list

    override fun initData() {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)

        dubTypeId = arguments?.getInt("typeId") ?: 0

        presenter = DubSubPresenter(this)
        presenter?.getDubVideoList(dubTypeId,pageNo,pageSize)
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun initListener() {
        super.initListener()

        // Tapping the status view retries with pageNo unchanged, which after a first-page failure
        // is still 1.
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)

                presenter?.getDubVideoList(dubTypeId,pageNo,pageSize)
            }
        })

        mAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.getItem(position) as DubVideoItem?
                if (item != null) {
                    mContext?.let {
                        startActivity(DubVideoDetailActivity.createIntent(it,dubTypeId,item.videoId))
                    }
                }
            }

        })

        // pageNo already points one past the last page loaded, so each load-more asks for the
        // following page.
        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                presenter?.getDubVideoList(dubTypeId,pageNo,pageSize)
            }
        })
    }

    /**
     * 加载数据成功
     */
    override fun loadVideoSuccess(videoList: List<DubVideoItem>) {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        // Replaces any existing rows with the first page, after which pageNo becomes 2.
        mAdapter.setNewInstance(videoList.toMutableList())
        pageNo ++
    }

    /**
     * 加载数据失败
     */
    override fun loadVideoFailed(ex: ApiException) {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    /**
     * 加载更多数据成功
     */
    override fun loadMoreVideoSuccess(videoList: List<DubVideoItem>) {
        mAdapter.addData(videoList)
        mAdapter.loadMoreModule.loadMoreComplete()
        pageNo ++
    }

    /**
     * 加载更多失败
     */
    override fun loadMoreVideoFailed(ex: ApiException) {
        mAdapter.loadMoreModule.loadMoreFail()
    }

    /**
     * 空数据
     */
    override fun empty() {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
    }

    /**
     * 加载更多数据结束，关闭加载
     */
    override fun loadComplete() {
        mAdapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun onDestroyView() {
        // Every callback here dereferences view!!, so the presenter is unsubscribed before the
        // view is torn down.
        presenter?.unSubscribe()
        super.onDestroyView()
    }
}
