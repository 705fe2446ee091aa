/*
 * Application base class that sets up shared services when the process starts. It points crash
 * logs at an external folder, builds one upload manager for Qiniu, starts loading the FFmpeg
 * binary, and then publishes itself with a Handler. Other code reaches the app through the
 * companion instance or getInstance(), which return null before onCreate finishes and after
 * onTerminate.
 */
package student.user.audioedit

import android.os.Handler
import android.util.Log

import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager

import lib.common.control.APPConfig
import lib.student.base.BaseStudentApplication

import student.user.audioedit.util.CrashUtils

abstract class UserApp : BaseStudentApplication() {

    var mHandler: Handler? = null
    var uploadManager: UploadManager? = null

    override fun onCreate() {
        super.onCreate()
        CrashUtils.getInstance(this).setDir("${getExternalFilesDir("")}/log/")
        // Chunks are 512 KiB, and files over 1 MiB are uploaded in chunks. The timeouts are in
        // seconds. 上传地址随服务器地址设置（APPConfig）改指，未设置时用华北区 zone1
        val upHost = APPConfig.url(QINIU_UP_HOST)
        val config: Configuration = Configuration.Builder()
                .chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024)
                .connectTimeout(10)
                .useHttps(upHost.startsWith("https:"))
                .responseTimeout(60)
                .zone(if (upHost == QINIU_UP_HOST) FixedZone.zone1 else FixedZone(arrayOf(upHost.substringAfter("://"))))
                .build()
        uploadManager = UploadManager(config)
        var ffmpeg: FFmpeg = FFmpeg.getInstance(this)
        try {
            // The response handler is empty, so a failed or finished load goes unreported.
            ffmpeg.loadBinary(object : LoadBinaryResponseHandler() {})
        } catch (e: FFmpegNotSupportedException) {
            // Handle if FFmpeg is not supported by device
            e.printStackTrace()
            Log.e("tag", "设备不支持")
        }
        try {
            // Created on the thread running onCreate, so the Handler posts to the main looper.
            mHandler = Handler()
            sInstance = this
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        mHandler = null
        sInstance = null
    }

    companion object {
        private const val QINIU_UP_HOST = "https://upload-z1.qiniup.com"
        var sInstance: UserApp? = null

        /**
         * Renamed so the Java getter does not clash with the getInstance() function below.
         */
        @get:JvmName("instanceValue")
        val instance: UserApp?
            get() = sInstance

        @JvmStatic
        fun getInstance(): UserApp? = sInstance
    }
}
