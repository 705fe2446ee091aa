package lib.student.download

import java.io.File

/**
 * DownloadManager's callbacks; they arrive on the download's worker thread.
 */
interface DownloadListener {
    /**
     * Percent of the file written, 0 to 100.
     */
    fun onProgress(currentLength: Int)

    fun onFinish(file: File)

    /**
     * errorInfo can be null, so a shown message needs a fallback.
     */
    fun onFailure(errorInfo: String?)
}
