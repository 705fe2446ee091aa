/*
 * Uploads the student's newest log file once it reaches a size limit. createIntent packs the
 * limits into an intent, and onHandleIntent picks a file from the app's external log folder and
 * sends it to an OSS bucket. It then reports the returned result, the user's phone and the file's
 * modified time to the student API. The file is deleted when the API answers; on an API error it
 * is deleted only above twice the limit, and a failed OSS upload leaves it in place.
 */
package student.grade.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import lib.common.bean.UploadLogResult
import lib.common.config.Constant
import lib.common.net.ServiceData
import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.utils.MD5Util
import lib.student.base.BaseStudentApplication
import lib.student.net.StudentApiManage

class ReportService : IntentService("report") {
    companion object {

        /**
         * Both sizes travel as strings. onHandleIntent parses androidUploadFileSize with toInt, so
         * it must hold a whole number of kilobytes; a null value falls back to 20 there.
         */
        fun createIntent(context: Context, androidUploadFileSize: String?, lanvatiaUploadFileSize: String?): Intent {
            val intent = Intent(context, ReportService::class.java)
            intent.putExtra("lanvatiaUploadFileSize", lanvatiaUploadFileSize)
            intent.putExtra("androidUploadFileSize", androidUploadFileSize)
            return intent
        }

    }

    override fun onHandleIntent(intent: Intent?) {
        // 私有空间上传的最大日志文件（读取后未使用）
        intent?.getStringExtra("lanvatiaUploadFileSize")

        // OSS上传最大日志文件・单位kb
        val androidUploadFileSize = intent?.getStringExtra("androidUploadFileSize") ?: "20"
        val ANDROID_UPLOAD_BUCKET = Constant.ANDROID_UPLOAD_BUCKET
        val ANDROID_UPLOAD_OBJECT_KEY = Constant.ANDROID_UPLOAD_OBJECT_KEY
        // 读取日志文件并上传
        val user = BaseStudentApplication.appContext.user_2
        //用户Id
        val userId = user.userId
        // 获取文件夹下所有文件
        val file = File(getExternalFilesDir("").toString() + "/log/")
        // Hashing the user id together with the current time gives each run its own name, and the
        // object is stored as that hash plus .log.
        val md5Name = MD5Util.generateMD5Str(userId + System.currentTimeMillis())
        if (file.isDirectory) {
            val files = file.listFiles()
            if (files.isNotEmpty()) { // 文件不为空
                // Only one file is sent per run: whichever entry listFiles returns last.
                val mFile = files[files.size - 1]
                // With the default 20 the limit is 20 × 1024 = 20480 bytes, so a 20000-byte file
                // is skipped and a 20480-byte one is uploaded.
                val fileSize = mFile.length()
                // 日志文件达到上限时上传到OSS

                if (fileSize >= (androidUploadFileSize.toInt() * 1024)) {
                    val ossUtils = OssUtils.getInstance(applicationContext)
                    ossUtils.uploadFile(ANDROID_UPLOAD_BUCKET, ANDROID_UPLOAD_OBJECT_KEY, object : Callback {
                        override fun onSuccess(result: String) {
                            val lastModified = mFile.lastModified()
                            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            // The OSS result string is passed on with the file's last-modified
                            // time, formatted as year-month-day hours:minutes:seconds.
                            StudentApiManage.instance.systemApi().uploadAndroidLog(
                                    user.phone,
                                    simpleDateFormat.format(Date(lastModified)),
                                    result,
                                    1,
                                    "YOUR_UPLOAD_LOG_TOKEN"
                            ).subscribeOn(Schedulers.io())
                                    ?.observeOn(Schedulers.io())
                                    ?.subscribe(object : Observer<ServiceData<UploadLogResult>> {
                                        override fun onNext(data: ServiceData<UploadLogResult>) {
                                            //上传完毕删除文件
                                            mFile.delete()
                                        }

                                        // With the default limit the file is deleted only above
                                        // 40960 bytes, so a 30000-byte file stays on disk.
                                        override fun onError(e: Throwable) {
                                            //上传失败且文件超过上限两倍时删除
                                            if (fileSize > (androidUploadFileSize.toInt() * 1024) * 2) {
                                                mFile.delete()
                                            }
                                        }

                                        override fun onComplete() {

                                        }

                                        override fun onSubscribe(d: Disposable) {

                                        }
                                    })

                        }

                        override fun onProgress(progress: Long, totalSize: Long) {

                        }

                        // Nothing is deleted here, so the file remains in the log folder.
                        override fun onFailure(message: String?) {

                        }
                    }, "$md5Name.log", mFile.absolutePath)
                }
            }
        }
    }
}
