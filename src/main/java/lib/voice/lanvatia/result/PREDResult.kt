package lib.voice.lanvatia.result

/**
 * Paragraph scores: pron is the pronunciation score, details the scored words.
 */
data class PREDResult(
    val overall: Int,
    val accuracy: Int,
    val fluency: Int,
    val integrity: Int,
    val rhythm: Int,
    val pron: Int,
    val details: List<Details>?
)
