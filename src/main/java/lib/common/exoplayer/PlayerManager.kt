/*
 * Drives one shared player behind IPlayer, stepping through the PlayList singleton and reporting
 * to registered AudioObserver listeners. init loads the list, then controlPlay asks for audio
 * focus and either starts the first item or toggles between pause and resume. Each play call marks
 * START, restarts a one-second progress ticker and pushes the item to observers; a null item
 * pauses and sends onReset instead. Focus changes feed back into pause and resume, and release
 * drops the helper so the next init builds a new ExoPlayerHelper.
 */
package lib.common.exoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import com.google.android.exoplayer2.Player
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

@SuppressLint("StaticFieldLeak")
class PlayerManager private constructor() {

    private var playerHelper: IPlayer = ExoPlayerHelper()
    private var playList: PlayList? = null
    private val observers: MutableList<AudioObserver>
    private var disposable: Disposable? = null
    /**
     * Set by release and checked by both init overloads, which swap in a new helper before using
     * it.
     */
    private var isReCreatePlayerHelper: Boolean = false
    /**
     * Holds one of the companion constants; publicFocusChange reads it to decide whether regained
     * focus should resume playback.
     */
    var playStatus: Int = RELEASE
        private set
    private var mContext: Context? = null
    private var mAudioManager: AudioManager? = null

    init {
        observers = ArrayList()
    }

    private val mOnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { publicFocusChange(it) }

    fun init(context: Context) {
        if (isReCreatePlayerHelper) {
            playerHelper = ExoPlayerHelper()
            isReCreatePlayerHelper = false
        }
        mContext = context
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        playList = PlayList.instance
        playList?.initData()
        initPlay()
    }

    fun init(context: Context, list: List<EarSongItem>) {
        if (isReCreatePlayerHelper) {
            playerHelper = ExoPlayerHelper()
            isReCreatePlayerHelper = false
        }
        mContext = context
        mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        playList = PlayList.instance
        playList?.initData(list)
        initPlay()
    }

    private fun initPlay() {
        controlPlay()
    }

    fun controlPlay() {
        // Without granted focus the call does nothing.
        if (requestAudioFocus()) {
            playList?.let {
                // No current item means nothing has played since the list was loaded or cleared,
                // so playback starts from the first entry; otherwise the call toggles between
                // pause and resume.
                if (it.currentAudio() == null) {
                    start()
                } else {
                    if (playerHelper.isPlaying()) {
                        pause()
                    } else {
                        resume()
                    }
                }
            }
        }
    }

    private fun start() {
        play(playList?.startAudio())
    }

    fun previous() {
        play(playList?.previousAudio())
    }

    fun next() {
        play(playList?.nextAudio())
    }

    private fun play(audioBean: EarSongItem?) {
        if (audioBean == null) {
            playerHelper.pause()
            sendResetToObserver()
        } else {
            playStatus = START
            startTimer()
            // Moves the list cursor to this item so that next and previous continue from it.
            playList?.setCurrentAudio(audioBean)

            // An item with a null audio still counts as started and is sent to observers, but the
            // helper is not told to play it.
            audioBean.audio?.let {
                playerHelper.play(it)
            }
            sendAudioToObserver(audioBean)
        }
    }

    fun playMode(repeatMode: Int) {
        playerHelper.playMode(repeatMode)
    }

    fun playSpeed(speed: Float) {
        playerHelper.playSpeed(speed)
    }

    fun resume() {
        playStatus = RESUME
        playerHelper.resume()
    }

    fun pause() {
        playStatus = PAUSE
        playerHelper.pause()
    }

    val isPlaying: Boolean @JvmName("isPlayingValue") get() = isPlaying()

    fun isPlaying(): Boolean {
        return playerHelper.isPlaying()
    }

    fun seekTo(progress: Long) {
        playerHelper.seekTo(progress)
    }


    fun exoAddListener(listener: Player.EventListener) {
        playerHelper.addListener(listener)
    }

    fun getPlayHelper(): IPlayer {
        return playerHelper
    }

    private fun startTimer() {
        disposable?.dispose()
        // Disposing the old ticker first keeps only one timer running. Ticks arrive on the main
        // thread and report progress only while the helper is playing.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isPlaying()) {
                    sendProgressToObserver(playerHelper.getProgress(), playerHelper.getTotalProgress())
                }
            }
    }

    private fun sendProgressToObserver(progress: Long, total: Long) {
        for (observer in observers) {
            observer.onProgress(progress, total)
        }
    }

    private fun sendResetToObserver() {
        for (observer in observers) {
            observer.onReset()
        }
    }

    private fun sendAudioToObserver(audioBean: EarSongItem) {
        for (observer in observers) {
            observer.onAudioBean(audioBean)
        }
    }

    fun clear() {
        disposable?.dispose()
        playerHelper.pause()
        playList?.clear()
        releaseAudioManager()
        playStatus = RELEASE
        // Sends 0 of 0 so observers show an empty progress state.
        sendProgressToObserver(0, 0)
    }

    fun release() {
        disposable?.dispose()
        playerHelper.release()
        playList?.clear()
        releaseAudioManager()
        playStatus = RELEASE
        sendProgressToObserver(0, 0)
        // The released helper is not reused; the next init replaces it.
        isReCreatePlayerHelper = true
    }

    fun register(audioObserver: AudioObserver) {
        observers.add(audioObserver)
        // A new observer gets the current item and progress at once instead of waiting for the
        // next tick, but only after init has set a context.
        notifyObserver(audioObserver)
    }

    fun unregister(audioObserver: AudioObserver) {
        observers.remove(audioObserver)
    }

    private fun notifyObserver(audioObserver: AudioObserver) {
        mContext ?: return
        playList?.let {
            val audioBean = it.currentAudio()
            if (audioBean != null) {
                audioObserver.onAudioBean(audioBean)
            }
            sendProgressToObserver(playerHelper.getProgress(), playerHelper.getTotalProgress())
        }
    }

    fun releaseAudioManager() {
        mAudioManager?.abandonAudioFocus(mOnAudioFocusChangeListener)
    }

    fun requestAudioFocus(): Boolean {
        return lowVersionStart()
    }

    private fun lowVersionStart(): Boolean {
        // Requests transient gain on the music stream; a null mAudioManager makes the comparison
        // false, so focus counts as refused.
        return mAudioManager?.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun publicFocusChange(focusChange: Int) {
        when (focusChange) {
            // Resumes whenever playStatus is PAUSE, which covers pauses from the focus losses
            // below and from direct pause calls alike.
            AudioManager.AUDIOFOCUS_GAIN -> if (playStatus == PAUSE) resume()
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (isPlaying()) pause()
            }
            // Ducking losses are handled like full transient losses: playback pauses rather than
            // lowering volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isPlaying()) pause()
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Status codes stored in playStatus: START marks a fresh item and RESUME a restart after a
         * pause.
         */
        const val RELEASE = 100
        const val START = 200
        const val RESUME = 300
        const val PAUSE = 400

        @get:JvmName("instanceValue")
        val instance: PlayerManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayerManager()
        }
        @JvmStatic fun getInstance() = instance
    }
}
