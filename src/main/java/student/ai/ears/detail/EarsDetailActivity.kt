/*
 * Plays a list of audio items handed over in intent extras as a single ExoPlayer playlist that
 * loops, with a seek bar, time labels and a spinning cover animation. initData reads the extras
 * and builds the player, then listLoopPlay queues one source per item, seeks to the chosen start
 * item and starts playback. A player listener keeps the name, number, cover, icons and animation
 * in step. When the player moves on to the next item by itself, the presenter reports the item and
 * may call back into showTaskFinishDialog. Progress updates come from the activity itself as a
 * Runnable, which is reposted on the handler every 600 ms while playback runs.
 */
package student.ai.ears.detail

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.util.Formatter
import java.util.Locale

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.student.dialog.TaskFinishDialog

import student.ai.R
import student.ai.ears.index.EarsItem

@Deprecated("该类已经弃用，新版磨耳朵为EarsActivity")
class EarsDetailActivity : BaseActivity(), View.OnClickListener, Runnable, Contract.View {
    /**
     * Start index taken from the intent. After setup, the current item comes from the player's
     * window index, and this field is not updated.
     */
    private var currPosition = 0
    private val earsList: MutableList<EarsItem> = mutableListOf()
    /**
     * Cover images stored by the same index as earsList. A cover is loaded only when its index is
     * inside this list, so the list may be shorter.
     */
    private val imgSongList: MutableList<Int> = mutableListOf() //保存一些固定的图
    private var player: ExoPlayer? = null
    private var songCoverAnimator: ObjectAnimator? = null //转动唱片旋转动画
    /**
     * Schedules the progress Runnable. Both starAutoUpdateProgress and stopAutoUpdateProgress work
     * on this one handler.
     */
    private var handler: Handler = Handler()
    /**
     * formatBuilder and formatter are reused buffers for every Util.getStringForTime call, so time
     * strings are not allocated on each tick.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())
    private var presenter:EarsDetailPresenter?=null

    override fun getLayoutId(): Int {
        return R.layout.sa_activity_ears_detail
    }

    override fun initData() {
        presenter = EarsDetailPresenter(this)
        intent.apply {
            currPosition = getIntExtra("position", 0)
            earsList.addAll(getParcelableArrayListExtra<EarsItem>("ears"))
            // If the extra is missing, an empty list is used, so no covers are loaded.
            imgSongList.addAll(
                    getIntegerArrayListExtra("imgSongList") ?: mutableListOf()
            )
        }
        player = SimpleExoPlayer.Builder(this).build()
            .also {
                // REPEAT_MODE_ALL jumps from the last item back to the first. The loop button
                // switches between this mode and repeating a single item.
                it.repeatMode = Player.REPEAT_MODE_ALL
            }
        //旋转设置
        val armImageView = findViewById<ImageView>(R.id.img_play_arm)
        // The pivot is set to the center of the arm's top edge, so the rotation in playOrPauseAnim
        // swings it from that point.
        armImageView.pivotX = (armImageView.measuredWidth / 2f)
        armImageView.pivotY = 0f

        listLoopPlay()
    }

    override fun initView() {
        // Reads earsList and imgSongList, so both must already be filled by initData.
        changeSongAttr()
        //标题设置
        findViewById<TextView>(R.id.txt_title).text = "每日磨耳朵"
        // Shows the total as "/N", next to the 1-based number in txt_play_number. For example, 3
        // items give "1" and "/3" at the start.
        findViewById<TextView>(R.id.txt_song_count).text = "/${earsList.size}"
    }

    private fun changeSongAttr() {
        //歌名
        findViewById<TextView>(R.id.txt_audio_name).text =
                (if (earsList.size <= currPosition) null else earsList[currPosition].name)

        //歌曲封面
        if (imgSongList.size > currPosition) {
            ImageLoader.loadCircleImage(this, findViewById<ImageView>(R.id.img_audio_cover),
                imgSongList[currPosition])
        }

        //播放序号
        findViewById<TextView>(R.id.txt_play_number).text = (currPosition + 1).toString()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        //循环方式
        findViewById<ImageButton>(R.id.img_btn_loop_type).setOnClickListener(this)
        //上一首
        findViewById<ImageButton>(R.id.img_btn_previous).setOnClickListener(this)
        //下一首
        findViewById<ImageButton>(R.id.img_btn_next).setOnClickListener(this)
        //播放或暂停
        findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)

        //播放进度条
        findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Stops the timer while the thumb is dragged, so timed updates don't move the bar
                // under the user's finger.
                stopAutoUpdateProgress()
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit

            @SuppressLint("SetTextI18n")
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks only once the thumb is released, using the final progress value.
                seekTo(seekBar?.progress ?: 0)
            }
        })
    }

    private fun updateProgress() {
        player?.let {
            // 当前进度
            val currPosition = it.currentPosition
            val durationPosition = it.contentDuration
            val i = findViewById<SeekBar>(R.id.seek_bar)
                .max * (currPosition.toFloat() / durationPosition)
            // setProgress with an animate flag exists only from API 24, so older devices set
            // progress directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<SeekBar>(R.id.seek_bar).setProgress(i.toInt(), true)
            } else {
                findViewById<SeekBar>(R.id.seek_bar).progress = i.toInt()
            }
            val currentPosition = it.currentPosition
            // The time label is written only once the player reports a known position.
            if (currentPosition != C.TIME_UNSET) {
                findViewById<TextView>(R.id.txt_curr_time_progress)
                    .text = Util.getStringForTime(formatBuilder, formatter, currentPosition)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun seekTo(progress: Int) {
        player?.let {
            val duration = it.contentDuration
            // Reads progress as a percentage out of 100, which matches updateProgress only while
            // the bar's max is 100. For example, a duration of 200000 ms and progress 25 seek to
            // 50000 ms.
            it.seekTo((duration * (progress / 100f)).toLong())
            // Restarts the timer that the drag stopped. run only reposts itself while playing, so
            // a paused player gets one update and then stops.
            starAutoUpdateProgress()
        }
    }

    override fun onClick(v: View?) {
        // A null view returns early, so no branch runs.
        when (v?.id ?: return) {
            R.id.img_back -> finish()
            //循环方式变换
            R.id.img_btn_loop_type -> {
                // Switches between repeating the whole list and repeating one item, and sets the
                // icon that matches the new mode.
                if (player?.repeatMode == Player.REPEAT_MODE_ALL) {
                    player?.repeatMode = Player.REPEAT_MODE_ONE
                    findViewById<ImageButton>(R.id.img_btn_loop_type).setImageResource(R.mipmap.sa_ic_ears_detail_play_audio_loop)
                } else {
                    player?.repeatMode = Player.REPEAT_MODE_ALL
                    findViewById<ImageButton>(R.id.img_btn_loop_type).setImageResource(R.mipmap.sa_ic_ears_detail_play_audio_list_loop)
                }
            }
            //上一首 点击后自动播放
            R.id.img_btn_previous -> {
                player?.previous()
                // Turns playback on after the skip, so skipping while paused also starts playing.
                if (player?.playWhenReady != true) player?.setPlayWhenReady(true)
            }
            //下一首 点击后自动播放
            R.id.img_btn_next -> {
                player?.next()
                if (player?.playWhenReady != true) player?.setPlayWhenReady(true)
            }
            //播放或者暂停
            R.id.img_btn_play -> player?.let {
                // Uses isPlaying instead of playWhenReady. While the player is buffering isPlaying
                // is false, so a press sets playWhenReady to true and does not pause.
                it.playWhenReady = !it.isPlaying
            }
        }
    }

    /**
     * Does one progress update per call and posts itself again only while the player is playing,
     * so the loop ends by itself once playback pauses or stops.
     */
    override fun run() {
        updateProgress()
        if(player?.isPlaying == true) {
            handler.postDelayed(this, MAX_UPDATE_INTERVAL_MS)
        }
    }

    companion object {
        const val MAX_UPDATE_INTERVAL_MS = 600L
        /**
         * The extra keys must match the ones read in initData. The lists are copied into
         * ArrayLists because the bundle methods need that type.
         */
        fun createIntent(
                context: Context,
                earsList: List<EarsItem>,
                imgSongList: List<Int>,
                position: Int
        ): Intent =
                Intent(context, EarsDetailActivity::class.java).apply {
                    putExtra("position", position)
                    putParcelableArrayListExtra("ears", ArrayList(earsList))
                    putIntegerArrayListExtra("imgSongList", ArrayList(imgSongList))
                }
    }

    /**
     * Called by the presenter when the report brings coins. Note that TaskFinishDialog.show takes
     * allCoin before quxueCoin.
     */
    override fun showTaskFinishDialog(quxueCoin: Int, allCoin: Int) {
        TaskFinishDialog.show(
                supportFragmentManager, TaskFinishDialog.TASK_EARS, allCoin, quxueCoin,
                object : TaskFinishDialog.Callback {
                    override fun onNextAction() {
                       // The dialog's next action moves to the next song.
                       player?.next()
                    }

                    // Closing the dialog does nothing. Only the next action changes the player.
                    override fun onDismiss() {
                    }
                }
        )
    }

    /**
     * 顺序列表循环
     */
    private fun listLoopPlay() {
        //列表资源
        val concatenatingMediaSource = ConcatenatingMediaSource()
        // One data source factory is shared by every item, with the app's package name as the user
        // agent.
        val dataSource = DefaultDataSourceFactory(this,
            Util.getUserAgent(this, this.packageName))
        // Sources are added in list order, so a player window index is the same as an earsList
        // index. A null audio value becomes an empty Uri.
        for (i in earsList.indices) {
            concatenatingMediaSource.addMediaSource(
                ProgressiveMediaSource.Factory(dataSource)
                    .createMediaSource(Uri.parse(earsList[i].audio.orEmpty()))
            )
        }
        // The player is prepared first and then moved to the start item, so playback begins at
        // currPosition and not at item 0.
        player?.prepare(concatenatingMediaSource)
        player?.seekToDefaultPosition(currPosition)
        /**
         * Listen to events that signal changes in the player state
         */
        player?.addListener(object : Player.EventListener {

            // Playing and ready shows the play icon, starts the timer and the animations, and
            // fills in the total time. Any pause reverses these steps. Buffering or ending with
            // playWhenReady still true changes nothing here.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    findViewById<ImageButton>(R.id.img_btn_play).setImageResource(R.mipmap.sa_ic_ears_detail_play_audio_state_play)
                    starAutoUpdateProgress()
                    playOrPauseAnim(true)
                    val duration = player?.duration ?: 0L
                    // Duration is TIME_UNSET until the media reports it, so the label is left as
                    // it was until then.
                    if (duration != C.TIME_UNSET) {
                        findViewById<TextView>(R.id.txt_all_time)
                            .text = Util.getStringForTime(formatBuilder, formatter, duration)
                    }
                } else if (!playWhenReady) { //暂停
                    findViewById<ImageButton>(R.id.img_btn_play).setImageResource(R.mipmap.sa_ic_ears_detail_play_audio_state_pause)
                    stopAutoUpdateProgress()
                    playOrPauseAnim(false)
                }
            }

            /**
             * Called when media item or position within item changes.
             *
             * 当有区间媒体就切换的时候调用
             * 或者调用player.next() player.setPlayWhenReady api
             *
             * @param reason The [DiscontinuityReason] for the discontinuity.
             * @see DiscontinuityReason
             */
            override fun onPositionDiscontinuity(reason: Int) {
                player?.let {
                    // Maps the window index onto earsList through getEarByIndex. An index with no
                    // item changes nothing in the UI and sends no report.
                    val currentWindowIndex = it.currentWindowIndex
                    val earItem = getEarByIndex(currentWindowIndex)
                    if (earItem != null) {
                        findViewById<TextView>(R.id.txt_play_number).text =
                                (currentWindowIndex + 1).toString()
                        findViewById<TextView>(R.id.txt_audio_name).text = earItem.name
                        if (imgSongList.size > currentWindowIndex) {
                            ImageLoader.loadCircleImage(this@EarsDetailActivity, findViewById<ImageView>(R.id.img_audio_cover),
                                imgSongList[currentWindowIndex])
                        }
                        val duration = it.duration
                        if (duration != C.TIME_UNSET) {
                            findViewById<TextView>(R.id.txt_all_time)
                                .text = Util.getStringForTime(formatBuilder, formatter, duration)
                        }
                        //当reason = 0表示列表已经自动切换到下一首，此时请求当前播放列表为已磨耳朵
                        if (reason == 0) {
                            // earItem is the item at the window the player has just moved to. The
                            // presenter cancels any earlier report that is still running before it
                            // sends this one.
                            presenter?.finishedAiDailyEars(earItem.earsId,earItem.classId,
                                earItem.channelId )
                        }
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
            }
        })
        // Starts playback right away. The state listener above then sets the play icon, the timer
        // and the animation.
        player?.playWhenReady = true
    }
    //获取当前已经切换的歌曲
    private fun getEarByIndex(index: Int): EarsItem? {
        // Returns null for an index at or past the end of the list, so callers can skip unknown
        // windows.
        if (earsList.size > index)
            return earsList[index]
        return null
    }

    /**
     * 新歌曲 歌曲的旋转动画暂停播放切换
     */
    private fun playOrPauseAnim(isPlaying: Boolean) {
        if (isPlaying) { //播放中
            // The arm swings to 15 degrees in 600 ms when playback starts, and back to 0 degrees
            // in 300 ms when it pauses.
            findViewById<ImageView>(R.id.img_play_arm).animate().rotation(15f).apply {
                duration = 600
            }.start()
            // The cover animator is built once and then reused. It turns 360 degrees every 10
            // seconds without end.
            if (null == songCoverAnimator) { //第一次点击播放
                //封面旋转动画
                songCoverAnimator = ObjectAnimator.ofFloat(
                    findViewById<ImageView>(R.id.img_audio_cover),
                    "rotation", 0f, 360f
                ).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    duration = 10000
                    start()
                }
            } else { //已经播放过重放
                // start restarts the animator from its start value of 0 degrees, so the cover
                // snaps back after a pause instead of going on from its last angle.
                songCoverAnimator?.start()
            }
        } else { //暂停中
            findViewById<ImageView>(R.id.img_play_arm).animate().rotation(0f).apply {
                duration = 300
            }.start()
            // cancel leaves the cover at whatever angle it had reached.
            songCoverAnimator?.cancel()
        }
    }

    private fun stopAutoUpdateProgress() {
        handler.removeCallbacks(this)
        // Clearing with null removes every pending callback and message on this handler, the
        // removal of this Runnable included.
        handler.removeCallbacksAndMessages(null)
    }

    private fun starAutoUpdateProgress() {
        // Clears the queue first so only one Runnable is ever waiting. Otherwise repeated calls
        // would speed up the updates.
        stopAutoUpdateProgress()
        handler.postDelayed(this, MAX_UPDATE_INTERVAL_MS)
    }

    override fun onDestroy() {
        player?.release()
        // Stops the timer so no queued run fires after the activity is destroyed.
        stopAutoUpdateProgress()
        super.onDestroy()
    }
}
