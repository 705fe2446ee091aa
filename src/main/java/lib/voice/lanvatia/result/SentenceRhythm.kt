/*
 * Holds one integer overall score; unlike RECRhythm, it has no sense field.
 */
package lib.voice.lanvatia.result

data class SentenceRhythm(
    val overall: Int
)
