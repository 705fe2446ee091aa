/*
 * Shows today's live lesson and a list of past lessons for the current user. On start it puts up a
 * loading view and asks LivePresenter for both sets of data. Results come back through the
 * LiveView callbacks, which fill the views. If today's lesson has not begun, a self-reposting
 * Runnable counts down once a second and enables the join button at zero. Returning OK from the
 * live screen, or tapping the loading view, reloads both sections.
 */
package student.lesson.v2.live.index

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlin.math.abs

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.dialog.ShareDialog

import student.lesson.R
import student.lesson.v2.live.LiveAttr
import student.lesson.v2.live.LiveHistoryAdapter
import student.lesson.v2.live.LivePresenter
import student.lesson.v2.live.LiveView
import student.lesson.v2.live.detail.LiveDetailActivity

@Route(path = "/live/index/a")
class LiveIndexActivity : BaseActivity(), LiveView, View.OnClickListener {

    /**
     * Kept in a field so onDestroy and the Runnable itself can cancel pending posts on the button
     * view.
     */
    private var countDownTimerTask: Runnable? = null
    /**
     * Seconds left before the live starts; decremented once per countdown tick.
     */
    private var secondsCount: Int = 0

    /**
     * Filled by showTodayLive and passed to the detail screen and the share dialog; stays null
     * until today's live has loaded.
     */
    private var shareUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_live_index
    }

    private var presenter: LivePresenter? = null

    private var sid: String? = null

    override fun initData() {

        // The current user's id; sent with every request in this screen, including retries and
        // reloads.
        sid = BaseStudentApplication.getAppContext().user.userId
        presenter = LivePresenter(this)

        // Covers the content until showTodayLive hides this view and reveals the scroll view.
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)

        presenter?.getTodayLive(sid)

        presenter?.getLveHistory(sid)

    }

    override fun initView() {

        findViewById<TextView>(R.id.txt_title).text = "趣学直播课"
    }

    override fun initListener() {
        super.initListener()

        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_go_living_or_time).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_share).setOnClickListener(this)
        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)

        // Must be assigned before showLiveHistory first builds an adapter, because that method
        // reads this lateinit field.
        historyItemClickListener = OnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as LiveAttr?
            if (data != null) {
                // Opens a past lesson with its own video and details; false differs from the true
                // passed when joining today's live.
                startActivity(LiveDetailActivity.createIntent(this, false, shareUrl, data.video, data.playComment, data.name, data.id))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_go_living_or_time -> {
                // Started for a result so that a RESULT_OK return triggers a reload in
                // onActivityResult.
                startActivityForResult(LiveDetailActivity.createIntent(this, true, shareUrl), RC_LIVING)

            }
            R.id.img_back -> {
                finish()
            }

            R.id.txt_share -> {
                ShareDialog.show(supportFragmentManager, shareUrl, "趣学世界", "https://cdn.example/resource/image/logo/student/background.png", "英语学习更高效")

            }

            // Tapping the loading view, for example after an error, retries both requests.
            R.id.loading_view -> {

                presenter?.getTodayLive(sid)


                presenter?.getLveHistory(sid)


            }
        }
    }

    private lateinit var historyItemClickListener: OnItemClickListener

    override fun showTodayLive(data: LiveAttr?) {
        // With null data the loading view keeps its current state and the content stays hidden.
        if (data == null) {
            return
        }

        shareUrl = data.shareUrl

        val context = this
        ImageLoader.loadCornerImageCenterCrop(context, findViewById(R.id.img_intro), data.titleImg, 8F)

        // The live card is shown only when there is a live today.
        findViewById<ConstraintLayout>(R.id.layout_live).visibility = if (data.haveLive) View.VISIBLE else View.GONE

        if (data.haveLive) {
            ImageLoader.loadCornerImageCenterCrop(context, findViewById(R.id.img_living_cover), data.coverImg, 8F)
            findViewById<TextView>(R.id.txt_living_name).text = data.name

            // 直播中
            if (data.timerSecond >= 0) {
                findViewById<TextView>(R.id.txt_people_num_tips).text = data.playComment
                findViewById<TextView>(R.id.txt_go_living_or_time).text = "去上课"
            }
            // 直播未开始
            else {
                findViewById<TextView>(R.id.txt_subtitle_living).text = "即将开始"
                findViewById<TextView>(R.id.txt_go_living_or_time).isEnabled =false

                findViewById<TextView>(R.id.txt_count_down_tips).visibility =View.VISIBLE
                findViewById<TextView>(R.id.txt_people_num_tips).text = data.liveTime
                // Example: timerSecond -3725 gives 3725, shown as 01:02:05 (3725/3600=1, 125/60=2,
                // 3725%60=5).
                secondsCount = abs(data.timerSecond)
                countDownTimerTask = object : Runnable {
                    override fun run() {
                        // Each tick shows the current count, reposts itself one second later, then
                        // decrements. At zero it stops reposting and enables the button.
                        if (secondsCount > 0) {
                            val hour: Int = secondsCount / 3600
                            val minute: Int = secondsCount % 3600 / 60
                            val second: Int = secondsCount % 60
                            findViewById<TextView>(R.id.txt_go_living_or_time).text =
                                    String.format("%02d:%02d:%02d", hour, minute, second)
                            // Once the activity is destroyed, the Runnable stops reposting and
                            // clears the field.
                            if (!isDestroyed) {
                                findViewById<TextView>(R.id.txt_go_living_or_time).postDelayed(countDownTimerTask, 1000)
                                secondsCount--
                            } else if (countDownTimerTask != null) {
                                findViewById<TextView>(R.id.txt_go_living_or_time).removeCallbacks(countDownTimerTask)
                                countDownTimerTask = null
                            }
                        } else {
                            findViewById<TextView>(R.id.txt_go_living_or_time).text = "去上课"
                            findViewById<TextView>(R.id.txt_subtitle_living).text = "正在直播"

                            findViewById<TextView>(R.id.txt_count_down_tips).visibility =View.GONE
                            findViewById<TextView>(R.id.txt_go_living_or_time).isEnabled =true
                        }
                    }
                }
                // Posted rather than run directly, so the first tick runs on the view's queue
                // straight away.
                findViewById<TextView>(R.id.txt_go_living_or_time).post(countDownTimerTask) // 立即执行一次
            }
        }

        // Reached for any non-null data, so a day without a live still reveals the history
        // content.
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        findViewById<NestedScrollView>(R.id.scroll_view).visibility =View.VISIBLE

    }

    override fun showLiveHistory(liveList: List<LiveAttr>?) {
        val adapter = findViewById<RecyclerView>(R.id.recycler_view).adapter
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txt_history_no_data).visibility = View.GONE

        // Builds the adapter on the first result and swaps in a copy of the list after that. A
        // null list reaches the adapter as null.
        if (adapter == null || adapter !is LiveHistoryAdapter) {
            val newAdapter = LiveHistoryAdapter(liveList)
            newAdapter.setOnItemClickListener(historyItemClickListener)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = newAdapter
        } else adapter.setNewInstance(liveList?.toMutableList())
    }

    override fun loadTodayLiveFailed(ex: ApiException) {
        // Only a failure of today's live shows an error in the loading view; a history failure
        // just shows the empty message.
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)

    }

    override fun loadHistoryFailed(ex: ApiException) {
        // Failure is treated like an empty history.
        historyEmpty()

    }

    override fun historyEmpty() {
        findViewById<RecyclerView>(R.id.recycler_view).visibility =View.GONE
        findViewById<TextView>(R.id.txt_history_no_data).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Removes any pending tick so the Runnable does not keep touching views after destroy.
        if (countDownTimerTask != null) {
            findViewById<TextView>(R.id.txt_go_living_or_time).removeCallbacks(countDownTimerTask)
            countDownTimerTask = null
        }
        presenter?.unSubscribe()
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context?): Intent {
            return Intent(context, LiveIndexActivity::class.java)
        }

        /**
         * Request code for the live screen; checked in onActivityResult.
         */
        const val RC_LIVING = 512
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other results, or a cancel from the live screen, leave the current data as it is.
        if (requestCode == RC_LIVING && resultCode == Activity.RESULT_OK) {
            presenter?.getTodayLive(sid)
            presenter?.getLveHistory(sid)
        }
    }
}
