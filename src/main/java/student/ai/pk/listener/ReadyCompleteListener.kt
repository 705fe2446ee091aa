/*
 * Declares one no-argument callback, onReadySuccess, for implementers to receive.
 */
package student.ai.pk.listener

interface ReadyCompleteListener {
    fun onReadySuccess()
}
