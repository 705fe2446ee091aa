/*
 * Holds two integer values, overall and sense; as a data class it compares by value and supports
 * copy.
 */
package lib.voice.lanvatia.result

data class RECRhythm(
    val overall: Int,
    val sense: Int
)
