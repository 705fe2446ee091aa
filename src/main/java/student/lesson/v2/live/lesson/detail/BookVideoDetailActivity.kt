/*
 * Plays one video, whose URL, title and comment text arrive as intent extras, in an ExoPlayer view
 * and lets the user switch to a landscape full-screen mode by moving that view between a card and
 * a full-screen frame. initData inflates the player stub and starts playback, so initView and
 * initListener, which use the lateinit playView, must run after it. The player field is shared: a
 * lifecycle observer reads it to pause with the screen, the end-of-playback listener sets
 * RESULT_OK and leaves full screen, and onDestroy releases it. isFullScreen decides whether the
 * back button leaves full screen or finishes.
 */
package student.lesson.v2.live.lesson.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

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
import lib.student.base.BaseStudentApplication

import student.lesson.R

class BookVideoDetailActivity:BaseActivity(),View.OnClickListener {
    private var sid:String?=null
    private var id = 0
    private lateinit var playView: PlayerView
    private var player: SimpleExoPlayer? = null

    companion object {

        /**
         * The keys written here must match the ones initData reads; null arguments are left out of
         * the extras, so getStringExtra returns null for them.
         */
        fun createIntent(context: Context, videoUrl: String? = null, playComment: String? = null, name: String? = null, id: Int = 0): Intent {
            return Intent(context, BookVideoDetailActivity::class.java).apply {
                putExtra("id", id)
                videoUrl?.let { putExtra("videoUrl", it) }
                playComment?.let { putExtra("playComment", it) }
                name?.let { putExtra("name", name) }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The transparent status bar and layout-fullscreen flags are set before super.onCreate, so
        // content draws behind the status bar; from M on, LAYOUT_STABLE is added as well.
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        // 沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        super.onCreate(savedInstanceState)
        // The video pauses with the screen and plays on when it resumes, if it was playing.
        lifecycle.addObserver(PauseWithScreen { player })
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_book_video_detail
    }

    override fun initData() {
        val intent = intent
        // A ViewStub can be inflated only once. playView is assigned only when the inflated root
        // is a PlayerView, and every later use of playView depends on that assignment.
        val view = findViewById<ViewStub>(R.id.exo_play_view_playback).inflate()
        if (view is PlayerView) playView = view
        sid = BaseStudentApplication.appContext.user.userId//用户ID
        val videoUrl = intent.getStringExtra("videoUrl")
        val playComment = intent.getStringExtra("playComment")
        val name = intent.getStringExtra("name")
        val txtLivingName= findViewById<TextView>(R.id.txt_living_name)
        txtLivingName.text = name
        val txtPeopleNumTips= findViewById<TextView>(R.id.txt_people_num_tips)
        txtPeopleNumTips.text= playComment
        // Playback starts at once from initData. If the videoUrl extra is missing, playVideo
        // parses an empty string instead.
        playVideo(videoUrl, 0)
    }

    override fun initView() {
        // Hides the option view and keeps the controller shown. The play and pause buttons are
        // looked up with ?., so a layout without those ids leaves them unchanged, while
        // exo_full_screen must exist.
        playView.findViewById<View>(R.id.exo_play_option).visibility = View.GONE
        playView.findViewById<View>(R.id.exo_controller).visibility = View.VISIBLE
        playView.findViewById<ImageButton>(R.id.exo_play)?.setImageResource(R.drawable.ico_suspend)
        playView.findViewById<ImageButton>(R.id.exo_pause)?.setImageResource(R.drawable.ico_play)
        playView.findViewById<ImageButton>(R.id.exo_full_screen).setOnClickListener(this)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        // The back button mirrors the controller's visibility, so it hides and shows together with
        // the playback controls.
        playView.setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
            findViewById<ImageButton>(R.id.img_back).visibility = visibility
        })
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The inner if/else is the whole first branch, so the outer else-if runs only for ids
        // other than img_back. In full screen, back returns to portrait instead of finishing.
        if (id == R.id.img_back)
            if(isFullScreen) switchFullScreen()
            else finish()
        else if (id == R.id.exo_full_screen) {//全屏
            switchFullScreen()
        }
    }

    /**
     * Builds a progressive media source from the URL using a data source factory tagged with the
     * app's user agent, creates a new player, prepares it and attaches it to playView. It is
     * called once, from initData.
     */
    private fun playVideo(video: String?, timerSecond: Int) {
        val dataSourceFactory = DefaultDataSourceFactory(this,
                Util.getUserAgent(this, this.packageName))
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(video ?: ""))
        player = SimpleExoPlayer.Builder(this).build()
        player!! .prepare(videoSource)
        playView.setPlayer(player!!)
        player!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                    }
                    // Reaching the end sets RESULT_OK, so a caller that started this for a result
                    // gets OK only after the video has played through. The player also leaves full
                    // screen.
                    Player.STATE_ENDED -> {
                        setResult(Activity.RESULT_OK)
                        if(isFullScreen) switchFullScreen()
                    }
                }
            }
        })
        // Playback begins as soon as the player has buffered enough to reach STATE_READY.
        player!!.setPlayWhenReady(true)
    }

    /**
     * Reuses the existing player and re-prepares it with a new source. If no player exists yet,
     * the ?. makes this do nothing.
     */
    private fun switchVideo(videoUrl: String?){
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, this.packageName))
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl ?: ""))
        player?.prepare(videoSource)
    }
    /**
     * Changed only by switchFullScreen. It is read by the back button and by the end-of-playback
     * handler.
     */
    private var isFullScreen = false /*是否全屏*/
    @SuppressLint("SourceLockedOrientationActivity")
    private fun switchFullScreen(){
        if (!isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
             // 横屏
            //设置布局
            if (playView.parent is ViewGroup) {
                val parent = playView.parent as ViewGroup
                parent.removeView(playView)
            }
            findViewById<ConstraintLayout>(R.id.layout_content).visibility = View.GONE;
            // The content layout is hidden and the player is moved into the full-screen frame,
            // which is then shown.
            findViewById<FrameLayout>(R.id.full_screen_player_layout).addView(playView)
            findViewById<FrameLayout>(R.id.full_screen_player_layout).visibility = View.VISIBLE
            isFullScreen = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
             // 竖屏
            //设置布局
            if (playView.parent is ViewGroup) {
                val parent = playView.parent as ViewGroup
                parent.removeView(playView)
            }
            findViewById<FrameLayout>(R.id.full_screen_player_layout).visibility = View.GONE;
            // The player goes back into card_view_play, the content layout reappears, and the
            // full-screen frame is hidden.
            findViewById<CardView>(R.id.card_view_play).addView(playView)
            findViewById<ConstraintLayout>(R.id.layout_content).visibility = View.VISIBLE;
            isFullScreen = false;
        }
    }

    override fun onDestroy() {
        // The player is released before the activity is torn down, so it stops decoding and frees
        // its resources.
        player?.release()
        super.onDestroy()
    }
}
