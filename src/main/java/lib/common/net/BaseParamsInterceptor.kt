/*
 * Adds shared parameters to outgoing form-encoded POST requests by appending fixed os, appid and
 * version fields to the body and adding device and user headers. intercept asks canInjectIntoBody
 * whether to act, merges the old and new bodies as text through bodyToString, and passes every
 * other request on unchanged.
 */
package lib.common.net

import android.os.Build
import android.text.TextUtils

import java.io.IOException

import lib.common.base.BaseApplication

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import okio.Buffer

/**
 * 拦截器
 * 添加公共参数
 *
 */
class BaseParamsInterceptor : Interceptor {

  private val brand = Build.BRAND//设备品牌
  private val model = Build.MODEL//手机型号
  private val androidVersion = Build.VERSION.RELEASE//Android版本
  /**
   * Sent both as a body field and as a header.
   */
  private val version = "2.5.1"

  @Throws(IOException::class) override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val builder = request.newBuilder()
    if (canInjectIntoBody(request)) {
      val formBodyBuilder = FormBody.Builder()
      formBodyBuilder.add("os", "1")
      formBodyBuilder.add("appid", "1001")
      formBodyBuilder.add("version", version)
      val nFormBody = formBodyBuilder.build()
      val oldParamsBody = bodyToString(request.body)
      // The separator is skipped for an empty body, so a body "a=1" becomes
      // "a=1&os=1&appid=1001&version=2.5.1", while an empty one becomes just the new fields.
      val and = if (oldParamsBody.length <= 0) "" else "&"
      val postBodyString = oldParamsBody + and + bodyToString(nFormBody)
      builder.post(
          postBodyString.toRequestBody(
              "application/x-www-form-urlencoded;charset=UTF-8".toMediaTypeOrNull()))
      // addHeader appends, so a header already on the request is sent twice rather than replaced.
      builder.addHeader("version", version)
      builder.addHeader("uid", BaseApplication.getBaseAppContext().uid)
      builder.addHeader("brand", brand)
      builder.addHeader("model", model)
      builder.addHeader("systemVersion", androidVersion)
      builder.addHeader("os", "1")
    }
    return chain.proceed(builder.build())
  }

  /**
   * 是否可以注入请求body
   */
  private fun canInjectIntoBody(request: Request?): Boolean {
    if (request == null) {
      return false
    }
    if (!TextUtils.equals(request.method, "POST")) {
      return false
    }
    val body = request.body ?: return false
    val mediaType = body.contentType() ?: return false
    // Only the subtype is compared, so a charset parameter on the content type does not stop
    // injection.
    return TextUtils.equals(mediaType.subtype, "x-www-form-urlencoded")
  }

  /**
   * 生成string
   */
  private fun bodyToString(request: RequestBody?): String {
    return try {
      val buffer = Buffer()
      request?.run {
        this.writeTo(buffer)
        return@run buffer.readUtf8()
      } ?: ""
    } catch (e: IOException) {
      "did not work"
    }
  }
}
