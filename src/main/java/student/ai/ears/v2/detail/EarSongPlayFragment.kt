/*
 * Plays a book's ear-training song list in a fragment, using an ExoPlayer, a spinning cover and
 * two layouts (a full one and a small bar) that cross-fade into each other. initData builds the
 * player and the cover animator, then asks EarSongPresenter for song info after 300 ms. The
 * presenter answers through the Contract.View callbacks such as showBookInfo and showSongList,
 * which fill the adapter and the labels. play(position) is the single path that prepares a list
 * song: it checks unlock state, moves the playing flag in the adapter and feeds one progressive
 * source to the player. Player events then drive the cover rotation, the play icons and a
 * one-second progress loop on the shared handler, while playPosition, currEarId and quxueAllCoin
 * are the state read by the click handler, the collect flow and the unlock dialog.
 */
package student.ai.ears.v2.detail

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewPropertyAnimator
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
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

import student.ai.R
import student.ai.ears.v2.ExpandCollapsedOwner
import student.ai.ears.v2.collect.MyEarSongCollectActivity
import student.ai.ears.v2.dialog.AddCoinDialog
import student.ai.ears.v2.dialog.EarSongUnlockDialog
import student.ai.ears.v2.dialog.PlayerSpeedDialog

import util.UrlManage

class EarSongPlayFragment : BaseViewFragment(), Contract.View, View.OnClickListener {

    /**
     * User id of the logged-in student, read in initData and passed to every presenter request.
     */
    private var sid: String? = null
    /**
     * Assigned in the init block at construction, so it exists before initView attaches it to the
     * recycler view.
     */
    private val songAdapter: EarSongAdapter
    /**
     * Book and level ids come from the fragment arguments and are replaced by reload; both are 0
     * when the argument is missing.
     */
    private var bookId = 0
    private var levelId = 0
    /**
     * Cover image URL from showBookInfo, reused as the share dialog image; null until book info
     * arrives.
     */
    private var shareImageUrl: String? = null

    /**
     * player, updateProgressTask and rotationAnimator are set only in initData, so initListener
     * and every click path must run after it.
     */
    private lateinit var player: SimpleExoPlayer
    private lateinit var updateProgressTask: Runnable
    /**
     * Spins a cover image a full turn every 30 seconds; setExpandCollapsedStatus moves it between
     * the large cover and the small thumbnail.
     */
    private lateinit var rotationAnimator: ObjectAnimator
    /**
     * Renaming the JVM getter avoids a clash between the property's getter and the explicit
     * isSmallStyle() function, since both would otherwise compile to isSmallStyle(); Kotlin
     * callers still read the property.
     */
    @get:JvmName("isSmallStyleValue")
    var isSmallStyle = false
    fun isSmallStyle(): Boolean = isSmallStyle

    /**
     * Handler shared by the progress loop, the delayed presenter requests and the collect button
     * re-enable; onDestroyView clears everything posted to it.
     */
    private var handler: android.os.Handler = android.os.Handler()
    private var presenter: EarSongPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.sa_fragment_ear_song_play
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user.userId
        bookId = arguments?.getInt("bookId", 0) ?: 0
        levelId = arguments?.getInt("levelId", 0) ?: 0

        presenter = EarSongPresenter(this)
        val earId = arguments?.getInt("earId", 0) ?: 0
        // The song-info request is delayed 300 ms; earId is 0 when createInstance was called
        // without one.
        handler.postDelayed(Runnable { presenter?.getBookSongInfo(sid, bookId, levelId, earId) }, 300)

        // Without a context the method returns here, and the player, animator and progress task
        // are not assigned.
        val mContext = mContext ?: return
        player = SimpleExoPlayer.Builder(mContext).build()
        // With only one source prepared at a time, REPEAT_MODE_ALL makes that song wrap;
        // onPositionDiscontinuity turns the wrap into a step to the next list entry, and the loop
        // button switches to REPEAT_MODE_ONE for a single-song loop.
        player.repeatMode = Player.REPEAT_MODE_ALL
        // Playback starts as soon as play or onActivityResult prepares a source.
        player.playWhenReady = true
        // Looks up a view, so initData has to run after the fragment view exists.
        rotationAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.img_cover), "rotation", 0.0f, 360.0f)
        rotationAnimator.duration = 30000
        rotationAnimator.repeatCount = ValueAnimator.INFINITE
        rotationAnimator.interpolator = LinearInterpolator()
        // Refreshes the seek bar and time once, then reschedules itself every
        // MAX_UPDATE_INTERVAL_MS only while the player is playing; onIsPlayingChanged posts it
        // again when playback resumes.
        updateProgressTask = Runnable {
            updateProgress()
            if (player.isPlaying) {
                handler.postDelayed(updateProgressTask, MAX_UPDATE_INTERVAL_MS)
            }
        }
    }

    /**
     * Switches to another book and level: expands the host if it implements ExpandCollapsedOwner,
     * then requests song info 300 ms later without an earId.
     */
    fun reload(bookId: Int, levelId: Int) {
        this.bookId = bookId
        this.levelId = levelId
        val activity = activity
        if (activity is ExpandCollapsedOwner) {
            activity.expandAction()
        }
        handler.postDelayed(Runnable { presenter?.getBookSongInfo(sid, bookId, levelId) }, 300)
    }

    override fun initView() {
        // Starts with an empty list; showSongList fills it later.
        songAdapter.setNewInstance(null)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recycler_view_song)
        recyclerView.adapter = songAdapter

        val view: ImageView = requireView().findViewById(R.id.img_handle)
        // Pivot at the top centre, so the handle rotations in the player listener (0 while
        // playing, -25 degrees when paused) swing it from its top edge.
        view.pivotX = view.measuredWidth / 2f
        view.pivotY = 0f
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<View>(R.id.txt_coin_count).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_btn_play).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_btn_play_small).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_btn_loop_type).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_btn_next).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_btn_next_small).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_btn_previous).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_btn_previous_small).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_multiple).setOnClickListener(this)
        requireView().findViewById<View>(R.id.lottie_collect).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_btn_share).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_small).setOnClickListener(this)
        requireView().findViewById<View>(R.id.img_back).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_collect).setOnClickListener(this)
        // Tapping a row goes through play, so a locked song raises the unlock dialog instead of
        // playing.
        this.songAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                play(position)
            }
        })
        player.addListener(object : Player.EventListener {
            // The icons at the end update on every call, while the rotation and the handle change
            // only when ready and playing, or when paused.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    val duration = player.duration
                    // duration is C.TIME_UNSET until the source knows its length, and the label is
                    // left unchanged in that case.
                    if (duration != C.TIME_UNSET) {
                        val txtDuration: TextView = requireView().findViewById(R.id.txt_duration_count)
                        txtDuration.text = Util.getStringForTime(formatBuilder, formatter, duration)
                    }
                    // Animator.pause and resume exist from API 19, so on those devices a paused
                    // spin continues from its angle; otherwise a stopped animator is started over.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && rotationAnimator.isPaused) {
                        rotationAnimator.resume()
                    } else if (!rotationAnimator.isRunning) {
                        rotationAnimator.start()
                    }
                    val animator = requireView().findViewById<ImageView>(R.id.img_handle).animate().rotation(0f)
                    animator.setDuration(300)
                    animator.start()
                } else if (!playWhenReady) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        rotationAnimator.pause()
                    } else {
                        rotationAnimator.cancel()
                    }
                    val animator2 = requireView().findViewById<ImageView>(R.id.img_handle).animate().rotation(-25f)
                    animator2.duration = 300
                    animator2.start()
                }
                // The icon follows the play intent rather than buffering: playWhenReady true
                // always shows the status_play image.
                requireView().findViewById<ImageButton>(R.id.img_btn_play).setImageResource(if (playWhenReady) R.mipmap.sa_ic_ear_song_status_play else R.mipmap.sa_ic_ear_song_status_pause)
                requireView().findViewById<ImageButton>(R.id.img_btn_play_small).setImageResource(if (playWhenReady) R.mipmap.sa_ic_ear_play_song_status_play_small else R.mipmap.sa_ic_ear_play_song_status_pause_small)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    // Posting immediately draws the first update; the task then keeps reposting
                    // itself while playing.
                    handler.post(updateProgressTask)
                } else {
                    // Only the progress task is cleared, so a delayed song-info request or a
                    // delayed re-enable of the collect button still runs.
                    handler.removeCallbacks(updateProgressTask)
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                super.onPositionDiscontinuity(reason)
                // A song finished: report it and move on unless a single song is looping
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    // Completion is reported with currEarId, which after onActivityResult is the
                    // id of the song picked on the collection screen.
                    presenter?.finishedAiDailyEars(sid, currEarId, null, null)
                    if (player.repeatMode != Player.REPEAT_MODE_ONE) {
                        // Reuses the next-button branch of onClick, so wrapping to the first entry
                        // and the unlock check in play apply here too.
                        this@EarSongPlayFragment.onClick(requireView().findViewById(R.id.img_btn_next))
                    }
                }
            }
        })
        // While dragging, mIsDragging stops updateProgress from overwriting the thumb; the seek
        // happens once, on release.
        requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mIsDragging = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekTo(seekBar?.progress ?: 0)
                mIsDragging = false
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
        })
    }

    /**
     * Single handler for every view registered in initListener; ids not listed fall into the empty
     * else branch.
     */
    override fun onClick(view: View?) {
        run {
            run {
                run<Unit> {
                    when (view?.id) {
                        R.id.txt_coin_count -> {
                            // Pauses playback before opening the coin task screen.
                            this.player.playWhenReady =
                                    false
                            ARouterLaunch.toCoinTaskActivity(true)
                        }
                        R.id.img_back -> {
                            val activity: Activity? = activity
                            if (activity is ExpandCollapsedOwner) {
                                activity.collapsedAction()
                            }
                        }
                        // Toggles the play intent and mirrors it on the list row at playPosition
                        // when that index is inside the list.
                        R.id.img_btn_play, R.id.img_btn_play_small -> {
                            this.player.playWhenReady =
                                    !this.player.playWhenReady
                            val data = songAdapter.data
                            if (data.size > playPosition) {
                                val song = data[playPosition]
                                song.setPlaying(this.player.playWhenReady)
                                songAdapter.notifyItemChanged(playPosition)
                            }
                        }
                        // Opens the collection screen for a result; onActivityResult plays the
                        // song picked there.
                        R.id.layout_collect -> {
                            val context = mContext
                            if (context != null) {
                                startActivityForResult(
                                        MyEarSongCollectActivity.createIntent(
                                                context,
                                                currEarId
                                        ), REQUEST_CODE_COLLECT
                                )
                            }
                        }
                        // Toggles between repeating through the list and repeating one song, with
                        // a matching icon.
                        R.id.img_btn_loop_type -> if (this.player.repeatMode == Player.REPEAT_MODE_ALL) {
                            this.player.repeatMode =
                                    Player.REPEAT_MODE_ONE
                            val imgBtnLoopType: ImageButton = requireView().findViewById(R.id.img_btn_loop_type)
                            imgBtnLoopType.setImageResource(R.mipmap.sa_ic_ear_song_loop_single)
                        } else {
                            this.player.repeatMode =
                                    Player.REPEAT_MODE_ALL
                            val imgBtnLoopType2: ImageButton = requireView().findViewById(R.id.img_btn_loop_type)
                            imgBtnLoopType2.setImageResource(R.mipmap.sa_ic_ear_song_loop_sort)
                        }
                        // Example: with 5 songs and playPosition 4, nextPosition is 5, which
                        // equals size, so play(0) wraps to the first song; with an empty list play
                        // gets an index outside the list and returns false.
                        R.id.img_btn_next, R.id.img_btn_next_small -> {
                            val data2 = songAdapter.data
                            val size = data2.size
                            val nextPosition = playPosition + 1
                            play(if (size == nextPosition) 0 else nextPosition)
                        }
                        // Example: playPosition 0 gives -1, so with 5 songs play(4) jumps to the
                        // last song.
                        R.id.img_btn_previous, R.id.img_btn_previous_small -> {
                            val data3 = songAdapter.data
                            val previousPosition = playPosition - 1
                            play(if (previousPosition < 0) data3.size - 1 else previousPosition)
                        }
                        R.id.btn_multiple -> PlayerSpeedDialog.show(
                                childFragmentManager,
                                object : PlayerSpeedDialog.OnSpeedSelected {
                                    override fun onSelected(speedRate: Float) {
                                        // The single-argument PlaybackParameters changes speed and
                                        // keeps pitch at its default.
                                        player.playbackParameters = PlaybackParameters(speedRate)
                                        // Only a rate of exactly 1.0 restores the default label;
                                        // any other rate shows as, for example, "1.5 X".
                                        if (speedRate == 1.0f) {
                                            val txtMultiple: TextView = requireView().findViewById(R.id.btn_multiple)
                                            txtMultiple.text = "倍速"
                                        } else {
                                            val txtMultiple2: TextView = requireView().findViewById(R.id.btn_multiple)
                                            txtMultiple2.text = "$speedRate X"
                                        }
                                    }
                                })
                        // Sends the collect toggle for the current song and disables the button
                        // until collectSuccess or collectFailed enables it again. The index is
                        // looked up by currEarId, so it is -1 when the current song is not in the
                        // list, and collectSuccess then only re-enables the button.
                        R.id.lottie_collect -> {
                            val data4 = songAdapter.data
                            if (data4.size > playPosition) {
                                presenter?.collectEarSong(sid, currEarId, data4.indexOfFirst { it.earsId == currEarId })
                                requireView().findViewById<View>(R.id.lottie_collect).isClickable =
                                        false
                            }
                        }
                        R.id.img_btn_share -> {
                            val data5 = songAdapter.data
                            // Pay status is read from the row at playPosition, while the share URL
                            // is built from currEarId.
                            if (data5.size > playPosition) {
                                if (songAdapter.getItem(playPosition).isNeedPay) {
                                    showToast("此歌曲为您的专属音乐，暂不支持分享。")
                                } else {
                                    ShareDialog.show(
                                            childFragmentManager,
                                            UrlManage.getEarSongShareUrl(currEarId),
                                            "趣学世界-每日磨耳朵",
                                            shareImageUrl,
                                            "快来和我一起学习去趣味英语吧"
                                    )
                                }
                            }
                        }
                        // Tapping the small bar asks the host activity to expand.
                        R.id.layout_small -> {
                            val activity2: Activity? = activity
                            if (activity2 is ExpandCollapsedOwner) {
                                activity2.expandAction()
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Cross-fades between the full layout and the small bar over ALPHA_ANIM_DURATION. Calling it
     * with the current style does nothing, and isSmallStyle changes only after both fades have
     * started.
     */
    fun setExpandCollapsedStatus(isSmall: Boolean) {
        if (isSmall == isSmallStyle) {
            return
        }
        if (isSmall) {
            val animator: ViewPropertyAnimator =
                    requireView().findViewById<MotionLayout>(R.id.layout_normal).animate().alpha(0.0f)
            animator.duration = ALPHA_ANIM_DURATION
            animator.setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                // The outgoing layout is set to GONE only when its fade ends, so it stays visible
                // for the 200 ms fade.
                override fun onAnimationEnd(animation: Animator?) {
                    requireView().findViewById<MotionLayout>(R.id.layout_normal).visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
            })
            animator.start()
            // View.animate() returns the same animator for a view on each call, so clearing its
            // listener stops an end listener left over from the opposite transition from hiding
            // this layout after it fades in.
            requireView().findViewById<ConstraintLayout>(R.id.layout_small).animate().setListener(null)
            // The layout starts transparent but visible, so the fade-in runs from alpha 0 to 1.
            requireView().findViewById<ConstraintLayout>(R.id.layout_small).alpha = 0.0f
            requireView().findViewById<ConstraintLayout>(R.id.layout_small).visibility = View.VISIBLE
            val animator2: ViewPropertyAnimator =
                    requireView().findViewById<ConstraintLayout>(R.id.layout_small).animate().alpha(1.0f)
            animator2.duration = ALPHA_ANIM_DURATION
            animator2.start()
            // The single rotation animator moves to the image that is now visible and starts again
            // from its start value.
            rotationAnimator.target = requireView().findViewById<ImageView>(R.id.img_thumb_small)
            rotationAnimator.start()
        } else {
            val animator3: ViewPropertyAnimator =
                    requireView().findViewById<ConstraintLayout>(R.id.layout_small).animate().alpha(0.0f)
            animator3.duration = ALPHA_ANIM_DURATION
            animator3.setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    requireView().findViewById<ConstraintLayout>(R.id.layout_small).visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
            })
            animator3.start()
            requireView().findViewById<MotionLayout>(R.id.layout_normal).alpha = 0.0f
            requireView().findViewById<MotionLayout>(R.id.layout_normal).animate().setListener(null)
            requireView().findViewById<MotionLayout>(R.id.layout_normal).visibility = View.VISIBLE
            val animator4: ViewPropertyAnimator =
                    requireView().findViewById<MotionLayout>(R.id.layout_normal).animate().alpha(1.0f)
            animator4.duration = ALPHA_ANIM_DURATION
            animator4.start()
            rotationAnimator.target = requireView().findViewById<ImageView>(R.id.img_cover)
            rotationAnimator.start()
        }
        this.isSmallStyle = isSmall
    }

    /**
     * Returns true only when the song at position was prepared. It returns false with no context,
     * with an index outside the list or an empty list, or when a locked song opens the unlock
     * dialog.
     */
    override fun play(position: Int): Boolean {
        val context: Context = context ?: return false
        val data = songAdapter.data
        if (data.size > position && data.isNotEmpty()) {
            val song = data[position]
            // The unlock dialog is offered only while the fragment is resumed; when it is not
            // resumed, a locked song goes on to play.
            if (!song.hasUnlock && isResumed) {
                EarSongUnlockDialog.show(
                        childFragmentManager,
                        song.price,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Compares the price with the coin total cached from showBookInfo
                                // and the coin callbacks; on success, unlockSuccess plays this
                                // position.
                                if (quxueAllCoin >= song.price) {
                                    presenter?.unlockEarSong(sid, song.earsId, position)
                                } else {
                                    showToast("趣学币不足")
                                }
                            }
                        })
                return false
            }
            // Clears the playing flag on the previous row before the new one is marked.
            if (playPosition >= 0 && data.size > playPosition) {
                data[playPosition].setPlaying(false)
                songAdapter.notifyItemChanged(playPosition)
            }
            song.setPlaying(true)
            requireView().findViewById<TextView>(R.id.txt_title).text = song.name
            requireView().findViewById<TextView>(R.id.txt_song_name_small).text = song.name
            // Lottie progress 1 shows the collected frame, and 0 shows the uncollected one.
            this.requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).progress =
                    if (song.isCollect == 1) 1.0f else 0.0f
            requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).progress = 0
            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                    context,
                    Util.getUserAgent(context,
                            context.packageName)
            )
            val source: MediaSource =
                    ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                            Uri.parse(song.audio.orEmpty()))
            songAdapter.notifyItemChanged(position)
            // prepare replaces the current source, and together with playWhenReady the new song
            // starts from its beginning.
            player.prepare(source)
            // currEarId and playPosition change only on this successful path; the collect, share
            // and next/previous actions read them.
            this.currEarId = song.earsId
            if (!player.playWhenReady) {
                this.player.playWhenReady = true
            }
            this.playPosition = position
            return true
        }
        return false
    }

    /**
     * Example: with seek bar max 100 and position 30000 ms of 120000 ms, progress is 100 * 0.25 =
     * 25.
     */
    private fun updateProgress() {
        val position = player.currentPosition
        val duration = player.contentDuration
        // While the user drags the thumb, only the time label below is refreshed.
        if (!mIsDragging) {
            val seekBar: AppCompatSeekBar =
                    requireView().findViewById(R.id.seek_bar)
            val progress = seekBar.max * (position.toFloat() / duration.toFloat())
            // The animated setProgress overload exists from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(progress.toInt(), true)
            } else {
                seekBar.progress = progress.toInt()
            }
        }
        val newPosition = player.currentPosition
        if (newPosition != C.TIME_UNSET) {
            val tvCurrDuration: TextView =
                    requireView().findViewById(R.id.txt_curr_duration)
            tvCurrDuration.text =
                    Util.getStringForTime(formatBuilder, formatter, newPosition)
        }
    }

    /**
     * Treats progress as a percentage of the content duration: progress 25 on a 200000 ms song
     * seeks to 50000 ms.
     */
    private fun seekTo(progress: Int) {
        val value = progress.toFloat() / 100.0f
        player.seekTo((player.contentDuration * value).toLong())
    }

    /**
     * Fills the header from book info and caches the coin total that the unlock check in play
     * compares against.
     */
    override fun showBookInfo(info: EarBookItem) {
        requireView().findViewById<TextView>(R.id.txt_collect_count).text = info.collectCount
        shareImageUrl = info.bgImgUrl
        ImageLoader.loadCircleImage(
                mContext, requireView()
                .findViewById(R.id.img_cover), info.bgImgUrl
        )
        ImageLoader.loadCircleImage(
                mContext,
                requireView().findViewById(R.id.img_thumb_small),
                info.bgImgUrl
        )
        requireView().findViewById<TextView>(R.id.txt_song_level_name_small).text =
                info.levelName
        requireView().findViewById<TextView>(R.id.txt_coin_count).text =
                info.coin.toString()
        quxueAllCoin = info.coin
    }

    /**
     * The cast succeeds only when the list passed in is a mutable implementation, and the adapter
     * then holds that same list as its data.
     */
    override fun showSongList(songs: List<EarSongItem>) {
        songAdapter.setNewInstance(
                songs as MutableList<EarSongItem>)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_song).isFocusable = false
    }

    /**
     * Flips the collected flag of the row at position, plays or resets the collect animation,
     * moves the count label by one and re-enables the button after 1500 ms. An out-of-range
     * position such as -1 only re-enables the button.
     */
    override fun collectSuccess(position: Int) {
        val data = songAdapter.data
        if (position < 0 || data.size <= position) {
            requireView().findViewById<View>(R.id.lottie_collect).isClickable = true
            return
        }
        val earSongItem = songAdapter.getItem(position)
        val isCollect = 1 == earSongItem.isCollect
        earSongItem.setCollect(if (isCollect) 0 else 1)
        val isNowCollect = earSongItem.isCollect == 1
        if (isNowCollect) {
            val lottieCollect: LottieAnimationView =
                    requireView().findViewById(R.id.lottie_collect)
            lottieCollect.progress = 0.0f
            lottieCollect.playAnimation()
        } else {
            val lottieCollect2: LottieAnimationView =
                    requireView().findViewById(R.id.lottie_collect)
            lottieCollect2.progress = 0.0f
        }
        // If the label is not a number, the count is taken as 1, so collecting shows 2 and
        // uncollecting shows 0.
        var collectCount: Int
        try {
            collectCount = requireView().findViewById<TextView>(R.id.txt_collect_count).text.toString().toInt()
        } catch (e: NumberFormatException) {
            collectCount = 1
        }
        requireView().findViewById<TextView>(R.id.txt_collect_count).text =
                (if (isNowCollect) collectCount + 1 else collectCount - 1).toString()
        // The button stays disabled for 1500 ms after success; onDestroyView removes this task if
        // the view goes away first.
        handler.postDelayed(Runnable {
            requireView().findViewById<View>(R.id.lottie_collect).isClickable = true
        }, 1500)
    }

    /**
     * Re-enables the collect button at once and shows the server message, or a default toast when
     * there is none.
     */
    override fun collectFailed(ex: ApiException) {
        val msg = ex.message
        showToast(msg ?: "收藏失败")
        requireView().findViewById<View>(R.id.lottie_collect).isClickable = true
    }

    /**
     * Stores the new coin total, closes the unlock dialog and marks the row unlocked with
     * setUnlock(1) before play is called for it again.
     */
    override fun unlockSuccess(position: Int, coin: Int) {
        quxueAllCoin = coin
        EarSongUnlockDialog.dismiss(childFragmentManager)
        requireView().findViewById<TextView>(R.id.txt_coin_count).text = coin.toString()
        songAdapter.getItem(position).setUnlock(1)
        play(position)
    }

    override fun unlockFailed(ex: ApiException) {
        val msg = ex.message
        showToast(msg ?: "解锁失败")
    }

    /**
     * The reward dialog appears only while resumed and in the full layout, but the coin label and
     * the cached total are updated either way.
     */
    override fun showTaskFinishDialog(quxueCoin: Int, allCoin: Int) {
        if (isResumed && !isSmallStyle) {
            TaskFinishDialog.show(childFragmentManager, TaskFinishDialog.TASK_EARS, allCoin, quxueCoin, object : TaskFinishDialog.Callback {
                override fun onDismiss() {}
                override fun onNextAction() {
                    // The next action simulates a tap on next.
                    onClick(requireView().findViewById(R.id.img_btn_next))
                }
            })
        }
        requireView().findViewById<TextView>(R.id.txt_coin_count).text = allCoin.toString()
        quxueAllCoin = allCoin
    }

    /**
     * Same rule as showTaskFinishDialog: the dialog appears only while resumed and expanded, and
     * the coins are always updated.
     */
    override fun showAddCoinDialog(quxueCoin: Int, allCoin: Int) {
        if (isResumed && !isSmallStyle) {
            AddCoinDialog.show(childFragmentManager, quxueCoin)
        }
        requireView().findViewById<TextView>(R.id.txt_coin_count).text = allCoin.toString()
        quxueAllCoin = allCoin
    }

    /**
     * Load failures are ignored, and the view keeps what it already shows.
     */
    override fun loadFailed(ex: ApiException) {}
    /**
     * Plays the song chosen on the collection screen straight from the returned extras, without
     * changing the adapter list; nothing happens when earId is 0 or is already the current song.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_COLLECT && data != null) {
            val earId = data.getIntExtra("earId", 0)
            if (earId != 0 && earId != currEarId) {
                currEarId = earId
                val songName = data.getStringExtra("songName")
                val audio = data.getStringExtra("audio")
                val levelName = data.getStringExtra("levelName")
                requireView().findViewById<TextView>(R.id.txt_title).text = songName
                requireView()
                        .findViewById<TextView>(R.id.txt_song_name_small)
                        .text = songName
                requireView().findViewById<TextView>(R.id.txt_song_level_name_small).text =
                        levelName
                // The collected frame is shown for a song coming back from the collection screen.
                requireView().findViewById<LottieAnimationView>(R.id.lottie_collect).progress =
                        1.0f
                requireView().findViewById<AppCompatSeekBar>(R.id.seek_bar).progress = 0
                val context = this.context ?: return
                val dataSourceFactory = DefaultDataSourceFactory(
                        context,
                        Util.getUserAgent(context,
                                context.packageName)
                )
                val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(audio))
                player.prepare(mediaSource)
                if (!player.playWhenReady) {
                    player.playWhenReady = true
                }
                // Clears the playing flag on the old row but leaves playPosition unchanged, so
                // next and previous continue from that row's neighbours.
                if (songAdapter.data.size > playPosition) {
                    songAdapter.data[playPosition].setPlaying(false)
                    songAdapter.notifyItemChanged(
                            playPosition
                    )
                }
            }
        }
    }

    /**
     * Stops the player, drops the fade listeners and every pending handler task, then unsubscribes
     * the presenter; all of this runs before super, so requireView still returns the view.
     */
    override fun onDestroyView() {
        player.release()
        requireView().findViewById<MotionLayout>(R.id.layout_normal).animate().setListener(null)
        requireView().findViewById<ConstraintLayout>(R.id.layout_small).animate().setListener(null)
        handler.removeCallbacks(updateProgressTask)
        // Removes all remaining callbacks and messages, including pending song-info requests and
        // the collect button re-enable.
        handler.removeCallbacksAndMessages(null as Any?)
        presenter?.unSubscribe()
        super.onDestroyView()
    }

    companion object {
        private const val MAX_UPDATE_INTERVAL_MS = 1000L
        private const val ALPHA_ANIM_DURATION = 200L
        private const val REQUEST_CODE_COLLECT = 1
        /**
         * Packs the ids into the arguments that initData reads; earId defaults to 0.
         */
        fun createInstance(bookId: Int, levelId: Int, earId: Int = 0): EarSongPlayFragment  {
            val earSongPlayFragment = EarSongPlayFragment()
            val bundle = Bundle()
            bundle.putInt("bookId", bookId)
            bundle.putInt("levelId", levelId)
            bundle.putInt("earId", earId)
            earSongPlayFragment.arguments = bundle
            return earSongPlayFragment
        }
    }

    init {
        songAdapter = EarSongAdapter(null)
    }

    /**
     * True while the user drags the seek bar thumb.
     */
    private var mIsDragging = false
    /**
     * Index of the list row being played; it starts at 0 before any song is prepared.
     */
    private var playPosition = 0
    /**
     * Coin total cached from the presenter callbacks and used by the unlock check.
     */
    private var quxueAllCoin = 0
    /**
     * Id of the song in the player, which may be a song outside the list after onActivityResult.
     */
    private var currEarId = 0
    /**
     * One buffer and formatter are reused by Util.getStringForTime for both time labels.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
}
