/*
 * Shows the coin center: a loading view covers the page until the presenter returns the task list,
 * then the balance, invite reward, follow banner and task rows are filled in and the exchange
 * button starts pulsing. Every onResume requests the list again, and tapping the loading view
 * retries the same request. Header buttons and row buttons open the record, web, shop or task
 * screens. The ear task instead closes this screen when it was opened with the isFromEar extra.
 * The pulse animator is kept in a field so onPause can cancel it and onResume can restart it.
 */
package student.user.v2.user.coin.task

import com.alibaba.android.arouter.facade.annotation.Route
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.activity.WebActivity
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.shop.list.QuXueShopActivity
import student.user.v2.user.coin.record.CoinRecordListActivity

import util.UrlManage

@Route(path = "/coin/task/index")
class CoinTaskActivity : BaseActivity(), View.OnClickListener, Contract.View {

    /**
     * Null until initData creates it; every call goes through ?., so a request made before that is
     * silently skipped.
     */
    private var presenter: CoinTaskPresenter? = null
    /**
     * sid is sent with the task list request, while uid only builds the invite-friend URL.
     */
    private var sid: String? = null
    private var uid: String? = null
    private val taskAdapter: TaskAdapter
    /**
     * Holds the current pulse set: replaced on each successful load, cancelled in onPause and
     * restarted in onResume if it is not running.
     */
    private var exchangeAnimatorSet: Animator? = null

    /**
     * When true, the ear task's button finishes this screen instead of opening the ears page,
     * returning to the screen beneath it.
     */
    private var isFromEar = false

    init {
        // Starts with no rows; the constructor passes null through ?.toMutableList(), and
        // showTaskList fills the data later.
        taskAdapter = TaskAdapter(null)
    }

    override fun getLayoutId(): Int {
        return R.layout.su_quxue_coin_task_activity
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user_2.userId
        uid = BaseStudentApplication.getAppContext().user_2.uid
        // Defaults to false when the extra is absent, which is always the case for intents from
        // createIntent.
        isFromEar = intent.getBooleanExtra("isFromEar", false)

        presenter = CoinTaskPresenter(this)

        // 2：加载中
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
    }

    override fun initView() {
        // 列表放在 NestedScrollView 中，由外层负责滚动
        findViewById<RecyclerView>(R.id.recycler_view_task).isNestedScrollingEnabled = false

        findViewById<TextView>(R.id.txt_title).text = "趣学币中心"

        val rightBtn = findViewById<Button>(R.id.btn_right)
        rightBtn.setTextColor(Color.parseColor("#FFA70E"))
        rightBtn.text = "查看明细"
        rightBtn.visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.recycler_view_task).adapter = taskAdapter

        // Adds 100 px of bottom space under the last row only. For example, with 5 tasks the row
        // at position 4 gets a bottom offset of 100 and the other rows get none.
        findViewById<RecyclerView>(R.id.recycler_view_task).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view.layoutParams as RecyclerView.LayoutParams
                val position = lp.viewLayoutPosition
                if (position == taskAdapter.data.size - 1) {
                    outRect.set(0, 0, 0, 100)
                }
            }
        })
        // Keeps the list from taking focus, so the outer scroll view is not moved to it when it
        // would otherwise gain focus.
        findViewById<RecyclerView>(R.id.recycler_view_task).isFocusable = false
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the balance and finish states reflect tasks done on the
        // screens this page opens.
        presenter?.getTaskList(sid)

        // The field is null until the first successful load, and showTaskList starts the set
        // itself, so this only restarts a set that onPause cancelled.
        if (exchangeAnimatorSet != null && !exchangeAnimatorSet!!.isRunning) {
            exchangeAnimatorSet!!.start()
        }
    }

    override fun initListener() {
        super.initListener()
        // The activity itself handles every header button and the loading view; onClick dispatches
        // them by view id.
        val clickListener = this

        findViewById<Button>(R.id.btn_right).setOnClickListener(clickListener)

        findViewById<Button>(R.id.btn_use_rule).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btn_exchange).setOnClickListener(clickListener)

        findViewById<Button>(R.id.btn_go_invited).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btn_go_add).setOnClickListener(clickListener)

        findViewById<ImageButton>(R.id.img_back).setOnClickListener(clickListener)
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(clickListener)

        //任务列表中按钮点击
        taskAdapter.addChildClickViewIds(R.id.btn_go)
        // Only btn_go is registered as a child click id. Rows whose task is finished have that
        // button disabled, and a taskType outside the five constants does nothing.
        taskAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.btn_go) {
                val task = adapter.getItem(position) as TaskItem
                when (task.taskType) {
                    TaskItem.TASK_TYPE_ACTIVITY -> {
                        //课外爱阅读活动
                        ARouterLaunch.toCartoonActivityIndex(task.classId)
                    }
                    TaskItem.TASK_TYPE_AI -> {
                        //AI老师
                        ARouterLaunch.toAiTeacherIndexActivity(task.bookId, task.levelId)
                    }
                    TaskItem.TASK_TYPE_SIGN -> {
                        //趣学签到
                        ARouterLaunch.toUserSignActivity()
                    }
                    TaskItem.TASK_TYPE_DUB -> {
                        //我要配音
                        ARouterLaunch.toDubListActivity()
                    }
                    TaskItem.TASK_TYPE_EAR -> {
                        //去听耳朵
                        if (isFromEar) {
                            this@CoinTaskActivity.finish()
                        } else {
                            ARouterLaunch.toDailyEarsIndexActivity()
                        }
                    }
                }
            }
        }
    }

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.btn_right -> {
                //趣学币记录
                val intent = CoinRecordListActivity.createIntent(this)
                startActivity(intent)
            }
            R.id.img_back -> finish()
            R.id.btn_go_invited -> {
                val inviteFriendUrl = UrlManage.getInvitedFriendUrl(uid)
                val intent = WebActivity.createIntent(this, inviteFriendUrl, "邀请好友")
                startActivity(intent)
            }
            R.id.btn_go_add -> {
                val url = UrlManage.followOfficialAccountUrl
                val intent = WebActivity.createIntent(this, url, "关注家长公众号")
                startActivity(intent)
            }
            R.id.btn_use_rule -> {
                val intent = WebActivity.createIntent(this,
                        UrlManage.getCoinUseRuleUrl(),
                        "趣学币规则")
                startActivity(intent)
            }
            R.id.btn_exchange -> {
                //去兑换
                startActivity(QuXueShopActivity.createIntent(this))
            }
            // Retrying reuses the same request that onResume sends; the result arrives through
            // showTaskList or loadFailed.
            R.id.loading_view -> {
                presenter?.getTaskList(sid)
            }
        }
    }

    /**
     * Called by the presenter on success. It hides the loading view, reveals the scroll view and
     * rebuilds the list and the animation.
     */
    override fun showTaskList(task: CoinTaskResponse) {
        // 4：隐藏加载状态
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)

        findViewById<TextView>(R.id.txt_coin_desc).text = "已获得" + task.coin + "个趣学币"
        // The shop, the goods detail and the coin records read the balance from the stored user.
        task.coin?.toIntOrNull()?.let { BaseStudentApplication.getAppContext().user_2.userQuXueCoin = it }

        findViewById<NestedScrollView>(R.id.scroll_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txt_invited_reward_coin).text = "趣学币+" + task.inviteCoin

        // Replaces the rows with a copy of the received list; an empty list clears them.
        taskAdapter.setNewInstance(task.myTaskList.toMutableList())

        // Each axis scales 0.9 → 1 → 1.1 over 1000 ms, then REVERSE plays it back to 0.9, so a
        // full pulse takes 2000 ms and repeats forever.
        val scaleXAnimator = ObjectAnimator.ofFloat(findViewById<Button>(R.id.btn_exchange), "scaleX", 0.9f, 1f, 1.1f)
        //设置执行次数
        scaleXAnimator.repeatMode = ValueAnimator.REVERSE
        scaleXAnimator.repeatCount = ValueAnimator.INFINITE
        //动画执行时间
        scaleXAnimator.duration = 1000

        val scaleYAnimator = ObjectAnimator.ofFloat(findViewById<Button>(R.id.btn_exchange), "scaleY", 0.9f, 1f, 1.1f)
        //设置执行次数
        scaleYAnimator.repeatMode = ValueAnimator.REVERSE
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE
        //动画执行时间
        scaleYAnimator.duration = 1000

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        // Each reload builds a new set, so the old one is cancelled first. Otherwise, two endless
        // animators would drive the same button at once.
        exchangeAnimatorSet?.cancel()
        exchangeAnimatorSet = animatorSet
        exchangeAnimatorSet?.start()

        // The follow banner is hidden only when bindStatus is 1.
        findViewById<ConstraintLayout>(R.id.layout_follow).visibility =
                if (task.isBindOfficialAccount()) View.GONE else View.VISIBLE
    }

    /**
     * Only the loading view changes; the rest of the page keeps whatever state it had.
     */
    override fun loadFailed(ex: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    class TaskAdapter(taskList: List<TaskItem>?) : BaseQuickAdapter<TaskItem, BaseViewHolder>(
            R.layout.su_item_quxue_coin_task_recycler, taskList?.toMutableList()){

        /**
         * A finished task shows "已完成" on a disabled button; otherwise the server's button text is
         * shown and the button is enabled. taskCoin fills the description field.
         */
        override fun convert(holder: BaseViewHolder, task: TaskItem) {
            ImageLoader.loadImage(context,
                    holder.getView<ImageView>(R.id.img_task_icon),
                    task.image)

            holder.setText(R.id.txt_task_name, task.taskName)
                    .setText(R.id.txt_task_desc, task.taskCoin)
                    .setText(R.id.btn_go, if (task.isFinished) "已完成" else task.taskButton)
                    .setEnabled(R.id.btn_go, !task.isFinished)
        }
    }

    override fun onPause() {
        // The animators repeat forever, so without this cancel they would keep running while the
        // screen is paused.
        if (exchangeAnimatorSet != null && exchangeAnimatorSet!!.isRunning) {
            exchangeAnimatorSet!!.cancel()
        }
        super.onPause()
    }

    companion object {

        fun createIntent(context: Context): Intent {
            val intent = Intent(context, CoinTaskActivity::class.java)
            // With CLEAR_TOP, an existing instance in the task gets the activities above it
            // removed rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
