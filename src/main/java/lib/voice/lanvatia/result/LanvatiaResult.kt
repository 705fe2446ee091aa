package lib.voice.lanvatia.result

/**
 * Engine response read for the paragraph parts of spoken practice; result carries plain scores.
 */
data class LanvatiaResult(
    val tokenId: String?,
    val result: PREDResult?
)
