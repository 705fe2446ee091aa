package lib.voice.lanvatia.result

/**
 * One scored word of a result: its character range in the reference text (endindex inclusive)
 * and its score.
 */
data class Details(
    val beginindex: Int,
    val endindex: Int,
    val score: Int
)
