/*
 * Shows the user's exchange history as a list, and a tap on an item opens that item's exchange
 * detail screen. initData starts a type 0 list request through ExchangePresenter and binds the
 * adapter. The View callbacks switch the loading view between loading, error and no-data states.
 * Once rows arrive, the callbacks hide the loading view and reveal the content instead.
 */
package student.user.v2.user.dress

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.shop.detail.VirtualExchangeSuccessActivity

/**
 * 我的兑换Acitivty
 */
@Route(path = "/shop/my/exchange")
class MyExchangeActivity : BaseActivity(), Contract.View {
    private var presenter: ExchangePresenter? = null
    private var sid: String? = null
    private var uid: String? = null
    /**
     * The adapter starts with no data, and showGoodsList replaces its whole list on each
     * successful load, retries included.
     */
    private val adapter = ExchangeAdapter(null)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Gives the window a solid light background colour behind this screen's layout.
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F6F7F7")))
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.su_activity_my_exchange_vitrual_goods
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user_2.userId
        uid = BaseStudentApplication.getAppContext().user_2.uid
        presenter = ExchangePresenter(this)
        val loadingStatusView: LoadingStatusView = findViewById(R.id.loading_view)
        loadingStatusView.setStatusType(LoadingStatusView.NETWORK_LOADING)
        // The type here is 0, against 1 on the dress screen, and the presenter passes it unchanged
        // to getMyExchangeList.
        presenter?.getExchangeList(sid, uid, 0)

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter
    }

    override fun initView() {
        val txtTitle: TextView = findViewById(R.id.txt_title)
        txtTitle.text = "我的兑换"
    }

    override fun initListener() {
        super.initListener()
        // Tapping the loading view, for example in its error state, runs the same list request
        // again.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener {
            presenter?.getExchangeList(sid, uid, 0)
        }
        findViewById<ImageButton>(R.id.img_back).setOnClickListener { finish() }
        // Each tap opens the detail screen built from the item's coin, imageUrl2 and goodsName,
        // and leaves the list itself unchanged.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View?, i: Int ->
            val item = adapter.getItem(i) as VirtualExchangeItem
            startActivity(VirtualExchangeSuccessActivity.createIntent(this, item.coin, item.imageUrl2, item.goodsName))
        }
    }

    /**
     * The loading view is hidden, the content is made visible, and then the rows are set.
     */
    override fun showGoodsList(goodsList: MutableList<VirtualExchangeItem>) {
        val loadingView: LoadingStatusView = findViewById(R.id.loading_view)
        loadingView.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        val layoutContent: ConstraintLayout = findViewById(R.id.layout_content)
        layoutContent.visibility = View.VISIBLE
        adapter.setNewInstance(goodsList)
    }

    override fun loadFailed(ex: ApiException) {
        val loadingView: LoadingStatusView = findViewById(R.id.loading_view)
        loadingView.setApiExceptionStatus(ex)
    }

    /**
     * An empty history leaves this screen open on the loading view's no-data state, while the
     * dress screen shows a dialog instead.
     */
    override fun empty() {
        val loadingView: LoadingStatusView = findViewById(R.id.loading_view)
        loadingView.setStatusType(LoadingStatusView.NO_DATA)
    }

    override fun saveDressSuccess() {
    }

    override fun saveDressFailed(ex: ApiException) {
    }

    override fun onDestroy() {
        // Drops a pending list request so its callback does not reach a destroyed activity.
        presenter?.unSubscribe()
        super.onDestroy()
    }

    class ExchangeAdapter(exchangeList: MutableList<VirtualExchangeItem>?) : BaseQuickAdapter<VirtualExchangeItem, BaseViewHolder>(R.layout.su_item_my_exchange_vitrual_goods_recycler, exchangeList) {
        override fun convert(holder: BaseViewHolder, item: VirtualExchangeItem) {
            ImageLoader.loadImage(context, holder.getView(R.id.img_goods), item.imageUrl)
            // The expiry text and label show only when isExpire is true, and the expiry text is
            // set either way. Example: isExpire false gives setGone(true), so both views are
            // hidden.
            holder.setText(R.id.txt_exchange_date, "订单时间：" + item.createTm)
                    .setGone(R.id.txt_expire_date, item.isExpire.not())
                    .setGone(R.id.img_expire_label, item.isExpire.not())
                    .setText(R.id.txt_expire_date, "失效时间：" + item.expirationTime)
                    .setText(R.id.txt_goods_name, item.goodsName)
                    .setText(R.id.txt_goods_coin, "趣学币-" + item.coin)
        }
    }

    companion object {
        /**
         * This intent needs no extras, and the Route annotation also registers the screen under a
         * path.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MyExchangeActivity::class.java)
        }
    }
}
