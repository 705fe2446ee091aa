/*
 * Downloads a file from a URL into a directory through one shared instance, reporting failure,
 * progress and completion to a listener. downloadFile prepares the directory and an empty target
 * file, then enqueues a Retrofit call. A successful response is handed to writeFile2Disk on a new
 * thread, which copies the body in 1024-byte chunks, so progress and finish callbacks come from
 * that thread. The listener is one field shared by every call: a later downloadFile replaces the
 * listener of an earlier one, and removeDownloadListener clears it.
 */
package lib.student.download

import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import lib.student.net.CommonApi
import lib.student.net.StudentApiManage
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Objects are created only through instance, which builds one lazily and returns that same object
 * afterwards.
 */
class DownloadManager private constructor() {

    /**
     * Set once in init; if it stays null, downloadFile only logs and stops after the target file
     * has been created.
     */
    private var mApi: CommonApi? = null
    /**
     * Read when each callback fires, so whichever listener was set last receives the events.
     */
    internal var downloadListener: DownloadListener? = null

    init {
        if (mApi == null) {
            mApi = StudentApiManage.getInstance().commonApi()
        }
    }

    companion object {
        private const val TAG = "DownloadUtil"
        private var downloadManager: DownloadManager? = null

        @JvmStatic
        fun getInstance() = instance

        @get:JvmName("instanceValue")
        val instance: DownloadManager
            get() {
                if (downloadManager == null) {
                    downloadManager = DownloadManager()
                }
                return downloadManager!!
            }
    }

    fun downloadFile(fileName: String, url: String, downloadDirectory: String, listener: DownloadListener) {
        //step1 初始化监听
        this.downloadListener = listener
        //step2 检查目录存不存在
        val targetDir = File(downloadDirectory)
        //step2.1 不存在则尝试创建目录，创建成功接着执行；创建不成功就回调错误回调
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            downloadListener?.onFailure("创建下载文件目录失败，请尝试打开存储权限")
            return
        }
        //step3 开始下载文件
        val saveFile = File(downloadDirectory, fileName)
        //step3.1 下载前检查这个文件存不存在，存在则删除
        if (saveFile.exists()) {
            saveFile.delete()
        }
        try {
            //step4.2 创建文件
            saveFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            downloadListener?.onFailure("创建下载文件失败")
        }
        //step5 检查retrofit是否init了
        if (mApi == null) {
            Log.e(TAG, "Retrofit init download api error")
            return
        }
        //step6 retrofit 下载文件
        mApi?.downloadFile(url)?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                //开启子线程写入文件
                object : Thread() {
                    override fun run() {
                        super.run()
                        writeFile2Disk(response, saveFile)
                    }
                }.start()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                downloadListener?.onFailure("网络错误！")
                Log.e(TAG, "网络错误message=" + t.message)
                Log.e(TAG, "网络错误request=" + call.request().body)
            }
        })

    }

    /**
     * Progress is a percent of contentLength. With a total of 2048, the first 1024-byte chunk
     * gives 50 and the second gives 100, which also triggers onFinish. With an unknown length
     * (zero or less), no progress is sent and onFinish is sent once after the stream ends.
     */
    fun writeFile2Disk(response: Response<ResponseBody>, file: File) {
        var currentLength = 0L
        var os: OutputStream? = null
        // A null body reports failure and returns before any stream is opened.
        response.body() ?: kotlin.run {
            downloadListener?.onFailure("资源错误")
            return
        }

        val inputStream = response.body()!!.byteStream()
        val totalLength = response.body()!!.contentLength()

        try {
            os = FileOutputStream(file)
            val data = ByteArray(1024)
            var len: Int = inputStream.read(data)
            while (len != -1) {
                os!!.write(data, 0, len)
                currentLength += len.toLong()
                if (totalLength > 0) {
                    downloadListener?.onProgress((100 * currentLength / totalLength).toInt())
                    if ((100 * currentLength / totalLength).toInt() == 100) {
                        downloadListener?.onFinish(file)
                    }
                }
                len = inputStream.read(data)
            }
            if (totalLength <= 0) {
                downloadListener?.onFinish(file)
            }
        } catch (e: FileNotFoundException) {
            downloadListener?.onFailure("未找到文件！")
            e.printStackTrace()
        } catch (e: IOException) {
            downloadListener?.onFailure("游戏资源下载失败")
            e.printStackTrace()
        } finally {
            // Runs on both success and error paths, so the output and input streams are closed
            // either way.
            try {
                os?.close()
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears the shared listener, so later events from a running download are dropped.
     */
    fun removeDownloadListener() {
        downloadListener = null
    }
}
