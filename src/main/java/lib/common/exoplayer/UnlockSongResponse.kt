/*
 * Holds a single coin count as an immutable data value.
 */
package lib.common.exoplayer

data class UnlockSongResponse(val coin: Int)
