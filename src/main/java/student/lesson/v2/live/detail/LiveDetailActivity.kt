/*
 * Shows one lesson video screen in two modes. In live mode it asks the presenter for today's live
 * lesson and joins it partway through; in playback mode it plays a recorded video passed in the
 * intent. initData reads the extras and inflates the matching player stub before initView and
 * initListener use playView, so that order matters. The presenter calls back into showTodayLive,
 * showLiveHistory and the failure methods, which fill the title texts, start ExoPlayer and switch
 * the loading overlay. Tapping a history item either reopens the screen in playback mode or swaps
 * the video in place, and full screen moves the same player view between two containers.
 */
package student.lesson.v2.live.detail

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import ib.common.base.StatusBarUtil
import lib.common.base.v2.BaseActivity
import lib.common.exoplayer.PauseWithScreen
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.dialog.ShareDialog
import student.lesson.R
import student.lesson.v2.live.LiveAttr
import student.lesson.v2.live.LiveHistoryAdapter
import student.lesson.v2.live.LivePresenter
import student.lesson.v2.live.LiveView

class LiveDetailActivity: BaseActivity(), LiveView, View.OnClickListener {
    companion object {
        /**
         * Builds the launch intent. A null video, comment or name is left out, so getStringExtra
         * later returns null for it, while id is always written and defaults to 0. The history
         * click listener calls this with isLive false to open a recording.
         */
        fun createIntent(context: Context, isLive: Boolean, shareUrl: String?, videoUrl: String?=null, playComment: String?=null, name: String?=null, id: Int=0): Intent {
            val intent = Intent(context, LiveDetailActivity::class.java)
            intent.putExtra("isLive", isLive)
            intent.putExtra("shareUrl", shareUrl)
            intent.putExtra("id", id)
            if (videoUrl != null) {
                intent.putExtra("videoUrl", videoUrl)
            }
            if (playComment != null) {
                intent.putExtra("playComment", playComment)
            }
            if (name != null) {
                intent.putExtra("name", name)
            }
            return intent
        }
    }

    /**
     * Defaults to live, but initData overwrites it from the intent. It decides which stub is
     * inflated, which controls are hidden and what a history tap does.
     */
    private var isLive = true
    private var shareUrl: String? = null
    private lateinit var historyItemClickListener: OnItemClickListener
    private var player: SimpleExoPlayer? = null
    private var presenter: LivePresenter? = null
    /**
     * User id from the application context, passed with every presenter request and with the
     * play-count call.
     */
    private var sid: String? = null
    /**
     * Id of the lesson now playing. It is replaced by today's live data or by a tapped history
     * item, and it is read each time the play count is added.
     */
    private var id: Int = 0
    private var isFullScreen = false
    /**
     * Assigned only when the inflated stub is a PlayerView, and every later use assumes that
     * assignment happened.
     */
    private lateinit var playView: PlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        // On M and above, the flags also keep stable insets. Both branches let content draw behind
        // the transparent status bar before super.onCreate builds the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        super.onCreate(savedInstanceState)
        // The video pauses with the screen and plays on when it resumes, if it was playing.
        lifecycle.addObserver(PauseWithScreen { player })
    }

    override fun getLayoutId(): Int = R.layout.sl_activity_live_living

    override fun initData() {
        intent.run {
            shareUrl = this.getStringExtra("shareUrl")
            isLive = this.getBooleanExtra("isLive", true)
            // Only one of the two stubs is inflated, so live and playback can use different player
            // layouts.
            val view = findViewById<ViewStub>(if (isLive) R.id.exo_play_view_live else R.id.exo_play_view_playback).inflate()
            if (view is PlayerView) {
                playView = view
            }
            sid = BaseStudentApplication.getAppContext().user.userId
            presenter = LivePresenter(this@LiveDetailActivity)
            // The overlay stays up until a result arrives: showTodayLive hides it in live mode and
            // showLiveHistory hides it in playback mode.
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
            if (isLive) {
                presenter?.getTodayLive(sid)
            }else {
                // Playback mode starts at once from the extras. It passes position 0 because
                // playVideo seeks only when live.
                this@LiveDetailActivity.id = this.getIntExtra("id", 0)
                val videoUrl = this.getStringExtra("videoUrl")
                val playComment = this.getStringExtra("playComment")
                val name = this.getStringExtra("name")
                findViewById<TextView>(R.id.txt_living_name).text = name
                findViewById<TextView>(R.id.txt_people_num_tips).text = playComment
                playVideo(videoUrl, 0)
            }
            // History is requested in both modes, separately from the live request.
            presenter?.getLveHistory(sid)
        }
    }

    override fun initView() {
        playView.findViewById<View>(R.id.exo_play_option).visibility = View.GONE
        playView.findViewById<View>(R.id.exo_controller).visibility = View.VISIBLE
        if (isLive) {
            // isInvisible keeps the space of position and progress, while duration is fully
            // removed, since a live stream shows no timeline.
            playView.findViewById<View>(R.id.exo_position)?.isInvisible = true
            playView.findViewById<View>(R.id.exo_progress)?.isInvisible = true
            playView.findViewById<View>(R.id.exo_duration)?.isVisible = false
        }else {
            (playView.findViewById<View>(R.id.exo_play) as ImageButton?)?.setImageResource(R.drawable.ico_suspend)
            (playView.findViewById<View>(R.id.exo_pause) as ImageButton?)?.setImageResource(R.drawable.ico_play)
        }
        (playView.findViewById<View>(R.id.exo_full_screen) as ImageButton).setOnClickListener(this)
        // When the share URL is null or empty, the share text is hidden, so onClick's share branch
        // cannot be reached.
        if (TextUtils.isEmpty(shareUrl)) {
            (findViewById<View>(R.id.txt_share) as TextView).visibility = View.GONE
        }
    }

    override fun initListener() {
        super.initListener()
        (findViewById<View>(R.id.img_back) as ImageButton).setOnClickListener(this)
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(this)
        playView.setControllerVisibilityListener(
            PlayerControlView.VisibilityListener {
                // The back button follows the controller's visibility, so it appears and
                // disappears together with the playback controls.
                visibility -> (this@LiveDetailActivity.findViewById<View>(R.id.img_back) as ImageButton).visibility = visibility
            }
        )
        (findViewById<View>(R.id.txt_share) as TextView).setOnClickListener(this)
        // Kept in a field because showLiveHistory attaches it only when it first creates the
        // adapter.
        historyItemClickListener = OnItemClickListener{
            adapter, view, position ->
            val attr = adapter.getItem(position) as LiveAttr?
            if (attr != null) {
                if (isLive) {
                    // In live mode a tap opens a new playback screen for that item and finishes
                    // this one, whose onDestroy then releases the live player.
                    this@LiveDetailActivity.startActivity(createIntent(this@LiveDetailActivity, false, shareUrl,
                        attr.video, attr.playComment, attr.name, attr.id))
                    this@LiveDetailActivity.finish()
                }else {
                    // In playback mode the same player gets the new source. id is updated too, so
                    // the next STATE_READY counts a play for the new video.
                    findViewById<TextView>(R.id.txt_living_name).text = attr.name
                    findViewById<TextView>(R.id.txt_people_num_tips).text = attr.playComment
                    switchVideo(attr.video)
                    this.id = attr.id
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.img_back -> {
                // In full screen, back leaves full screen instead of closing the screen.
                if (isFullScreen) {
                    switchFullScreen()
                }else {
                    finish()
                }
            }
            R.id.txt_share -> {
                ShareDialog.show(supportFragmentManager, shareUrl, "星光课堂",
                    "https://assets.example/resource/image/logo/student/share_background.png",
                    "英语学习更高效")
            }
            R.id.exo_full_screen -> {
                switchFullScreen()
            }
            R.id.loading_view -> {
                // A tap on the overlay reloads the data only in live mode.
                if (isLive) {
                    presenter?.getTodayLive(sid)
                    presenter?.getLveHistory(sid)
                }
            }
        }
    }

    override fun showTodayLive(data: LiveAttr?) {
        // A timerSecond of 0 or less means no live lesson is running. RESULT_OK is still set so
        // the caller receives a result.
        if (data == null || data.timerSecond <= 0) {
            //没有直播或已经结束
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
            setResult(android.app.Activity.RESULT_OK)
        }else {
            this.id = data.id
            findViewById<TextView>(R.id.txt_living_name).text = data.name
            findViewById<TextView>(R.id.txt_people_num_tips).text = data.playComment
            // timerSecond is the offset into the live lesson; for example, 90 makes playVideo seek
            // to 90000 ms.
            playVideo(data.video, data.timerSecond)
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        }
    }

    override fun showLiveHistory(liveList: List<LiveAttr>?) {
        var adapter: LiveHistoryAdapter? = findViewById<RecyclerView>(R.id.recycler_view).adapter as? LiveHistoryAdapter
        if (adapter != null) {
            // An existing adapter just takes the new list; otherwise a new adapter is created with
            // the stored click listener.
            adapter.setNewInstance(liveList as MutableList<LiveAttr>?)
        }else {
            adapter = LiveHistoryAdapter(liveList)
            adapter.setOnItemClickListener(historyItemClickListener)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        }
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txt_history_no_data).visibility = View.GONE
        // Only in playback mode does history hide the overlay, since live mode waits for
        // showTodayLive.
        if (!isLive) {
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        }
    }

    override fun loadTodayLiveFailed(ex: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    /**
     * A failure shows the empty-history text and leaves the loading overlay as it is.
     */
    override fun loadHistoryFailed(ex: ApiException) {
        historyEmpty()
    }

    override fun historyEmpty() {
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        findViewById<TextView>(R.id.txt_history_no_data).visibility = View.VISIBLE
    }

    /**
     * Builds a new player on every call from a progressive source for the URL, with null turned
     * into an empty string.
     */
    private fun playVideo(video: String?, timerSecond: Int) {
        val dataSourceFactory = DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, packageName)
        )
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(video ?: ""))

        val player = SimpleExoPlayer.Builder(this).build()
        player.prepare(mediaSource)
        playView.player = player
        //直播才需要跳到对应直播时间点
        if (isLive) {
            // seekTo takes milliseconds, so the seconds are multiplied by 1000 in Int before
            // widening to Long.
            player.seekTo((timerSecond * 1000).toLong())
        }
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // STATE_READY can be reached again after rebuffering or seeking, and each time it
                // calls addLivePlayNum.
                if (playbackState == Player.STATE_READY) {
                    //缓冲完毕，加一个播放量
                    presenter?.addLivePlayNum(sid, id)
                }else if (playbackState == Player.STATE_ENDED) {
                    // When the video ends, the result is set and full screen is left so the normal
                    // layout returns.
                    setResult(android.app.Activity.RESULT_OK)
                    if (isFullScreen) {
                        switchFullScreen()
                    }
                }
            }
        })
        // Playback starts as soon as the player is ready. Storing the player in the field lets the
        // PauseWithScreen lambda and onDestroy reach it.
        player.playWhenReady = true
        this.player = player
    }

    /**
     * Reuses the current player together with its listener, and does nothing while player is null.
     */
    private fun switchVideo(videoUrl: String?) {
        val dataSourceFactory = DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, packageName)
        )
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl ?: ""))
        player?.prepare(mediaSource)
    }

    /**
     * The same playView moves between card_view_play and full_screen_player_layout. It is removed
     * from its current parent first, because a View can have only one parent.
     */
    private fun switchFullScreen() {
        if (!isFullScreen) {
            //切换全屏播放
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            (playView.parent as? ViewGroup)?.removeView(playView)
            findViewById<View>(R.id.layout_content).visibility = View.GONE
            findViewById<FrameLayout>(R.id.full_screen_player_layout).addView(playView)
            findViewById<FrameLayout>(R.id.full_screen_player_layout).visibility = View.VISIBLE
            isFullScreen = true
        }else {
            //退出全屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            (playView.parent as? ViewGroup)?.removeView(playView)
            findViewById<FrameLayout>(R.id.full_screen_player_layout).visibility = View.GONE
            findViewById<CardView>(R.id.card_view_play).addView(playView)
            findViewById<View>(R.id.layout_content).visibility = View.VISIBLE
            isFullScreen = false
        }
    }

    override fun onDestroy() {
        // The player is released and the presenter unsubscribed before super.onDestroy, so no more
        // callbacks reach the closing screen.
        player?.release()
        presenter?.unSubscribe()
        super.onDestroy()
    }

}
