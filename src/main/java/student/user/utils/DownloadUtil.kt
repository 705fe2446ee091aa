/*
 * Downloads a file into the cache's dub folder through DownloadManager, naming it after the last
 * path segment of the URL. Start, progress, finish and failure are relayed to the caller's
 * listener, with the finished file given as an absolute path.
 */
package student.user.utils

import java.io.File

import lib.student.base.BaseStudentApplication
import lib.student.download.DownloadManager

/**
 * 下载配音音视频到缓存目录，下载完成回调本地路径
 */
class DownloadUtil {

    fun downloadFile(url: String?, listener: DownloadListener) {
        // A null or empty URL fails at once, without calling onStart.
        if (url.isNullOrEmpty()) {
            listener.onFailure("下载地址为空")
            return
        }
        listener.onStart()
        val dir = File(BaseStudentApplication.appContext.cacheDir, "dub").absolutePath
        DownloadManager.getInstance().downloadFile(url.substringAfterLast('/'), url, dir,
                object : lib.student.download.DownloadListener {
                    override fun onProgress(currentLength: Int) = listener.onProgress(currentLength)

                    override fun onFinish(file: File) = listener.onFinish(file.absolutePath)

                    // toString keeps the listener's String argument non-null even when errorInfo
                    // is null.
                    override fun onFailure(errorInfo: String?) = listener.onFailure(errorInfo.toString())
                })
    }
}
