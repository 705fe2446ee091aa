/*
 * Pairs a nullable reference text with a SentenceResult that is required and never null.
 */
package lib.voice.lanvatia.result

data class SentenceResponse(
    val refText: String?,
    val result: SentenceResult
)
