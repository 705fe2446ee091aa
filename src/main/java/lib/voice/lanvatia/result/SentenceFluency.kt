/*
 * Holds a single integer overall score; equality between instances compares only this value.
 */
package lib.voice.lanvatia.result

data class SentenceFluency(
    val overall: Int
)
