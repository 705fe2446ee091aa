/*
 * Holds the OSS bucket name and the key prefix that uploaded log files go under.
 */
package lib.common.config

object Constant {
    /** 日志文件上传的OSS bucket和目录（目录以/结尾） */
    const val ANDROID_UPLOAD_BUCKET = "app-data"
    const val ANDROID_UPLOAD_OBJECT_KEY = "android_log/"
}
