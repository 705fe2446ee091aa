/*
 * Declares one no-argument callback, onMatchSuccess, for implementers to receive.
 */
package student.ai.pk.listener

interface MatchCompleteListener {

    fun onMatchSuccess()
}
