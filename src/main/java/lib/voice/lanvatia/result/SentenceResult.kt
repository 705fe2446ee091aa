/*
 * Carries three required integer scores, while rhythm, fluency and the Details list are nullable,
 * so readers must handle their absence.
 */
package lib.voice.lanvatia.result

data class SentenceResult(
    val integrity: Int,
    val accuracy: Int,
    val overall: Int,
    val rhythm: SentenceRhythm?,
    val fluency: SentenceFluency?,
    val details: List<Details>?
)
