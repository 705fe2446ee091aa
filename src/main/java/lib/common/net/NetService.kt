/*
 * Builds the OkHttp client and Retrofit instance for requests. buildClient returns an unfinished
 * builder so callers can add settings before building, and buildRetrofit attaches the JSON
 * converter and RxJava2 call adapter to the chosen base URL.
 */
package lib.common.net

import android.text.TextUtils

import java.util.concurrent.TimeUnit

import lib.common.control.APPConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class NetService {
  /**
   * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
   */
  lateinit var retrofit: Retrofit

  fun buildClient(): OkHttpClient.Builder {
    return OkHttpClient.Builder()
        .retryOnConnectionFailure(false)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .addInterceptor(BaseParamsInterceptor())
        .addNetworkInterceptor(HttpLoggingInterceptor().apply {
          // Network interceptors run after application ones, so the bodies logged here already
          // include the parameters BaseParamsInterceptor added.
          level = HttpLoggingInterceptor.Level.BODY
        })
  }

  /**
   * 创建Retrofit
   *
   * @param client okhttpClient对象
   * @param baseUrl 地址
   *
   */
  fun buildRetrofit(
    client: OkHttpClient? = null,
    baseUrl: String = ""
  ): Retrofit {
    //使用默认的服务器地址
    val url = if (TextUtils.isEmpty(baseUrl)) {
      APPConfig.BASE_URL
    } else baseUrl
    val builder = Retrofit.Builder().baseUrl(url)
        .addConverterFactory(MJsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    client?.run {
      builder.client(this)
    }
    return builder.build()
  }
}
