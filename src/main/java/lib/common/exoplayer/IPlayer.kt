package lib.common.exoplayer

import com.google.android.exoplayer2.Player

/**
 * Playback abstraction; times are in milliseconds, except seekTo, which takes a percentage.
 */
interface IPlayer {
    /**
     * @param path 音频地址
     */
    fun play(path: String)

    /**
     * @param repeatMode 播放模式
     */
    fun playMode(repeatMode: Int)

    /**
     * @param progress 播放进度
     */
    fun seekTo(progress: Long)

    /**
     * @param listener 添加监听事件
     */
    fun addListener(listener: Player.EventListener)

    /**
     * 恢复暂停 继续播放
     */
    fun resume()

    /**
     * 暂停播放
     */
    fun pause()

    /**
     * @param speed 播放速度
     */
    fun playSpeed(speed: Float)

    /**
     * 释放资源
     */
    fun release()

    /**
     * 播放进度
     */
    fun getProgress(): Long

    /**
     * 音频总长度
     */
    fun getTotalProgress(): Long

    /**
     * 当前是否在播放音频
     */
    fun isPlaying(): Boolean
}
