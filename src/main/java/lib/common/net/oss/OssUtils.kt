/*
 * Wraps one object-storage client per process and offers asynchronous upload of a file or byte
 * array and download of an object. The client takes temporary credentials from a token-server
 * provider and uses 15-second timeouts, at most five concurrent requests and two retries. Each
 * operation builds a request, passes it to the client's async call and returns the task at once.
 * Results arrive later through the caller's Callback: uploads report progress and the object's
 * public URL, and downloads report the whole body as text.
 */
package lib.common.net.oss

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import lib.common.control.APPConfig

/**
 * OSS相关工具类
 */
class OssUtils private constructor(context: Context) {

    private var oss: OSS

    init {
        // The provider fetches temporary credentials from the token server address, so this class
        // holds no keys.
        val provider = OSSAuthCredentialsProvider(STS_SERVER)

        val conf: ClientConfiguration = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000  // 连接超时
        conf.socketTimeout = 15 * 1000  // socket超时
        conf.maxConcurrentRequest = 5  // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数

        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        oss = OSSClient(context.applicationContext, ENDPOINT, provider, conf)
    }

    companion object {
        /**
         * Both addresses pass through APPConfig.url once, when the companion is initialized.
         */
        val ENDPOINT = APPConfig.url("https://oss-cn-beijing.aliyuncs.com")
        val STS_SERVER = APPConfig.url("https://english.talk.app.example//account/utils/getSTSToken")

        /**
         * Created lazily; only the context from the first getInstance call is ever used.
         */
        private var instance: OssUtils? = null

        /**
         * The outer null test skips locking once the instance exists. The inner test, inside the
         * class lock, stops two threads that both saw null from building two clients.
         */
        fun getInstance(context: Context): OssUtils {
            if (instance == null) {
                synchronized(OssUtils::class.java) {
                    if (instance == null)
                        instance = OssUtils(context)
                }
            }
            return instance!!
        }
    }

    /**
     * Uploads the file at filePath under the key objectKey + fileName. For example, "avatar/" and
     * "a.png" give "avatar/a.png". The returned task can be kept to cancel the upload.
     */
    fun uploadFile(
        bucketName: String?,
        objectKey: String?,
        callback: lib.common.net.oss.Callback,
        fileName: String?,
        filePath: String?
    ): OSSAsyncTask<*> {
        val put: PutObjectRequest = PutObjectRequest(bucketName, objectKey + fileName, filePath)

        // Forwards each SDK progress tick as the bytes sent so far and the total bytes.
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            callback.onProgress(currentSize, totalSize)
        }

        val task = oss.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    // Builds a public, unsigned URL from the same bucket and concatenated key as
                    // the request, so the two must use identical arguments.
                    val url = oss.presignPublicObjectURL(bucketName, objectKey + fileName)
                    println("url is $url")
                    callback.onSuccess(url)
                }

                override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                    // The client-side message comes first, and the server-side message is appended
                    // on a new line when there is one.
                    var result: String? = null
                    clientException?.apply {
                        result = clientException.message
                    }
                    serviceException?.apply {
                        result += "\n" + serviceException.message
                    }
                    callback.onFailure(result)
                }
            })
        return task
    }

    /**
     * Works like uploadFile but sends bytes held in memory; on failure the server message is
     * appended without a newline.
     */
    fun uploadByteArray(
        bucketName: String?,
        objectKey: String?,
        callback: lib.common.net.oss.Callback,
        fileName: String?,
        byteArray: ByteArray
    ): OSSAsyncTask<*> {

        val put = PutObjectRequest(bucketName, objectKey + fileName, byteArray)

        put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            callback.onProgress(currentSize, totalSize)
        }

        val task = oss.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    val url = oss.presignPublicObjectURL(bucketName, objectKey + fileName)
                    println("url is $url")
                    callback.onSuccess(url)
                }

                override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                    var result: String? = null
                    clientException?.apply {
                        result = clientException.message
                    }
                    serviceException?.apply {
                        result += serviceException.message
                    }
                    callback.onFailure(result)
                }
            })
        return task
    }

    fun downloadFile(
        bucketName: String?,
        objectKey: String?,
        callback: lib.common.net.oss.Callback
    ): OSSAsyncTask<*> {
        // Uses the exact objectKey given; unlike the uploads, no file name is appended.
        val get = GetObjectRequest(bucketName, objectKey)

        val task = oss.asyncGetObject(
            get,
            object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onSuccess(request: GetObjectRequest, result: GetObjectResult) {
                    Log.d("Content-Length", "" + result.contentLength)
                    val inputStream: InputStream = result.objectContent
                    val byteResult: ByteArrayOutputStream = ByteArrayOutputStream()
                    // Reads in 2048-byte chunks until read returns -1. A 5000-byte object takes
                    // reads of 2048, 2048 and 904 bytes, then a fourth read returning -1.
                    val buffer = ByteArray(2048)
                    var len: Int
                    try {
                        do {
                            len = inputStream.read(buffer)
                            if (len == -1) {
                                break
                            }
                            byteResult.write(buffer, 0, len)
                        } while (true)
                        // Decodes the bytes with the platform default charset, so the result is
                        // meant for text objects.
                        callback.onSuccess(byteResult.toString())

                    } catch (e: IOException) {
                        e.printStackTrace()
                        callback.onFailure("下载失败")
                    } finally {
                        // Runs after both success and IOException, so the SDK's response stream is
                        // always released.
                        inputStream.close()
                        byteResult.close()
                    }
                }

                // Client and server errors both end in the same generic message; server details
                // such as error code and request id go only to the log.
                override fun onFailure(
                    request: GetObjectRequest,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // 请求异常
                    clientExcepion?.apply {
                        clientExcepion.printStackTrace()
                        callback.onFailure("下载失败")
                    }
                    serviceException?.apply {
                        Log.e("ErrorCode", serviceException.errorCode)
                        Log.e("RequestId", serviceException.requestId)
                        Log.e("HostId", serviceException.hostId)
                        Log.e("RawMessage", serviceException.rawMessage)
                        callback.onFailure("下载失败")
                    }
                }
            })
        return task
    }
}
