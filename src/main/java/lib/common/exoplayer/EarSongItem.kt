package lib.common.exoplayer

import java.io.Serializable

/**
 * Serializable so a track can be passed through Bundles or Intents.
 */
data class EarSongItem(
    val name: String?,
    val topic: String?,
    val audio: String?,
    var isUnlock: Int,
    val isPay: Int,
    val plays: Int,
    val earsId: Int,
    val duration: String?,
    val price: Int,
    val levelName: String?,
    var isCollect: Int
) : Serializable {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString.
     */
    var isPlaying: Boolean = false

    /**
     * 是否已解锁
     */
    val hasUnlock: Boolean
        get() = isUnlock == 1

    /**
     * 是否需要付费
     */
    fun isNeedPay(): Boolean {
        return isPay == 1
    }

}
