/*
 * Pairs a playback rate with its display label.
 */
package student.ai.ears.v2.dialog

data class PlaySpeed(
    val speed: Float,
    val speedName: String
)
