/*
 * Shows the result of a completed exchange: the child's name, the coins spent, the coins left, and
 * the goods image and name. createIntent puts the spent coins, image URL and name into extras.
 * initData reads those extras back before initView fills the layout. The balance shown is the coin
 * count stored on the application user minus the spent amount.
 */
package student.user.v2.shop.detail

import android.content.Context
import android.content.Intent
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target

import lib.common.base.v2.BaseActivity
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.user.UserHelper

/**
 * 兑换成功界面
 */
class VirtualExchangeSuccessActivity : BaseActivity() {

    /**
     * Holds the coins spent, taken from the consumeCoin extra. It defaults to 0 when the extra is
     * absent.
     */
    private var consumeCoin: Int = 0

    private var goodsImg: String? = null
    private var goodsName: String? = null


    override fun getLayoutId(): Int {
        return R.layout.su_activity_virtual_goods_exchange_success
    }


    override fun initData() {
        consumeCoin = intent.getIntExtra("consumeCoin", 0)
        goodsImg = intent.getStringExtra("goodsImg")
        goodsName = intent.getStringExtra("goodsName")
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_title).text = "兑换详情"

        val user = BaseStudentApplication.getAppContext().user
        // Only the girl case swaps images. In every other case the images from the layout stay as
        // they are.
        if (UserHelper.isGirl(user.userSex)) {
            findViewById<ImageView>(R.id.img_dress_bg).setImageResource(R.drawable.su_my_dress_girl_bg_big)
            findViewById<ImageView>(R.id.img_avatar).setImageResource(R.mipmap.su_ic_my_image_avatar_girl_big)
        }
        val userTotalQuXueCoin = BaseStudentApplication.getAppContext().user.userQuXueCoin
        val userName = BaseStudentApplication.getAppContext().user.user_name

        // For example, a stored count of 50 and a spend of 20 shows 30. The screen shows "0"
        // whenever the result is zero or negative.
        val remainCoin = userTotalQuXueCoin - consumeCoin
        findViewById<TextView>(R.id.txt_success_tips).text =
            "恭喜" + userName + "小朋友，\n兑换成功"
        findViewById<TextView>(R.id.txt_consume_coin).text = consumeCoin.toString()
        findViewById<TextView>(R.id.txt_balance_coin).text = if (remainCoin > 0) {
            remainCoin.toString()
        } else {
            "0"
        }
        // Loads the image at its original size and caches the decoded resource on disk.
        Glide.with(this)
            .asDrawable()
            .load(goodsImg)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(
                Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL
            )
            .into(findViewById(R.id.img_avatar_cover))
        findViewById<TextView>(R.id.txt_goods_name).text = goodsName
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener {
            finish()
        }
    }


    companion object {
        /**
         * These extra keys must match the ones read in initData.
         */
        fun createIntent(
            context: Context,
            consumeCoin: Int,
            goodsImg: String?,
            goodsName: String?
        ): Intent {
            val intent = Intent(context, VirtualExchangeSuccessActivity::class.java)
            intent.putExtra("consumeCoin", consumeCoin)
            intent.putExtra("goodsImg", goodsImg)
            intent.putExtra("goodsName", goodsName)
            return intent
        }
    }


}
