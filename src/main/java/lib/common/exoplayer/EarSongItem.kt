/*
 * Describes one audio track whose unlock, collect and playing flags can change after creation,
 * while its other fields stay fixed. It is Serializable, so Java serialization can write it, and
 * its Int flags count as true only when equal to 1.
 */
package lib.common.exoplayer

import java.io.Serializable

data class EarSongItem(
    val name: String?,
    val topic: String?,
    val audio: String?,
    @set:JvmName("unlockAssign") var isUnlock: Int,
    val isPay: Int,
    val plays: Int,
    val earsId: Int,
    val duration: String?,
    val price: Int,
    val levelName: String?,
    @set:JvmName("collectAssign") var isCollect: Int
) : Serializable {

    /**
     * Not a constructor field, so equals, hashCode, copy and toString ignore it.
     */
    @set:JvmName("playingAssign")
    var isPlaying: Boolean = false

    /** Setter and property forms the players use. */
    fun setPlaying(playing: Boolean) { isPlaying = playing }
    /**
     * Without the JvmName renames above, each property setter would also compile to setCollect,
     * setUnlock or setPlaying and clash with these.
     */
    fun setCollect(collect: Int) { isCollect = collect }
    fun setUnlock(unlock: Int) { isUnlock = unlock }
    var unlock: Int
        get() = isUnlock
        @JvmName("unlockValueAssign") set(value) { isUnlock = value }

    /**
     * 是否已解锁
     */
    val hasUnlock: Boolean
        get() = isUnlock == 1

    /**
     * 是否需要付费
     */
    val isNeedPay: Boolean
        get() = isPay == 1

}
