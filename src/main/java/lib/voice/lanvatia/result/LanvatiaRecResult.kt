package lib.voice.lanvatia.result

/**
 * Engine response for the sentence-recognition types; result is absent when nothing was scored.
 */
data class LanvatiaRecResult(
    val tokenId: String?,
    val result: RECResult?
)
