/*
 * Shows one virtual goods item, passed in as JSON, and lets the child exchange coins for it.
 * initData parses the JSON and creates the presenter, and initView fills in the screen. The
 * exchange button compares the stored coin count with the price: it opens a confirm dialog when
 * the child has enough coins and the shortfall dialog when they do not. On confirm, the button is
 * disabled and the presenter reports back through one of two callbacks. exchangeSuccess opens the
 * success screen and closes this one. exchangeFailed shows a message and re-enables the button.
 */
package student.user.v2.shop.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import ib.common.base.StatusBarUtil

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication
import lib.student.dialog.ConfirmCancelDialog

import student.user.R
import student.user.v2.shop.list.VirtualGoods
import student.user.v2.user.UserHelper

/**
 * 虚拟商品的详情
 */
class VirtualGoodsDetailActivity : BaseActivity(), Contract.View {

    /**
     * This is null when the extra is missing or is not valid JSON. In that case the screen keeps
     * its layout defaults and the exchange button does nothing.
     */
    private var goodsInfo: VirtualGoods? = null
    private var presenter: VirtualGoodsDetailPresenter? = null

    /**
     * The user id sent with every exchange request.
     */
    private var sid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // 内容延伸到透明状态栏下方
        val decorView = window.decorView
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.su_activity_shop_virtual_goods_detail
    }

    override fun initData() {
        val goodsInfoStr = intent.getStringExtra("goodsInfo")

        try {
            // Only JsonSyntaxException is caught here. A missing extra makes Gson return null
            // rather than throw.
            goodsInfo = Gson().fromJson(goodsInfoStr, VirtualGoods::class.java)
        } catch (e: JsonSyntaxException) {
            goodsInfo = null
        }

        // The presenter is given this activity as its view, so results come back through
        // exchangeSuccess and exchangeFailed.
        presenter = VirtualGoodsDetailPresenter(this)

        sid = BaseStudentApplication.getAppContext().user.userId
    }

    override fun initView() {
        val user = BaseStudentApplication.getAppContext().user
        // The header and avatar images are chosen from the user's sex, so both branches set the
        // same two views.
        if (UserHelper.isGirl(user.userSex)) {
            findViewById<ImageView>(R.id.img_header).setImageResource(R.drawable.su_my_dress_girl_bg_big)
            findViewById<ImageView>(R.id.img_avatar).setImageResource(R.mipmap.su_ic_my_image_avatar_girl_big)
        } else {
            findViewById<ImageView>(R.id.img_header).setImageResource(R.drawable.su_my_dress_boy_bg_big)
            findViewById<ImageView>(R.id.img_avatar).setImageResource(R.mipmap.su_ic_my_image_avatar_boy_big)
        }

        findViewById<TextView>(R.id.txt_title).text = "我的形象"


        showGoodsDetail()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_exchange).setOnClickListener {

            goodsInfo?.let {

                val userQuXueCoin = BaseStudentApplication.getAppContext().user.userQuXueCoin
                // For example, with 30 coins and a price of 50, the warning opens with a shortfall
                // of 20. With exactly 50 coins the exchange is allowed.
                if (userQuXueCoin >= it.coin) {
                    ConfirmCancelDialog.show(supportFragmentManager,
                        "是否确认兑换该商品", object : ConfirmCancelDialog.Callback {
                            override fun onConfirm() {
                                // Disabling the button blocks repeat requests while one is in
                                // flight. Only exchangeFailed turns it back on, since success
                                // finishes the activity.
                                findViewById<Button>(R.id.btn_exchange).isEnabled = false
                                showLoading()
                                presenter?.exchange(sid, it.id)
                            }

                            override fun onCancel() {
                            }
                        })
                } else {
                    QuXueCoinLessWarnDialog.show(
                        supportFragmentManager,
                        it.coin - userQuXueCoin
                    )
                }

            }
        }
    }


    /**
     * The response's quxueCoin is passed on as the coins spent. If goodsInfo is null, the loading
     * indicator is hidden but the screen stays open.
     */
    override fun exchangeSuccess(allCoin: Int, quxueCoin: Int) {
        dismissLoading()
        goodsInfo?.run {
            startActivity(
                VirtualExchangeSuccessActivity.createIntent(
                    this@VirtualGoodsDetailActivity,
                    quxueCoin,
                    imageUrl2,
                    goodsName
                )
            )
            finish()
        }

    }


    override fun exchangeFailed(ex: ApiException) {
        // Falls back to a fixed text when the exception has no message.
        showToast(ex.message ?: "兑换失败")
        dismissLoading()
        findViewById<Button>(R.id.btn_exchange).isEnabled = true
    }

    private fun showGoodsDetail() {
        // Without parsed goods, nothing here is filled in.
        val goodsInfoM = this.goodsInfo ?: return
        findViewById<TextView>(R.id.txt_goods_name).text = goodsInfoM.goodsName
        Glide.with(this)
            .asDrawable()
            .load(goodsInfo?.imageUrl2)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            )
            .into(findViewById(R.id.img_avatar_cover))
        findViewById<TextView>(R.id.txt_goods_desc).text = goodsInfoM.goodsDescribe
        findViewById<TextView>(R.id.txt_coin_num).text = goodsInfoM.coin.toString()
        findViewById<TextView>(R.id.txt_notice).text = goodsInfoM.detail
        findViewById<TextView>(R.id.txt_sell_num).text = "已售" + goodsInfoM.sellNum

    }

    companion object {
        /**
         * goodsInfo should be VirtualGoods JSON, because initData parses it with Gson.
         */
        fun createIntent(context: Context, goodsInfo: String?): Intent {
            val intent = Intent(context, VirtualGoodsDetailActivity::class.java)
            intent.putExtra("goodsInfo", goodsInfo)
            return intent
        }
    }
}
