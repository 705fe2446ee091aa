/*
 * Shows dub videos in tabs, one page per dub type fetched by the presenter. initData creates the
 * presenter before initView calls loadData, which puts the loading view into its loading state and
 * asks for the type list. The presenter answers through loadDubTypeSuccess or loadDubTypeFailed.
 * On success the pager gets a fragment adapter over the types, and a TabLayoutMediator labels each
 * tab with its type name. Tapping the loading view loads again, and onDestroy detaches the
 * mediator and unsubscribes the presenter.
 */
package student.user.v2.dub.list

import android.view.View
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.beans.dub.DubTypeItem

import student.user.R

/**
 * 趣味配音：按配音类型分页的视频列表
 */
@Route(path = "/user/dub/list")
class DubListActivity : BaseActivity(), Contract.DubListView {

    /**
     * Created in initData. It is nullable, so loadData and onDestroy skip the call when it is
     * absent.
     */
    private var presenter: DubListPresenter? = null
    private var mediator: TabLayoutMediator? = null

    override fun getLayoutId(): Int {
        return R.layout.su_activity_dub_list
    }

    override fun initData() {
        presenter = DubListPresenter(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_title).text = "趣味配音"
        loadData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        // The loading view also works as a retry button after a failed or empty load.
        findViewById<View>(R.id.loading_view).setOnClickListener { loadData() }
    }

    private fun loadData() {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter?.getDubTypeList()
    }

    override fun loadDubTypeSuccess(typeList: List<DubTypeItem>) {
        val loadingView = findViewById<LoadingStatusView>(R.id.loading_view)
        // An empty list leaves the loading view visible in its no-data state and does not touch
        // the pager.
        if (typeList.isEmpty()) {
            loadingView.setStatusType(LoadingStatusView.NO_DATA)
            return
        }
        loadingView.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        val viewPager = findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = DubListFragmentAdapter(this, typeList)
        // A reload replaces the earlier mediator. Detaching it first stops the old one from
        // keeping the tabs bound to the replaced adapter.
        mediator?.detach()
        mediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.text = typeList[position].typeName
        }.also { it.attach() }
    }

    override fun loadDubTypeFailed(ex: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    override fun onDestroy() {
        // Detached before super, so the mediator's callbacks are removed from the pager and the
        // tabs.
        mediator?.detach()
        presenter?.unSubscribe()
        super.onDestroy()
    }
}
