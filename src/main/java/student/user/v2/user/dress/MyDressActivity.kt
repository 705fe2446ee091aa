/*
 * Lets the user pick one of their owned dresses, previews it over the avatar and saves the choice.
 * initData loads the list with type 1, and the goodsId extra marks the dress already worn.
 * showGoodsList and item taps move selectedItem and its isUsing flag, which the adapter draws as a
 * label. Saving is refused with a toast when nothing is picked or the pick equals the worn
 * goodsId. Otherwise the presenter saves, and success closes the screen. An empty list offers a
 * jump to the shop instead.
 */
package student.user.v2.user.dress

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import ib.common.base.StatusBarUtil

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.shop.list.QuXueShopActivity

/**
 * 装扮展示Activity
 */
class MyDressActivity : BaseActivity(), View.OnClickListener, Contract.View {
    /**
     * sid and uid come from the app's current user and are sent with every request from this
     * screen.
     */
    private var sid: String? = null
    private var uid: String? = null
    /**
     * The id of the dress worn when the screen opened, or 0 when the extra is absent. It seeds the
     * first selection and blocks saving an unchanged choice.
     */
    private var goodsId = 0
    private var presenter: ExchangePresenter? = null
    private var adapter: MyDressAdapter = MyDressAdapter(null)
    /**
     * The item currently previewed and flagged isUsing. It stays null until the list matches the
     * worn dress or the user taps an item.
     */
    private var selectedItem: VirtualExchangeItem? = null
    override fun getLayoutId(): Int {
        return R.layout.su_my_dress_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the layout extend under the status bar, which the next line makes transparent, so
        // the background image reaches the top edge.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user_2.userId
        uid = BaseStudentApplication.getAppContext().user_2.uid
        goodsId = intent.getIntExtra("goodsId", 0)
        presenter = ExchangePresenter(this)
        val loading: LoadingStatusView = findViewById(R.id.loading_view)
        loading.setStatusType(LoadingStatusView.NETWORK_LOADING)
        // The loading view stays in its loading state until one of the View callbacks changes it.
        presenter?.getExchangeList(sid, uid, 1)
    }

    override fun initView() {
        // The isGirl extra, which is false when missing, chooses both the background and the
        // avatar image.
        if (intent.getBooleanExtra("isGirl", false)) {
            findViewById<ImageView>(R.id.img_my_image_bg).setImageResource(R.drawable.su_my_dress_girl_bg_big)
            findViewById<ImageView>(R.id.img_user).setImageResource(R.mipmap.su_ic_my_image_avatar_girl_big)
        } else {
            findViewById<ImageView>(R.id.img_my_image_bg).setImageResource(R.drawable.su_my_dress_boy_bg_big)
            findViewById<ImageView>(R.id.img_user).setImageResource(R.mipmap.su_ic_my_image_avatar_boy_big)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<Button>(R.id.btn_save_and_exit).setOnClickListener(this)
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(this)
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View?, i: Int ->
            val item = adapter.getItem(i) as VirtualExchangeItem
            // Tapping the item that is already selected returns early, so the image is not
            // reloaded and the list is not redrawn.
            if (selectedItem == item) return@setOnItemClickListener
            Glide.with(this@MyDressActivity)
                    .asDrawable()
                    .load(item.imageUrl2)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                    .into(findViewById<ImageView>(R.id.img_avatar_cover))
            // The in-use flag moves from the previous pick to this item, and notifyDataSetChanged
            // redraws the rows so the label follows it.
            if (selectedItem != null) selectedItem!!.isUsing = false
            item.isUsing = true
            adapter.notifyDataSetChanged()
            selectedItem = item
        }
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> finish()
            // Tapping the loading view, for example after a failed load, sends the list request
            // again.
            R.id.loading_view -> presenter?.getExchangeList(sid, uid, 1)
            R.id.btn_save_and_exit -> {
                // run only wraps the block here, so the return inside it leaves onClick.
                if (selectedItem == null) run {
                    showToast("请选择要穿戴的装扮")
                    return
                }

                // Example: if the screen opened with goodsId 5, choosing item 5 shows a toast and
                // sends nothing. Choosing item 7 shows loading and saves 7.
                if (selectedItem!!.getGoodsId() == goodsId) {
                    showToast("该装扮正在穿戴中")
                    return
                }
                // This loading indicator is dismissed by saveDressSuccess or by saveDressFailed.
                showLoading()
                presenter?.saveUserDress(sid, selectedItem?.getGoodsId() ?: 0)
            }
        }
    }

    override fun showGoodsList(goodsList: MutableList<VirtualExchangeItem>) {
        // Only the first item whose goodsId equals the worn id is marked and previewed. If none
        // matches, nothing is preselected, and the user must tap an item before saving.
        for (virtualExchangeItem in goodsList) {
            if (virtualExchangeItem.getGoodsId() == goodsId) {
                virtualExchangeItem.isUsing = true
                selectedItem = virtualExchangeItem
                Glide.with(this).asDrawable()
                        .load(virtualExchangeItem.imageUrl2)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                        .into(findViewById<ImageView>(R.id.img_avatar_cover))
                break
            }
        }
        // The list reaches the adapter after marking, so the first draw already shows the in-use
        // label.
        adapter.setNewInstance(goodsList)
        val view: LoadingStatusView = findViewById(R.id.loading_view)
        view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        val layoutMyImage: ConstraintLayout = findViewById(R.id.layout_my_image)
        layoutMyImage.visibility = View.VISIBLE
    }

    /**
     * The screen stays on the loading view's error state, and tapping it retries through onClick.
     */
    override fun loadFailed(ex: ApiException) {
        val view: LoadingStatusView = findViewById(R.id.loading_view)
        view.setApiExceptionStatus(ex)
    }

    /**
     * Unlike the exchange screen, an empty list ends this screen. Both dialog buttons call finish,
     * and the positive button opens the shop first.
     */
    override fun empty() {
        val view: LoadingStatusView = findViewById(R.id.loading_view)
        view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        AlertDialog.Builder(this)
                .setMessage("暂无装扮可保存，是否去兑换装扮")
                .setPositiveButton("去兑换", DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                    di.dismiss()
                    //去兑换
                    startActivity(QuXueShopActivity.createIntent(this))
                    finish()
                })
                .setNegativeButton("取消", DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
                    di.dismiss()
                    finish()
                })
                .show()
    }

    /**
     * A successful save shows a centred toast and then closes the screen.
     */
    override fun saveDressSuccess() {
        dismissLoading()
        val toast = Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        finish()
    }

    /**
     * A failure keeps the screen open with the selection unchanged, so the user can save again.
     */
    override fun saveDressFailed(ex: ApiException) {
        dismissLoading()
        showToast("保存失败")
    }

    override fun onDestroy() {
        // Unsubscribes the presenter before the base teardown, so pending list or save callbacks
        // are dropped.
        if (presenter != null) presenter!!.unSubscribe()
        super.onDestroy()
    }

    /**
     * Each bind creates a new GradientDrawable for a 2-pixel border. The in-use label is hidden
     * unless the item's isUsing is true.
     */
    class MyDressAdapter(exchangeList: MutableList<VirtualExchangeItem>?) : BaseQuickAdapter<VirtualExchangeItem, BaseViewHolder>(R.layout.su_item_my_dress_goods_recycler, exchangeList) {
        override fun convert(holder: BaseViewHolder, item: VirtualExchangeItem) {
            ImageLoader.loadImage(context, holder.getView(R.id.img_goods), item.imageUrl)
            holder.setGone(R.id.txt_using, item.isUsing.not())
            val view = holder.itemView

            // 创建一个Drawable，设置边框颜色和宽度
            val drawable = GradientDrawable()
            drawable.setStroke(2, Color.parseColor("#E6E6E6"))
            view.background = drawable
        }
    }

    companion object {
        /**
         * goodsId follows the defaulted isGirl, so a caller that leaves out isGirl must pass
         * goodsId by name, for example createIntent(ctx, url, goodsId = 5).
         */
        fun createIntent(context: Context, currDressUrl: String?, isGirl: Boolean = false, goodsId: Int): Intent {
            val intent = Intent(context, MyDressActivity::class.java)
            intent.putExtra("curr_dress", currDressUrl)
            intent.putExtra("isGirl", isGirl)
            intent.putExtra("goodsId", goodsId)
            return intent
        }
    }
}
