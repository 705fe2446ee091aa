package lib.student.net

import android.content.Context
import android.util.Log
import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils

/**
 * Uploads to one OSS bucket and object-key prefix through the shared OssUtils client.
 */
class MyOssUtils1 private constructor(private val bucketName: String?, private val objectKey: String?) {

    interface OssUpCallback {
        fun successImg(img_url: String?)
        fun successVideo(video_url: String?)
        /**
         * Bytes sent and total size, passed on unchanged from the OSS callback.
         */
        fun inProgress(progress: Long, zong: Long)
    }

    /**
     * Uploads filePath as objectKey + fileName; the callback gets the public URL, or nothing when
     * the upload fails (the failure is only logged).
     */
    fun upImage(context: Context, callback: OssUpCallback, fileName: String, filePath: String) {
        OssUtils.getInstance(context).uploadFile(bucketName, objectKey, object : Callback {
            override fun onSuccess(result: String) {
                callback.successImg(result)
            }

            override fun onFailure(message: String?) {
                // OssUpCallback gets no call on failure. A caller's progress state stays at the
                // last inProgress value.
                Log.e("MyOssUtils1", "upload $fileName failed: $message")
            }

            override fun onProgress(progress: Long, totalSize: Long) {
                callback.inProgress(progress, totalSize)
            }
        }, fileName, filePath)
    }

    companion object {
        /**
         * Every call builds a new MyOssUtils1. Only the OssUtils client behind it is shared.
         */
        @JvmStatic
        fun getInstance(bucketName: String?, objectKey: String?) = MyOssUtils1(bucketName, objectKey)
    }
}
