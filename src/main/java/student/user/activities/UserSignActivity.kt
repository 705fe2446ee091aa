/*
 * Shows a student's sign-in page and builds a share card from the same data. On each `onStart` the
 * presenter fetches sign-in data. `getUserSignInSuc` then fills the counters, the claim button,
 * the calendar fragment and the share card, and posts `SHOT_KEY` to `mHandler`, which loads the
 * picture through Glide and captures `ll_content` on a background thread. The popup's share button
 * posts `SHARE_KEY`, which renders `ll_content` to a bitmap and opens a Umeng `ShareAction`.
 * `onActivityResult` hands results to `UMShareAPI` so the share callbacks can arrive.
 */
package student.user.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import ib.common.base.StatusBarUtil

import lib.common.utils.DateUtils
import lib.common.utils.LoadTool
import lib.student.base.mvp.BaseStudentActivity
import lib.student.control.StudentPreferences

import student.user.R
import student.user.assister.UserSignPopup
import student.user.bean.UserSignBean
import student.user.ententes.UserSignEntente
import student.user.fragments.SignDateFragment
import student.user.presenters.UserSignPresenter
import student.user.utils.ShotCallback
import student.user.utils.ShotUtil

import teacher.grade.assister.UserSignReceivePopup

/**
 * 用户签到页面
 */
@Deprecated(message = "用户签到功能已经迁移，该类已经不再使用，待删除")
class UserSignActivity: BaseStudentActivity<UserSignEntente.IView, UserSignPresenter>(), UserSignEntente.IView, View.OnClickListener, ShotCallback{

    /**
     * Created in `setupViews` with argument 7 and later given `signInInfo`, so it must not be read
     * before `setupViews` runs.
     */
    private lateinit var currentFragment: SignDateFragment
    /**
     * Both popups are built on first show and reused afterwards.
     */
    private var mAwardPop: UserSignReceivePopup? = null
    private var mSignPop: UserSignPopup? = null
    /**
     * Share bitmap taken on the first `SHARE_KEY` only; later shares reuse it even if the card has
     * changed since.
     */
    private var mBitmpa: Bitmap?= null

    companion object {
        /**
         * Message codes for `mHandler`: a `SHOT_KEY` message carries the picture URL in `obj`,
         * while `SHARE_KEY` carries nothing.
         */
        const val SHOT_KEY = 34
        const val SHARE_KEY = 35
    }

    private var uContext: ShotCallback?= null

    override fun getLayoutID(): Int = R.layout.su_activity_usersign

    /**
     * Filled by `verifyExtras` and shown in `setupViews`.
     */
    private var title: String = ""

    /**
     * 初始化组件
     */
    override fun setupViews() {
        uContext = this

        StatusBarUtil.setLightMode(this, false)
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.background_app))
        val tvTitle: TextView = findViewById(R.id.tvTopTitle)
        tvTitle.text = title

        val vReward = findViewById<Button>(R.id.btnGetAward)
        vReward.setOnClickListener(this)

        val vMonth = findViewById<TextView>(R.id.ivMonth)
        vMonth.setText(DateUtils.getYear().toString() + "年" + DateUtils.getMonth().toString() + "月")

        currentFragment = SignDateFragment(7)
        supportFragmentManager.beginTransaction().apply {
            // `commitAllowingStateLoss` commits even after state has been saved, at the cost of
            // the transaction possibly being lost on restore.
            add(R.id.flSign, currentFragment)
        }.commitAllowingStateLoss()

        showFragment(true)

        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener {
            finish()
        }
    }

    override fun initialized() {
        mPresenter = UserSignPresenter(this)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every return to the foreground, so the page refetches, for example after coming
        // back from a share screen.
        mPresenter.getUserSignIn()
    }

    private fun showFragment(isLeft: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            hide(currentFragment)
            show(currentFragment)
        }.commitAllowingStateLoss()
    }

    /**
     * 验证Extras中字段
     */
    override fun verifyExtras(): Boolean {
        // Returns true only when extras exist, contain "ENTER_TEXT" and hold a non-empty "title";
        // the `!!` throws if "title" is absent.
        if (intent == null) return false
        intent.extras?.run {
            if (!containsKey("ENTER_TEXT")) return false
            title = getString("title")!!
            return title != ""
        }
        return false
    }

    /**
     * 显示签到详情
     */
    private fun showSignPop(signDay: Int, image: String, time: String){

        if (mSignPop == null) {
            mSignPop = UserSignPopup(this)
            // Sharing goes through `mHandler` rather than running here, so the capture and the
            // share dialog both run on the handler's thread.
            mSignPop?.setOnActionListener(object : UserSignPopup.OnActionListener {
                override fun onShareClick(view: View) {
                    //分享签到
                    mHandler.sendEmptyMessage(SHARE_KEY)
                }

            })
            mSignPop?.setOnDismissListener {
            }
        }
        mSignPop?.setSignDay(signDay, image, time)
        mSignPop?.isFocusable =true
        try {
            // A `BadTokenException`, thrown when the window is no longer valid, is swallowed, so
            // the popup is simply not shown.
            mSignPop?.showAtLocation(findViewById<RelativeLayout>(R.id.titleView), Gravity.CENTER, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)
        }catch (e: WindowManager.BadTokenException) {
        }
    }

    /**
     * 显示领取弹框
     */
    private fun showReceiveSignPop(){

        if (mAwardPop == null) {
            mAwardPop = UserSignReceivePopup(this)
            mAwardPop?.setOnDismissListener {
            }
        }
        mAwardPop?.isFocusable =true
        // Unlike `showSignPop`, this call has no guard against `BadTokenException`.
        mAwardPop?.showAtLocation(findViewById<RelativeLayout>(R.id.titleView), Gravity.CENTER, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btnGetAward -> {
                //领取签到
                mPresenter.userReceiveSignIn()
            }
        }
    }

    /**
     * 获取用户签到信息
     */
    override fun getUserSignInSuc(data: UserSignBean) {
        //显示签到详情
        if (1 == data?.signInStatus) {
            // The detail popup appears only when `signInStatus` is 1.
            showSignPop(data.receiveSignInDays, data.pic, data.today)
        }
        //累计打卡
        val vDoCard: TextView = findViewById(R.id.tv_do_card_number)
        vDoCard.setText("累计打卡 ${data.receiveSignInDays} 天")

        //分享页面
        val userInfo = StudentPreferences(this)
        val ivUser = findViewById<ImageView>(R.id.user_image_share)
        LoadTool.loadPicture(this, userInfo.userAvatar, ivUser, 2)

        //姓名
        val tUserName = findViewById<TextView>(R.id.tv_user_name)
        tUserName.text = userInfo.user_name
        //学校名字
        val tSchoolName = findViewById<TextView>(R.id.tv_school_name)
        tSchoolName.text = userInfo.schoolName
        //学校电话
        val tSchoolPhone = findViewById<TextView>(R.id.tv_school_phone)
        tSchoolPhone.text = userInfo.schoolPhone
        //学校地址
        val tSchoolLocation = findViewById<TextView>(R.id.tv_school_location)
        tSchoolLocation.text = userInfo.schoolAdd
        //时间
        val tDataTime = findViewById<TextView>(R.id.tv_data_time)
        // For a `today` value "X-Y-Z", `tv_data_time` shows "Z" and `tv_data_data` shows "X.Y".
        // Without any '-', `lastIndexOf` gives -1, so this line keeps the whole string and the
        // next `substring(0, -1)` throws.
        val datatime = data.today.substring(data.today.lastIndexOf("-") + 1)
        tDataTime.text = "${datatime}"
        //日期
        val tDate = findViewById<TextView>(R.id.tv_data_data)
        val datadata = data.today.substring(0, data.today.lastIndexOf("-"))
        tDate.text = datadata.replace("-", ".")
        //分享的图片
        val message = Message()
        message.what = SHOT_KEY
        message.obj = data.pic
        // Posted rather than called directly, so the picture load starts only after the current
        // message finishes and the texts above are already set.
        mHandler.sendMessage(message)

        //视图区域
        val tvSignDays7: TextView = findViewById(R.id.tvDays)
        tvSignDays7.text = "已签到" + data.receiveSignInDays + "天"

        val btnGet = findViewById<Button>(R.id.btnGetAward)
        // The claim button is enabled only when `receiveStatus` is 1, and `userReceiveSignIn`
        // disables it again after a claim.
        btnGet!!.isEnabled = data.receiveStatus == 1

        currentFragment.setSignData(data.signInInfo)
    }

    /**
     * 领取签到
     */
    override fun userReceiveSignIn() {
        showReceiveSignPop()

        val btnGet = findViewById<Button>(R.id.btnGetAward)
        // Disabled locally without a refetch; the next `onStart` restores the state the server
        // reports.
        btnGet!!.isEnabled = false
    }

    /**
     * Built without a Looper argument during construction, so it binds to the thread creating the
     * activity. Returning false lets `handleMessage` run as well, which does nothing by default.
     */
    private var mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            SHOT_KEY -> shotPic(msg.obj as String)
            SHARE_KEY->{
                // Renders the share card as currently laid out; the result is kept in `mBitmpa`.
                if (mBitmpa == null) mBitmpa = ShotUtil.getViewBp(findViewById(R.id.ll_content))
                val image = UMImage(this@UserSignActivity, mBitmpa)

                ShareAction(this@UserSignActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .open()

            }
            else -> {
            }
        }
        false
    })

    private fun shotPic(imageUrl: String) {

        // Loads the picture with 20-pixel rounded corners. Only once it is placed into
        // `iv_share_pic` is the card captured, so the capture includes it.
        Glide.with(this).load(imageUrl).transform(RoundedCorners(20))
                .dontAnimate().into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        findViewById<ImageView>(R.id.iv_share_pic).setImageDrawable(resource)
                        //截屏的方法
                        object : Thread() {
                            override fun run() {
                                // Writes `Image222.jpg` at the external storage root; `ShotUtil`
                                // reports the result to `onShotComplete` through this activity.
                                filePath = String.format("%s/%s", Environment.getExternalStorageDirectory().absolutePath, "Image222.jpg")
                                ShotUtil.viewShot(findViewById(R.id.ll_content), filePath, this@UserSignActivity)
                            }
                        }.start()
                    }
                })
    }

    /**
     * 友盟的回调
     */
    private val shareListener = object : UMShareListener {

        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            // The toast is shown only on a reported success; a cancel is ignored.
            toast("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Log.d("===--", t.message)
            toast("分享失败")
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }
    }

    /**
     * 截屏之后的回调
     */
    override fun onShotComplete(bitmp: Bitmap?, path: String?) {
    }

    var filePath = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Share platforms that return through an activity result reach `shareListener` only via
        // this forwarding.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
