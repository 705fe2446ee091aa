/*
 * Wraps one nullable string, so an instance can exist with no lm text at all.
 */
package lib.voice.lanvatia.result

data class RefText(
    val lm: String?
)
