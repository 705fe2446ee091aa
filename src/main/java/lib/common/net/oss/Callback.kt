/*
 * Listener through which storage uploads and downloads report progress, results and errors.
 */
package lib.common.net.oss

interface Callback {
    fun onSuccess(result: String)
    fun onFailure(message: String?)
    fun onProgress(progress: Long, totalSize: Long)
}
