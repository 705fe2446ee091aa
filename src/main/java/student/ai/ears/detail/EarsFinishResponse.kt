/*
 * Immutable holder for three integer values, with generated equality and copy.
 */
package student.ai.ears.detail

data class EarsFinishResponse(val quxueCoin: Int, val allCoin: Int, val isShow: Int)
