package lib.voice.lanvatia.result

/**
 * Fluency of a REC result: one overall score, as in SentenceFluency.
 */
data class RECFluency(
    val overall: Int
)
