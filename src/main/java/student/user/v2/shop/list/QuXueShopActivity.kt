/*
 * Shows the coin shop. On start it asks the presenter for the goods list with the stored user id
 * and keeps the loading status view in its loading state until showGoodsList or loadGoodsFailed
 * arrives; tapping the loading view repeats the request. Tapping an item opens its detail screen,
 * passing the item as JSON. If the user's sex is not set (0 or less), a dialog asks for it first:
 * the tapped position is saved, the presenter saves the sex, and setUserSexSuccess opens the
 * detail for that saved position. The presenter is told to unsubscribe in onDestroy.
 */
package student.user.v2.shop.list

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.utils.DensityUtil
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.shop.detail.VirtualGoodsDetailActivity

@Route(path = "/shop/index/a")
class QuXueShopActivity : BaseActivity(), Contract.View {

    companion object {

        fun createIntent(context: Context): Intent {
            // With CLEAR_TOP, if this screen is already in the task, the activities above it are
            // closed when it is launched again.
            return Intent(context, QuXueShopActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }
        }

    }

    private val goodsListAdapter: VirtualGoodsAdapter
    private var presenter: VirtualGoodsPresenter? = null
    /**
     * Index of the tapped item, kept across the asynchronous sex update so setUserSexSuccess opens
     * the item that was tapped.
     */
    private var selectPosition = 0
    private var sid: String? = null

    init {
        goodsListAdapter = VirtualGoodsAdapter(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F6F7F7")))
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.su_activity_quxue_coin_shop
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user_2.userId
        presenter = VirtualGoodsPresenter(this)
        // The loading state is set before the request, so it stays visible until one of the view
        // callbacks replaces it.
        findViewById<LoadingStatusView>(R.id.loading_view).statusType = LoadingStatusView.NETWORK_LOADING
        presenter?.getVirtualGoodsList(sid)
    }

    override fun initView() {
        val txtCoinCount = findViewById<TextView>(R.id.txt_coin_count)
        txtCoinCount.text = BaseStudentApplication.getAppContext().user_2.userQuXueCoin.toString()
        val txtTitle = findViewById<TextView>(R.id.txt_title)
        txtTitle.text = "趣学币商城"
        val rvRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        rvRecyclerView.adapter = goodsListAdapter
        val marginButton = DensityUtil.dp2px(this, 80f)
        // Extra space below the last item
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as RecyclerView.LayoutParams
                // Only the last item gets the bottom offset; with 5 items, position 4 gets 80dp of
                // space below it and the others get none.
                if (lp.viewAdapterPosition == goodsListAdapter.data.size - 1) {
                    outRect.set(0, 0, 0, marginButton)
                }
            }
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener { finish() }
        // After a failed load this click listener acts as the retry, sending the same request with
        // the same sid.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener { presenter?.getVirtualGoodsList(sid) }
        // userSex is read once when the listeners are attached, and every later tap on this screen
        // compares against this captured value.
        val userSex = BaseStudentApplication.getAppContext().user_2.userSex
        goodsListAdapter.setOnItemClickListener { adapter, _, position ->
            val goods = adapter.getItem(position) as VirtualGoods
            if (userSex > 0) {
                startActivity(VirtualGoodsDetailActivity.createIntent(this@QuXueShopActivity, Gson().toJson(goods)))
            } else {
                SelectUserSexDialog.show(supportFragmentManager, object : SelectUserSexDialog.OnSexSelectCallback {
                    override fun onSexSelected(isBoy: Boolean) {
                        // The position is stored only once a sex is chosen, so closing the dialog
                        // without choosing leaves the previous value untouched.
                        selectPosition = position
                        showLoading()
                        presenter?.setUserSex(sid, isBoy)
                    }
                })
            }
        }
    }

    override fun showGoodsList(goodsList: List<VirtualGoods>) {
        findViewById<LoadingStatusView>(R.id.loading_view).statusType = LoadingStatusView.HIDE_LAYOUT
        val rvRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        rvRecyclerView.visibility = View.VISIBLE
        // A copy of the list is handed to the adapter, which replaces its whole data set and
        // redraws.
        goodsListAdapter.setNewInstance(goodsList.toMutableList())
    }

    override fun loadGoodsFailed(ex: ApiException) {
        // The loading view shows the error status; its click listener then lets the user retry.
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    override fun setUserSexSuccess() {
        dismissLoading()
        // Uses the position saved when the sex was chosen rather than any newer tap.
        val goods = goodsListAdapter.getItem(selectPosition)
        startActivity(VirtualGoodsDetailActivity.createIntent(this, Gson().toJson(goods)))
    }

    override fun setUserSexFailed(ex: ApiException) {
        dismissLoading()
        showToast("更新失败，请稍后重试")
    }

    override fun onDestroy() {
        // The presenter is told to unsubscribe before the base class finishes tearing the activity
        // down.
        presenter?.unSubscribe()
        super.onDestroy()
    }

}
