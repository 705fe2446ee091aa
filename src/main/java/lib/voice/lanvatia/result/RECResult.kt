/*
 * Groups three integer scores with nested RECRhythm and RECFluency objects; every field is
 * required and non-null.
 */
package lib.voice.lanvatia.result

data class RECResult(
    val accuracy: Int,
    val overall: Int,
    val integrity: Int,
    val rhythm: RECRhythm,
    val fluency: RECFluency
)
