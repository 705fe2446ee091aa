/*
 * Base RxJava observer that turns a server envelope into either onSuccess with its result or
 * onFailed with an ApiException. It maps transport errors to ApiException codes in the same way.
 * Some envelope codes also notify the optional view.
 */
package lib.common.net.v2

import android.text.TextUtils
import com.google.gson.JsonParseException
import io.reactivex.observers.DisposableObserver
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.MJSONException
import lib.common.net.ServiceData
import retrofit2.HttpException

abstract class AbstractObserver<R> constructor(private val view: BaseView?) : DisposableObserver<ServiceData<out R>>() {

    override fun onNext(t: ServiceData<out R>) {

        when (t.code) {
            200 -> {//请求成功
                // On code 200, result is passed on as the R value.
                onSuccess(t.result)
            }

            // Login-state error: only the view is told, and onFailed is not called.
            ApiException.USER_CODE_ERROR -> {
                view?.remoteLogin(t.error)
            }

            ApiException.VERSION_UPGRADE -> {
                // An empty server message is replaced by a default upgrade prompt, which both
                // onFailed and the view receive.
                val toast = if (TextUtils.isEmpty(t.error)) "版本过低，请升级到最新版本" else t.error
                onFailed(ApiException(t.code, toast))
                view?.versionUpgrade(toast)
            }

            else -> onFailed(ApiException(t.code, t.error))
        }
    }

    override fun onError(e: Throwable) {

        if (e is HttpException) {     //   HTTP错误
            // Every HTTP error is reported as code 404 with the HTTP status message, whatever the
            // real status.
            onFailed(ApiException(404, e.message()))
        } else if (e is JsonParseException || e is MJSONException) {   //   解析错误
            onFailed(ApiException(ApiException.PARSE_JSON_EXCEPTION, "解析异常"))
        } else if (e is UnknownHostException || e is TimeoutException) {   //   连接错误
            onFailed(ApiException(ApiException.REQUEST_TIMEOUT, "网络正在开小差"))
        } else {    //   未知错误
            onFailed(ApiException(ApiException.UN_KNOW, "加载失败"))
        }
    }

    override fun onComplete() {}

    abstract fun onSuccess(result: R)
    abstract fun onFailed(e: ApiException)
}
