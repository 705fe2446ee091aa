/*
 * Logs each request's URL, method, headers and body, then the response code, message and body,
 * through LL.d. Every line for one call shares a tag built from the URL's hash code, so request
 * and response lines can be matched in the log.
 */
package lib.common.net

import java.io.IOException
import java.nio.charset.Charset

import lib.common.utils.LL

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

class LogInterceptor : Interceptor {

  @Throws(IOException::class) override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()

    var body = ""
    val rBody = request.body
    if (rBody != null) {
      val send = Buffer()
      rBody.writeTo(send)

      val type = rBody.contentType()
      // A body with no content type is logged as empty; otherwise its charset is used, defaulting
      // to UTF-8.
      body = if (type != null) {
        val charset = type.charset() ?: Charset.forName("UTF-8")
        send.readString(charset)
      } else {
        ""
      }
    }

    val url = request.url

    val tag = url.hashCode().toString()
    LL.d("$tag===url:$url")
    LL.d("$tag===method:" + request.method)
    LL.d("$tag===headers:" + request.headers)
    LL.d("$tag===body:$body")

    val response = chain.proceed(request)

    var rBodyText = ""
    val responseBody = response.body
    if (responseBody != null) {
      val source = responseBody.source()
      //缓冲完整响应体，读取克隆的buffer以免消耗原始响应
      source.request(java.lang.Long.MAX_VALUE)

      val receive = source.buffer()
      val type = responseBody.contentType()
      // As on the request side, a response without a content type logs an empty body.
      if (type != null) {
        val charset = type.charset() ?: Charset.forName("UTF-8")
        rBodyText = receive.clone().readString(charset)
      }
    }
    LL.d("$tag===rCode:" + response.code)
    LL.d("$tag===rMessage:" + response.message)
    LL.d("$tag===rBody:$rBodyText")

    return response
  }
}
