/*
 * Shows one dub video. It plays the video with ExoPlayer and shows its title, description, like
 * and dub counts, a row of student avatars and a list of recommended videos. initData reads typeId
 * and videoId from the intent plus the user's uid and sid, and initView builds the player and
 * lists and then calls loadData. The presenter answers through the Contract callbacks. A like is
 * sent only when the video is not yet liked. The player pauses in onPause and when dubbing starts,
 * and is released in onDestroy.
 */
package student.user.v2.dub.detail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.beans.dub.DubVideoItem
import lib.student.beans.dub.VideoInfoBean

import student.user.R
import student.user.v2.dub.list.sub.DubListAdapter
import student.user.v2.dub.user.UserDubActivity

/**
 * 配音视频详情：原视频、点赞、参与同学、推荐视频，进入配音
 */
@Route(path = "/dub/detail/v2")
class DubVideoDetailActivity : BaseActivity(), Contract.DubVideoDetailView, View.OnClickListener {

    companion object {
        /**
         * Builds the intent with the two extras that initData reads; a missing extra defaults to
         * 0.
         */
        fun createIntent(context: Context, typeId: Int, videoId: Int): Intent {
            val intent = Intent(context, DubVideoDetailActivity::class.java)
            intent.putExtra("typeId", typeId)
            intent.putExtra("videoId", videoId)
            return intent
        }
    }

    private var typeId = 0
    private var videoId = 0
    private var uid: String = ""
    private var sid: String = ""
    /**
     * Mirrors the server's isLikes flag. Once it is true, taps on the like icon send nothing.
     */
    private var isLike = false
    private var presenter: DubVideoDetailPresenter? = null
    /**
     * Created in initView; onClick, onPause and onDestroy all use it.
     */
    private lateinit var player: SimpleExoPlayer
    /**
     * Created without data; showRecommendVideoList fills it later.
     */
    private val recommendAdapter = DubListAdapter(null)

    override fun getLayoutId(): Int {
        return R.layout.su_activity_dub_video_detail
    }

    override fun initData() {
        typeId = intent.getIntExtra("typeId", 0)
        videoId = intent.getIntExtra("videoId", 0)
        // Either id falls back to an empty string when the user has none.
        val user = BaseStudentApplication.getAppContext().user
        uid = user.getUID() ?: ""
        sid = user.getUserId() ?: ""
        presenter = DubVideoDetailPresenter(this)
    }

    override fun initView() {
        player = SimpleExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.player_view).player = player
        val recommend = findViewById<RecyclerView>(R.id.recycler_view_recommend)
        recommend.layoutManager = LinearLayoutManager(this)
        recommend.adapter = recommendAdapter
        findViewById<RecyclerView>(R.id.recycler_view_avatar).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Loading starts only after the player and lists exist, because the result callbacks write
        // into them.
        loadData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.img_back).setOnClickListener(this)
        findViewById<View>(R.id.img_like).setOnClickListener(this)
        findViewById<View>(R.id.btn_dub).setOnClickListener(this)
        // Tapping the loading view retries the load, for example after it has shown an error.
        findViewById<View>(R.id.loading_view).setOnClickListener(this)
        recommendAdapter.setOnItemClickListener { _, _, position ->
            val item = recommendAdapter.getItem(position)
            // Opens a new detail screen on top, so the current one stays in the back stack.
            startActivity(createIntent(this, item.typeId, item.videoId))
        }
    }

    private fun loadData() {
        // Shows the loading state first. Success hides it, and failure replaces it with the error
        // status.
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter?.getDubVideoDetail(uid, typeId, videoId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.loading_view -> loadData()
            R.id.img_like -> if (!isLike) presenter?.addDubVideoLike(uid, videoId, sid)
            R.id.btn_dub -> {
                // Playback stops before the dub screen opens, so the video does not keep playing
                // behind it.
                player.playWhenReady = false
                startActivity(UserDubActivity.createIntent(this, typeId, videoId))
            }
        }
    }

    override fun loadVideoDetailSuccess(detail: VideoInfoBean?) {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        // A null detail hides the loading view but fills nothing.
        detail ?: return
        findViewById<TextView>(R.id.txt_title).text = detail.title
        findViewById<TextView>(R.id.txt_describe).text = detail.describe
        // realLikesNum is a string, and null shows 0.
        findViewById<TextView>(R.id.txt_like_count).text = detail.realLikesNum ?: "0"
        findViewById<TextView>(R.id.txt_dub_count).text = "${detail.dubs}人配音"
        isLike = detail.isLikes == 1
        showLike()
        // Without a video URL no media source is set or prepared.
        detail.videoUrl?.let {
            val factory = DefaultDataSourceFactory(this, Util.getUserAgent(this, packageName))
            // Builds a progressive source for a single file URL, and prepare starts loading it.
            player.setMediaSource(ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(it.toUri())))
            player.prepare()
        }
    }

    override fun loadVideoDetailFailed(ex: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    override fun addLikeResult(isSuccess: Boolean, ex: ApiException?) {
        if (isSuccess) {
            isLike = true
            showLike()
            val count = findViewById<TextView>(R.id.txt_like_count)
            // The count is read back from the label: 12 becomes 13, and non-numeric text counts as
            // 0, giving 1.
            count.text = ((count.text.toString().toIntOrNull() ?: 0) + 1).toString()
        } else {
            showToast(ex?.message ?: "点赞失败")
        }
    }

    private fun showLike() {
        // Uses the platform's filled and empty star icons for liked and not liked.
        findViewById<ImageView>(R.id.img_like).setImageResource(
            if (isLike) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    override fun showStudentAvatar(avatars: List<String>) {
        // Each call installs a new adapter, replacing the previous avatar list.
        findViewById<RecyclerView>(R.id.recycler_view_avatar).adapter = StudentAvatarAdapter(avatars)
    }

    override fun showRecommendVideoList(videoList: List<DubVideoItem>) {
        // setNewInstance takes a mutable copy of the list.
        recommendAdapter.setNewInstance(videoList.toMutableList())
    }

    override fun onPause() {
        super.onPause()
        player.playWhenReady = false
    }

    override fun onDestroy() {
        // Presenter subscriptions end before the player is released.
        presenter?.unSubscribe()
        player.release()
        super.onDestroy()
    }
}
