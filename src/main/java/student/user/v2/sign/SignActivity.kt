/*
 * Shows the daily sign-in screen. initData asks the presenter for sign info and, when the stored
 * user's learnTaskCardStatus is 1, for the class's clock-in activities; the answers come back
 * through the Contract.View callbacks. Tapping a day that still needs signing sends a sign
 * request, and signSuccess reloads the info and shows the reward dialog for the remembered
 * position. A clock-in item opens either a map screen or a detail screen, and a RESULT_OK return
 * from the detail screen reloads the activity list. The other buttons open web pages.
 */
package student.user.v2.sign

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.utils.DensityUtil
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.control.StudentPreferences

import student.lesson.v2.cartoon.activity.ActivitesDetailActivity
import student.lesson.v2.cartoon.activity.ClockInMapActivity
import student.user.R
import student.user.bean.MoreActivityBean

import util.UrlManage

/*
 * 签到打卡
 * */
@Route(path = "/user/sign")
class SignActivity : BaseActivity(), Contract.View, View.OnClickListener {
    private var presenter: SignPresenter? = null
    private lateinit var user: StudentPreferences
    private var sid: String? = null
    /**
     * Starts with no data; showSignInfo fills it with the server's studentSignList.
     */
    private val signDayAdapter = SignDayAdapter(null)
    /**
     * Index of the day last tapped for signing, kept so signSuccess can show that day's number and
     * reward.
     */
    private var signPosition = 0

    /**
     * Copied from the stored user in initData. A value of 1 enables the clock-in card and its
     * list; any other value leaves both off.
     */
    private var learnTaskCardStatus = 0
    private var activityClockAdapter: ProviewWorksAdapter? = null
    /**
     * The same list instance is handed to ProviewWorksAdapter, so showActivityList refills it in
     * place and then only notifies the adapter.
     */
    private var activityList: MutableList<MoreActivityBean.ResultBean.ActivityListBean>? = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        //设置全局背景
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F6F7F9")))
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.su_activity_sign
    }

    override fun initData() {
        presenter = SignPresenter(this)

        // Shows the loading state until showSignInfo hides it or loadFailed shows the error.
        val loadingView = findViewById<LoadingStatusView>(R.id.loading_view);
        loadingView.setStatusType(LoadingStatusView.NETWORK_LOADING)

        user = BaseStudentApplication.getAppContext().user_2
        sid = user.userId
        presenter?.getSignInfo(sid)

        //初始化打卡
        learnTaskCardStatus = user.learnTaskCardStatus
        if (learnTaskCardStatus == 1) {
            // Throws if the stored userId is null. getSignInfo above takes a nullable sid, but
            // this call does not.
            presenter?.getActivityClock(sid!!, user.classId)
        }
    }

    override fun initView() {
        val txt_title = findViewById<TextView>(R.id.txt_title)
        txt_title.text = "签到打卡"

        val drawable = GradientDrawable()
        // Gives a 1 dp orange outline with 20 dp corners, converted to pixels for the current
        // density.
        drawable.setStroke(DensityUtil.dp2px(this, 1f), Color.parseColor("#FFA70E"))
        drawable.cornerRadius = DensityUtil.dp2px(this, 20f).toFloat()
        val btn_rule = findViewById<Button>(R.id.btn_rule)
        btn_rule.background = drawable

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = signDayAdapter

        // Relies on initData having read learnTaskCardStatus already; otherwise the field is still
        // 0 and the card stays hidden.
        if (learnTaskCardStatus == 1) {
            val card_clock_in = findViewById<CardView>(R.id.card_clock_in)
            card_clock_in.visibility = View.VISIBLE
            initClockIn()
        }
    }

    //打卡
    private fun initClockIn() {
        activityClockAdapter = ProviewWorksAdapter(activityList!!)
        val mactivity_coin_recyclerview =
            findViewById<RecyclerView>(R.id.clock_inrecyclerview)
        mactivity_coin_recyclerview.adapter = activityClockAdapter
        activityClockAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val bean = activityList?.get(i) ?: return
                val bundle = Bundle()
                bundle.putString("ENTER_TEXT", user.classId)
                bundle.putString("title", "我的活动")
                bundle.putInt("classId", bean.classId)
                bundle.putString("sid", bean.sid)
                bundle.putString("activityId", bean.activityId)
                bundle.putString("studentUid", bean.studentUid)
                bundle.putString("teacherActivityId", bean.teacherActivityId)
                bundle.putString("teacherUid", bean.teacherUid)

                // A studentJoinCount of 1 opens the map screen directly. Any other count opens the
                // detail screen for a result, so a RESULT_OK return reloads the list.
                if(bean.studentJoinCount == 1){
                    startActivity(
                        Intent(
                            this@SignActivity,
                            ClockInMapActivity::class.java
                        ).putExtras(bundle)
                    )
                }else{
                    startActivityForResult(
                        Intent(
                            this@SignActivity,
                            ActivitesDetailActivity::class.java
                        ).putExtras(bundle),
                        RC_JOIN_ACTIVITY
                    )
                }
            }

        })
    }

    override fun initListener() {
        super.initListener()
        val img_back = findViewById<ImageButton>(R.id.img_back)
        img_back.setOnClickListener(this)
        val btn_go_invited = findViewById<Button>(R.id.btn_go_invited)
        btn_go_invited.setOnClickListener(this)
        val btn_go_add = findViewById<Button>(R.id.btn_go_add)
        btn_go_add.setOnClickListener(this)
        val btn_rule = findViewById<Button>(R.id.btn_rule)
        btn_rule.setOnClickListener(this)
        // Only items with isNeedSign send a request. The day number sent is the position plus one,
        // so tapping the third cell (i = 2) signs day 3.
        signDayAdapter.setOnItemClickListener { adapter, view, i ->
            val item = adapter.getItem(i) as SignItem?
            if (null != item && item.isNeedSign) {
                signPosition = i
                presenter?.sign(sid, i + 1)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_go_invited -> {
                var uid = BaseStudentApplication.getAppContext().user_2.uid
                startActivity(
                    lib.student.activity.WebActivity.createIntent(
                        this,
                        UrlManage.getInvitedFriendUrl(uid), "邀请好友"
                    )
                )
            }
            R.id.btn_go_add -> {
                startActivity(
                    lib.student.activity.WebActivity.createIntent(
                        this,
                        UrlManage.followOfficialAccountUrl, "关注家长公众号"
                    )
                )
            }
            R.id.img_back -> {
                finish()
            }
            R.id.btn_rule -> {
                startActivity(
                    lib.student.activity.WebActivity.createIntent(
                        this,
                        UrlManage.coinUseRuleUrl, "趣学币规则"
                    )
                )
            }
        }
    }

    override fun showSignInfo(signInfo: SignInfoResponse) {
        val btn_rule = findViewById<Button>(R.id.btn_rule)
        btn_rule.visibility = View.VISIBLE
        val loadingView = findViewById<LoadingStatusView>(R.id.loading_view);
        loadingView.setStatusType(LoadingStatusView.HIDE_LAYOUT)

        val mScrollView = findViewById<NestedScrollView>(R.id.scroll_view)
        mScrollView.visibility = View.VISIBLE

        val txt_sign_info = findViewById<TextView>(R.id.txt_sign_info)
        // With coin 120 and signDay 3, this reads 共获得 120 个趣学币 and then, on a new line, 已连续签到 3
        // 天，再接再厉哦！. Both numbers are bold and 21 in size, where the true flag makes the size
        // density-independent.
        txt_sign_info.text = SpannableStringBuilder("共获得 ")
            .append(SpannableString(signInfo.coin.toString()).apply {
                setSpan(AbsoluteSizeSpan(21, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            .append(" 个趣学币\n")
            .append("已连续签到 ")
            .append(SpannableString(signInfo.signDay.toString()).apply {
                setSpan(AbsoluteSizeSpan(21, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })
            .append(" 天，再接再厉哦！")

        // Replaces the adapter data with a mutable copy each time the info loads, including the
        // reload after a sign.
        signDayAdapter.setNewInstance(signInfo.studentSignList.toMutableList())
        val layout_official_account =
            findViewById<ConstraintLayout>(R.id.layout_official_account)
        // The follow-account panel appears only while the account is not yet bound.
        layout_official_account.visibility =
            if (signInfo.isBindOfficialAccount) View.GONE else View.VISIBLE


    }

    override fun loadFailed(exception: ApiException) {
        val loadingView = findViewById<LoadingStatusView>(R.id.loading_view);
        // Hands the exception to the loading view, which shows it in place of the content.
        loadingView.setApiExceptionStatus(exception)
    }

    /**
     * Reloads the sign info so the signed day updates. The dialog gets the day number and the
     * rewardNum of the item at signPosition, read from the adapter's current data.
     */
    override fun signSuccess() {
        presenter?.getSignInfo(sid)
        SignSuccessDialog.show(
            supportFragmentManager,
            signPosition + 1,
            signDayAdapter.getItem(signPosition).rewardNum
        )
    }

    override fun signFailed(exception: ApiException) {
        // Falls back to a fixed message when the exception has none.
        showToast(exception.message ?: "签到失败")
    }

    override fun showActivityList(data: MoreActivityBean.ResultBean) {

        // An empty list only sets the empty view and returns, leaving the loading view and any
        // existing items untouched.
        if (data.activityList.size == 0) {
            //无数据
            activityClockAdapter?.setEmptyView(R.layout.index_style1_no_activity_layout)
            return
        }
        val loadingView = findViewById<LoadingStatusView>(R.id.loading_view);
        loadingView.setStatusType(LoadingStatusView.HIDE_LAYOUT)

        // Clearing and refilling keeps the list the adapter was built on.
        activityList!!.clear()
        activityList!!.addAll(data.activityList)
        activityClockAdapter?.notifyDataSetChanged()

    }

    override fun loadActivityFailed(ex: ApiException, ) {
        activityClockAdapter?.setEmptyView(R.layout.index_style1_no_activity_layout)

    }

    override fun onDestroy() {
        // Asks the presenter to drop its pending requests before the base teardown.
        presenter?.unSubscribe()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the activity list only on a RESULT_OK return from the detail screen and only
        // while clock-in is enabled. Here userId is passed without the !! that initData uses.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RC_JOIN_ACTIVITY) {
                if (learnTaskCardStatus == 1) {
                    presenter?.getActivityClock(user.userId, user.classId)
                }
            }
        }
    }


    companion object {
        /**
         * Request code that ties the detail screen's result back to onActivityResult.
         */
        const val RC_JOIN_ACTIVITY = 256
    }

}
