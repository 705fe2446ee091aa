/*
 * Plays a list of songs supplied by a presenter through one ExoPlayer, shown in either a full
 * layout or a small collapsed layout. initData reads the arguments, builds the player, the disc
 * rotation animator and the progress runnable, and posts a delayed list request. The presenter
 * answers through showBookInfo, showSongList and the collect, unlock and coin callbacks. Every
 * song change from the list goes through play(position): item clicks, next/previous, automatic
 * transitions and unlock success. playPosition and currEarId hold the current song, one shared
 * Handler runs the progress updates and delayed tasks, and onDestroyView releases the player and
 * clears that Handler.
 */
package student.ai.ears.v2.detail

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.util.Formatter
import java.util.Locale

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.exoplayer.EarBookItem
import lib.common.exoplayer.EarSongItem
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication
import lib.student.dialog.ShareDialog
import lib.student.dialog.TaskFinishDialog
import lib.student.utils.LearnTaskUtil

import student.ai.R
import student.ai.ears.v2.ExpandCollapsedOwner
import student.ai.ears.v2.collect.MyEarSongCollectActivity
import student.ai.ears.v2.dialog.AddCoinDialog
import student.ai.ears.v2.dialog.EarSongUnlockDialog
import student.ai.ears.v2.dialog.PlayerSpeedDialog

import util.UrlManage

class EarSongJobPlayFragment : BaseViewFragment(), Contract.View, View.OnClickListener {
    private val songAdapter: EarSongAdapter = EarSongAdapter(null)
    private var presenter: EarSongPresenter? = null
    private lateinit var player: SimpleExoPlayer
    /**
     * The getter is renamed on the JVM so the explicit isSmallStyle() function below has no
     * clashing signature. It is true while the small layout is shown, and the coin and task
     * dialogs are suppressed while it is true.
     */
    @get:JvmName("isSmallStyleValue")
    var isSmallStyle = false
    fun isSmallStyle(): Boolean = isSmallStyle
    private lateinit var rotationAnimator: ObjectAnimator
    /**
     * The current user's ID, read once in initData and passed to every presenter request.
     */
    private var sid: String? = null

    /**
     * 当前播放的耳朵ID
     */
    private var currEarId = 0

    /**
     * 当前播放的单曲位置
     */
    private var playPosition = 0
    /**
     * Set from the book's background image in showBookInfo and passed to the share dialog. It
     * stays null until book info arrives.
     */
    private var shareImageUrl: String? = null
    /**
     * Built in initData. It updates the seek bar and time text, then reposts itself every
     * MAX_UPDATE_INTERVAL_MS, but only while the player is playing.
     */
    private lateinit var updateProgressTask: Runnable

    /**
     * classId, lessonId and cardId fall back to "0" when the argument is absent and are sent with
     * every list request.
     */
    private var classId = "0"

    private var lessonId = "0"

    private var cardId = "0"

    /**
     * Holds the delayed list loads, the progress task and the delayed re-enable of the collect
     * button. All of these are dropped together in onDestroyView.
     */
    private var handler = Handler()
    /**
     * True between the start and the end of a seek bar touch, so updateProgress does not move the
     * thumb under the user's finger.
     */
    private var mIsDragging = false
    /**
     * The builder and formatter are reused by Util.getStringForTime for both the duration text and
     * the current time text.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
    /**
     * The coin balance. play() compares it with a song's price before requesting an unlock, and
     * book info, unlock, task-finish and add-coin callbacks all refresh it.
     */
    private var quxueAllCoin = 0
    private var isLearnCard: Boolean = false
    /**
     * Counts each time the player reaches STATE_READY while set to play on a learn card. The
     * upload fires when the count is 1 before the increment, which is the second such event. For
     * example, the first ready event leaves it at 1 with no upload, the second uploads and moves
     * it to 2, and later events never upload.
     */
    private var playCount: Int = 0   //播放次数 用于上传学习卡片打点


    companion object {
        /**
         * Packs the arguments under the keys initData reads back. earId defaults to 0 and is
         * forwarded to the first list request.
         */
        fun createInstance(
            classId: String, lessonId: String, cardId: String,
            isLearnCard: Boolean, earId: Int = 0
        ): EarSongJobPlayFragment {
            val instance = EarSongJobPlayFragment()
            val bundle = Bundle()
            bundle.putString("classId", classId)
            bundle.putString("lessonId", lessonId)
            bundle.putString("cardId", cardId)
            bundle.putBoolean("isLearnCard", isLearnCard)
            bundle.putInt("earId", earId)
            instance.arguments = bundle
            return instance
        }

        /**
         * 进度定时查询
         */
        private const val MAX_UPDATE_INTERVAL_MS = 1000L

        /**
         * 隐藏和展示切换 alpha动画执行时间
         */
        private const val ALPHA_ANIM_DURATION = 200L

        /**
         * Identifies the collect list activity's result in onActivityResult.
         */
        private const val REQUEST_CODE_COLLECT = 1
    }

    override fun getLayoutId(): Int {
        return R.layout.sa_fragment_ear_song_play
    }

    override fun initData() {
        sid = BaseStudentApplication.appContext.user_2.userId
        classId = arguments?.getString("classId") ?: "0"
        lessonId = arguments?.getString("lessonId") ?: "0"
        cardId = arguments?.getString("cardId") ?: "0"
        isLearnCard = arguments?.getBoolean("isLearnCard") ?: false
        // The presenter must exist before the delayed request below runs, and the result returns
        // through showBookInfo and showSongList.
        presenter = EarSongPresenter(this)
        val earId = arguments?.getInt("earId") ?: 0
        // Loads the song list after a 300 ms delay. Pausing playback only removes the progress
        // task, so this request still runs.
        handler.postDelayed({ presenter?.getIndexStyle1BookSongInfo(sid, classId, lessonId, cardId, earId) }, 300)
        // The player, animator and progress task are lateinit and are used by initListener and the
        // click handlers. They are created only when mContext is available here.
        mContext?.let {
            player = SimpleExoPlayer.Builder(it).build()
            // The loop button switches between REPEAT_MODE_ALL and REPEAT_MODE_ONE.
            // onPositionDiscontinuity uses that mode to decide whether to step to the next list
            // item.
            player.repeatMode = Player.REPEAT_MODE_ALL
            player.playWhenReady = true
            // One full turn takes 30 s, linear and endless. setExpandCollapsedStatus later
            // retargets it between the big cover and the small thumbnail.
            rotationAnimator =
                ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.img_cover), "rotation", 0f, 360f).apply {
                    duration = 30000
                    repeatCount = ObjectAnimator.INFINITE
                    interpolator = LinearInterpolator()
                }
            updateProgressTask = object : Runnable {
                override fun run() {
                    updateProgress()
                    if (player.isPlaying) {
                        handler.postDelayed(this, MAX_UPDATE_INTERVAL_MS)
                    }
                }
            }
        }
    }

    /**
     * Expands the host if it is an ExpandCollapsedOwner, then requests the list again after 300 ms
     * with earId 0.
     */
    fun reload(bookId: Int, levelId: Int) {
        (activity as? ExpandCollapsedOwner?)?.expandAction()
        handler.postDelayed({ presenter?.getIndexStyle1BookSongInfo(sid, classId, lessonId, cardId, 0) }, 300)
    }

    override fun initView() {
        requireView().findViewById<ImageButton>(R.id.img_back).animate().rotation(0f).start()
        songAdapter.setNewInstance(null)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_song).adapter = songAdapter
        // The pivot sits at the top centre so the -25° and 0° rotations in the player listener
        // swing the handle from its top.
        requireView().findViewById<ImageView>(R.id.img_handle).apply {
            pivotX = measuredWidth / 2.toFloat()
            pivotY = 0f
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.txt_coin_count).setOnClickListener(this)
        // 播放/暂停
        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_play_small).setOnClickListener(this)
        // 播放循环模式切换
        requireView().findViewById<ImageButton>(R.id.img_btn_loop_type).setOnClickListener(this)
        // 下一首/后退
        requireView().findViewById<ImageButton>(R.id.img_btn_next).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_next_small).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_previous).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_btn_previous_small).setOnClickListener(this)
        // 播放倍速
        requireView().findViewById<TextView>(R.id.btn_multiple).setOnClickListener(this)
        // 单曲收藏/取消收藏
        requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).setOnClickListener(this)
        // 分享
        requireView().findViewById<ImageButton>(R.id.img_btn_share).setOnClickListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.layout_small).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.layout_collect).setOnClickListener(this)
        // play() returns false for an out-of-range or locked item, so a click on a locked song may
        // only open the unlock dialog.
        songAdapter.setOnItemClickListener { _, _, position ->
            play(position)
        }

        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                //学习卡片 显示时长
                if (isLearnCard) {
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        val mDuration = player.duration
                        if (mDuration != C.TIME_UNSET) {
                            requireView().findViewById<TextView>(R.id.txt_duration_count)
                                .text = Util.getStringForTime(formatBuilder, formatter, mDuration)
                        }
                        if (playCount == 1) {
                            LearnTaskUtil.uploadFlowCardNode()
                        }
                        playCount++
                    }
                } else {
                    //非学习卡片 设置停止播放动画
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        val mDuration = player.duration
                        if (mDuration != C.TIME_UNSET) {
                            requireView().findViewById<TextView>(R.id.txt_duration_count)
                                .text = Util.getStringForTime(formatBuilder, formatter, mDuration)
                        }
                        // On API 19 and above, a paused animator resumes from its current angle.
                        // Otherwise the animator is started only if it is not already running, so
                        // a spinning disc is not restarted from 0°.
                        if (Build.VERSION.SDK_INT >= 19 && rotationAnimator.isPaused) {
                            rotationAnimator.resume()
                        } else {
                            if (!rotationAnimator.isRunning) {
                                rotationAnimator.start()
                            }
                        }
                        requireView().findViewById<ImageView>(R.id.img_handle).animate().rotation(0f)
                            .setDuration(300).start()
                    } else if (!playWhenReady) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            rotationAnimator.pause()
                        } else {
                            rotationAnimator.cancel()
                        }
                        requireView().findViewById<ImageView>(R.id.img_handle).animate().rotation(-25f)
                            .setDuration(300).start()
                    }
                }
                // Both play icons follow playWhenReady for learn and non-learn cards alike, not
                // the actual playing state.
                requireView().findViewById<ImageButton>(R.id.img_btn_play)
                    .setImageResource(if (playWhenReady) R.mipmap.sa_ic_ear_song_status_play else R.mipmap.sa_ic_ear_song_status_pause)

                requireView().findViewById<ImageButton>(R.id.img_btn_play_small)
                    .setImageResource(if (playWhenReady) R.mipmap.sa_ic_ear_play_song_status_play_small else R.mipmap.sa_ic_ear_play_song_status_pause_small)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    // post() runs the task at once, and the task then keeps rescheduling itself
                    // while playing.
                    handler.post(updateProgressTask)
                } else {
                    // Only the progress task is removed. Delayed loads and the collect button's
                    // delayed re-enable stay queued.
                    handler.removeCallbacks(updateProgressTask)
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                super.onPositionDiscontinuity(reason)
                // An automatic transition means a song finished. Completion is reported for
                // currEarId, then the next button's handler advances the list unless single-song
                // repeat is on.
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    // 完成打点
                    presenter?.finishedAiDailyEars(sid, currEarId, null, null)

                    if (player.repeatMode != Player.REPEAT_MODE_ONE) {
                        onClick(requireView().findViewById(R.id.img_btn_next))
                    }

                }
            }
        })
        // Learn cards cannot seek, so the bar is disabled and its listener removed.
        if (isLearnCard) {
            //学习卡片
            requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).isEnabled = false
            requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(null)

        } else {
            requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                        mIsDragging = true
                    }

                    // The seek is applied only when the touch ends. seekTo reads the progress as a
                    // percentage of the duration.
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        seekTo(seekBar?.progress ?: 0)
                        mIsDragging = false
                    }
                })
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Playback is paused before the coin task screen opens.
            R.id.txt_coin_count -> {
                player.playWhenReady = false
                ARouterLaunch.toCoinTaskActivity(true)
            }
            R.id.img_back -> {
                activity?.finish()
            }
            // The list item's playing flag is updated only when playPosition is inside the current
            // list.
            R.id.img_btn_play, R.id.img_btn_play_small -> {
                player.playWhenReady = !player.playWhenReady
                if (songAdapter.data.size > playPosition) {
                    songAdapter.getItem(playPosition).isPlaying = player.playWhenReady
                    songAdapter.notifyItemChanged(playPosition)
                }
            }
            R.id.img_btn_loop_type -> {
                if (player.repeatMode == Player.REPEAT_MODE_ALL) {
                    player.repeatMode = Player.REPEAT_MODE_ONE
                    requireView().findViewById<ImageButton>(R.id.img_btn_loop_type)
                        .setImageResource(R.mipmap.sa_ic_ear_song_loop_single)
                } else {
                    player.repeatMode = Player.REPEAT_MODE_ALL
                    requireView().findViewById<ImageButton>(R.id.img_btn_loop_type)
                        .setImageResource(R.mipmap.sa_ic_ear_song_loop_sort)
                }
            }
            R.id.img_btn_next, R.id.img_btn_next_small -> {
                val listSize = songAdapter.data.size
                // The position wraps from the last item to 0. For example, with 5 songs and
                // playPosition 4 the target is 0. With an empty list the target is 1, and play()
                // rejects it.
                val targetPosition = if (listSize == playPosition + 1) {
                    0
                } else {
                    playPosition + 1
                }
                play(targetPosition)
            }
            R.id.img_btn_previous, R.id.img_btn_previous_small -> {
                val listSize = songAdapter.data.size
                // The position wraps from 0 to the last item, for example 0 to 4 with 5 songs.
                // With an empty list the target is -1, and play() returns false on the empty
                // check.
                val targetPosition = if (playPosition - 1 >= 0) {
                    playPosition - 1
                } else {
                    listSize - 1
                }
                play(targetPosition)
            }
            R.id.btn_multiple -> {
                PlayerSpeedDialog.show(childFragmentManager, object : PlayerSpeedDialog.OnSpeedSelected {
                    override fun onSelected(speed: Float) {
                        val param = PlaybackParameters(speed)
                        player.playbackParameters = param
                        // A speed of 1 restores the "倍速" label. Other speeds show their value, for
                        // example 1.5 gives "1.5 X".
                        if (speed == 1f) {
                            requireView().findViewById<TextView>(R.id.btn_multiple).text = "倍速"
                        } else {
                            requireView().findViewById<TextView>(R.id.btn_multiple).text = "$speed X"
                        }
                    }
                })
            }
            R.id.lottie_collect -> {
                if (songAdapter.data.size > playPosition) {
                    // The index is looked up by earsId rather than taken from playPosition. When
                    // the current song came from the collect list and is not in this list, the
                    // index is -1. The button stays unclickable until collectSuccess or
                    // collectFailed re-enables it.
                    presenter?.collectEarSong(sid, currEarId, songAdapter.data.indexOfFirst { it.earsId == currEarId })
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).isClickable = false
                }
            }
            R.id.img_btn_share -> {
                val size = songAdapter.data.size
                if (size > playPosition) {
                    val item = songAdapter.getItem(playPosition)
                    // Songs flagged as needing payment open a toast instead of the share dialog.
                    if (item.isNeedPay) {
                        showToast("此歌曲为您的专属音乐，暂不支持分享。")
                        return
                    }
                    ShareDialog.show(
                        childFragmentManager, UrlManage.getEarSongShareUrl(currEarId), "趣学世界-每日磨耳朵",
                        shareImageUrl, "快来和我一起学习去趣味英语吧"
                    )
                }
            }
            R.id.layout_small -> {
                (activity as? ExpandCollapsedOwner?)?.expandAction()
            }
            R.id.layout_collect -> {
                mContext?.let {
                    // The chosen song returns through onActivityResult under REQUEST_CODE_COLLECT.
                    startActivityForResult(MyEarSongCollectActivity.createIntent(it, currEarId), REQUEST_CODE_COLLECT)
                }
            }
        }
    }

    /**
     * Cross-fades the two layouts over ALPHA_ANIM_DURATION. The outgoing layout is set GONE when
     * its fade ends. Calls that do not change the state return at once.
     */
    fun setExpandCollapsedStatus(isSmall: Boolean) {
        if (isSmall == isSmallStyle) {
            return
        }
        if (isSmall) {
            requireView().findViewById<MotionLayout>(R.id.layout_normal).animate()
                .alpha(0f)
                .setDuration(ALPHA_ANIM_DURATION)
                .setListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {
                        requireView().findViewById<MotionLayout>(R.id.layout_normal).visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}
                }).start()
            // Clearing the listener left by an earlier fade-out stops its end callback from hiding
            // this layout again after it is shown.
            requireView().findViewById<ConstraintLayout>(R.id.layout_small).animate().setListener(null)
            requireView().findViewById<ConstraintLayout>(R.id.layout_small).alpha = 0f
            requireView().findViewById<ConstraintLayout>(R.id.layout_small).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.layout_small).animate()
                .alpha(1f)
                .setDuration(ALPHA_ANIM_DURATION)
                .start()
            // The disc animation moves to the image that is now visible and restarts from 0°.
            rotationAnimator.setTarget(requireView().findViewById<ImageView>(R.id.img_thumb_small))
            rotationAnimator.start()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.layout_small).animate()
                .alpha(0f)
                .setDuration(ALPHA_ANIM_DURATION)
                .setListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {
                        requireView().findViewById<ConstraintLayout>(R.id.layout_small).visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}
                }).start()
            // The full layout starts at alpha 0 and fades in, matching the small-layout branch
            // above.
            requireView().findViewById<MotionLayout>(R.id.layout_normal).alpha = 0f
            requireView().findViewById<MotionLayout>(R.id.layout_normal).animate().setListener(null)
            requireView().findViewById<MotionLayout>(R.id.layout_normal).visibility = View.VISIBLE
            requireView().findViewById<MotionLayout>(R.id.layout_normal).animate()
                .alpha(1f)
                .setDuration(ALPHA_ANIM_DURATION)
                .start()
            rotationAnimator.setTarget(requireView().findViewById<ImageView>(R.id.img_cover))
            rotationAnimator.start()
        }
        this.isSmallStyle = isSmall
    }

    /**
     * Returns true only after the song at position has been prepared. It returns false when there
     * is no context, the index is out of range or the list is empty, and also when a locked song
     * opens the unlock dialog while the fragment is resumed.
     */
    override fun play(position: Int): Boolean {
        context?.let { context ->
            if (songAdapter.data.size <= position || songAdapter.data.isEmpty()) {
                return false
            }
            val item = songAdapter.data.get(position)
            if (!item.hasUnlock && isResumed) {
                EarSongUnlockDialog.show(childFragmentManager, item.price, View.OnClickListener {
                    // An unlock request is sent only when the balance covers the price.
                    // unlockSuccess then calls play(position) again.
                    if (quxueAllCoin >= item.price) {
                        presenter?.unlockEarSong(sid, item.earsId, position)
                    } else {
                        showToast("趣学币不足")
                    }
                })
                return false
            }
            // Clears the previous song's playing flag before playPosition is overwritten at the
            // end of this method.
            if (playPosition >= 0 && songAdapter.data.size > playPosition) {
                songAdapter.data.get(playPosition).isPlaying = false
                songAdapter.notifyItemChanged(playPosition)
            }
            item.isPlaying = true

            requireView().findViewById<TextView>(R.id.txt_title).text = item.name
            requireView().findViewById<TextView>(R.id.txt_song_name_small).text = item.name
            // Lottie progress 1 shows the collected frame and 0 shows the uncollected one.
            requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).progress =
                if (item.isCollect == 1) 1f else 0f
            requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).progress = 0
            // A new data source and progressive media source are built for each song, and
            // prepare() replaces whatever was loaded.
            val dataSourceFactory: DataSource.Factory =
                DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName))
            val videoSource: MediaSource =
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(item.audio.orEmpty()))
            songAdapter.notifyItemChanged(position)
            player.prepare(videoSource)
            // currEarId drives completion reports, collect, share and the collect list, so it must
            // match the prepared song.
            currEarId = item.earsId
            if (!player.playWhenReady) {
                player.playWhenReady = true
            }
            playPosition = position
            return true
        }
        return false
    }

    /**
     * The seek bar position is the bar's max times the fraction played. For example, max 100 with
     * position 30000 ms of 120000 ms gives 25.
     */
    private fun updateProgress() {
        val currentPosition = player.currentPosition
        val duration = player.contentDuration
        if (!mIsDragging) {
            val result = requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).max * (currentPosition.toFloat() / duration.toFloat())
            // Below API N the progress is set without animation. From API N, setProgress(value,
            // true) animates the thumb.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).progress = result.toInt()
            } else {
                requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).setProgress(result.toInt(), true)
            }
        }
        val playbackPosition = player.currentPosition
        if (playbackPosition != C.TIME_UNSET) {
            requireView().findViewById<TextView>(R.id.txt_curr_duration).text =
                Util.getStringForTime(formatBuilder, formatter, playbackPosition)
        }
    }

    /**
     * progress is read as a percentage. For example, 40 with a duration of 200000 ms seeks to
     * 80000 ms.
     */
    private fun seekTo(progress: Int) {
        // 滚动到更新位置
        var duration = player.contentDuration.toFloat()
        player.seekTo((progress / 100F * duration).toLong())
    }

    override fun loadFailed(ex: ApiException) {

    }

    override fun showBookInfo(info: EarBookItem) {
        // The collect count is kept as text, and collectSuccess parses it back to adjust it.
        requireView().findViewById<TextView>(R.id.txt_collect_count).text = info.collectCount
        shareImageUrl = info.bgImgUrl
        // Both covers use the same image, so the rotation animator can target either one.
        ImageLoader.loadCircleImage(mContext, requireView().findViewById(R.id.img_cover), info.bgImgUrl)
        ImageLoader.loadCircleImage(mContext, requireView().findViewById(R.id.img_thumb_small), info.bgImgUrl)
        requireView().findViewById<TextView>(R.id.txt_song_level_name_small).text = info.levelName
        requireView().findViewById<TextView>(R.id.txt_coin_count).text = info.coin.toString()
        quxueAllCoin = info.coin
    }

    override fun showSongList(songs: List<EarSongItem>) {
        // Replaces the list without starting playback. Playback starts only when a later play()
        // call succeeds.
        songAdapter.setNewInstance(songs as MutableList<EarSongItem>)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_song).run {
            // 不让recyclerview自动获取焦点
            isFocusable = false
        }
    }

    /**
     * Toggles the collected state of the item at position. A song outside the list (-1) only
     * re-enables the button.
     */
    override fun collectSuccess(position: Int) {
        val item = if (position >= 0 && songAdapter.data.size > position) {
            songAdapter.getItem(position)
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).isClickable = true
            return
        }
        // The flag is toggled locally rather than read from the server. Only the switch to
        // collected plays the Lottie animation from frame 0.
        item.isCollect = if (item.isCollect == 1) 0 else 1
        val check = item.isCollect == 1
        if (check) {
            requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).progress = 0f
            requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).playAnimation()
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).progress = 0f
        }
        // The visible count is parsed, and non-numeric text is treated as 1. For example, "12"
        // becomes 13 after collecting or 11 after uncollecting.
        var oldCount = try {
            requireView().findViewById<TextView>(R.id.txt_collect_count).text.toString().toInt()
        } catch (e: NumberFormatException) {
            1
        }
        val newCount = if (check) {
            oldCount + 1
        } else {
            oldCount - 1
        }
        requireView().findViewById<TextView>(R.id.txt_collect_count).text = newCount.toString()
        // After a success the button stays unclickable for 1.5 s, while collectFailed re-enables
        // it at once.
        handler.postDelayed(
            {
                requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).isClickable = true
            },
            1500
        )
    }

    override fun collectFailed(ex: ApiException) {
        showToast(ex.message ?: "收藏失败")
        requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).isClickable = true
    }

    /**
     * Closes the unlock dialog, stores the new balance and sets unlock to 1 on the item before
     * calling play(position) again.
     */
    override fun unlockSuccess(position: Int, coin: Int) {
        quxueAllCoin = coin
        EarSongUnlockDialog.dismiss(childFragmentManager)
        requireView().findViewById<TextView>(R.id.txt_coin_count).text = coin.toString()
        songAdapter.getItem(position).unlock = 1
        play(position)
    }

    override fun unlockFailed(ex: ApiException) {
        showToast(ex.message ?: "解锁失败")
    }

    override fun showTaskFinishDialog(quxueCoin: Int, allCoin: Int) {
        // The dialog is shown only while the fragment is resumed and in the full layout, but the
        // balance is updated in every case.
        if (isResumed && !isSmallStyle) {
            TaskFinishDialog.show(childFragmentManager, TaskFinishDialog.TASK_EARS, allCoin, quxueCoin,
                object : TaskFinishDialog.Callback {
                    override fun onDismiss() {
                    }

                    // The dialog's next action reuses the next button's handler.
                    override fun onNextAction() {
                        // The dialog's next action reuses the next button's handler.
                        onClick(requireView().findViewById(R.id.img_btn_next))
                    }
                })
        }
        requireView().findViewById<TextView>(R.id.txt_coin_count).text = allCoin.toString()
        quxueAllCoin = allCoin
    }

    override fun showAddCoinDialog(quxueCoin: Int, allCoin: Int) {
        //学习卡片，底层不显示弹框
        if (isLearnCard) {
            return
        }
        // The coin dialog appears only when resumed and in the full layout, but the balance below
        // is still refreshed.
        if (isResumed && !isSmallStyle) {
            AddCoinDialog.show(childFragmentManager, quxueCoin)
        }
        requireView().findViewById<TextView>(R.id.txt_coin_count).text = allCoin.toString()
        quxueAllCoin = allCoin
    }

    /**
     * Plays the song chosen in the collect list directly from the intent extras instead of through
     * play(). The result is ignored unless it is RESULT_OK with a non-zero earId that differs from
     * the current one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            return
        if (requestCode == REQUEST_CODE_COLLECT) {
            if (data == null) {
                return
            }
            val targetId = data.getIntExtra("earId", 0)
            if (targetId == 0) {
                return
            }
            if (targetId == currEarId) {
                return
            }
            // playPosition is left unchanged, so currEarId may now name a song outside the list,
            // and a later collect then sends index -1.
            currEarId = targetId
            val songName = data.getStringExtra("songName")
            val audio = data.getStringExtra("audio")
            val levelName = data.getStringExtra("levelName")
            requireView().findViewById<TextView>(R.id.txt_title).text = songName
            requireView().findViewById<TextView>(R.id.txt_song_name_small).text = songName
            requireView().findViewById<TextView>(R.id.txt_song_level_name_small).text = levelName
            // Songs picked from the collect list are shown with the collected frame.
            requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).progress = 1f
            requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).progress = 0
            context?.let { ctx ->
                val dataSourceFactory: DataSource.Factory =
                    DefaultDataSourceFactory(ctx, Util.getUserAgent(ctx, ctx.packageName))
                val videoSource: MediaSource =
                    ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(audio))
                player.prepare(videoSource)
                if (!player.playWhenReady) {
                    player.playWhenReady = true
                }
                // The previous list item is only marked as not playing, because the new song has
                // no list position.
                if (songAdapter.data.size > playPosition) {
                    songAdapter.data[playPosition].isPlaying = false
                    songAdapter.notifyItemChanged(playPosition)
                }
            }
        }
    }

    /**
     * Releases the player and detaches the fade listeners so no end callback touches the destroyed
     * view. It then removes every queued Handler callback, including delayed loads and the collect
     * re-enable, and unsubscribes the presenter.
     */
    override fun onDestroyView() {
        player.release()
        requireView().findViewById<MotionLayout>(R.id.layout_normal).animate().setListener(null)
        requireView().findViewById<ConstraintLayout>(R.id.layout_small).animate().setListener(null)
        handler.removeCallbacks(updateProgressTask)
        handler.removeCallbacksAndMessages(null)
        presenter?.unSubscribe()
        super.onDestroyView()
    }

}
