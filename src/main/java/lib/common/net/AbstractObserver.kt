/*
 * Turns each ServiceData response and each stream error into one outcome: the subclass's
 * onSuccess, its onFailed with an ApiException, or a message on the optional BaseView. onNext
 * checks the body's code field, while onError maps the exception type to an ApiException code.
 */
package lib.common.net

import com.google.gson.JsonParseException

import io.reactivex.observers.DisposableObserver

import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

import lib.common.base.mvp.BaseView

import retrofit2.HttpException

/**
 * 包装Service层的Observer,对Service的请求结果进行二次包装处理,onNext中统一对状态码进行预处理
 */
abstract class AbstractObserver<R>(private val view: BaseView?) : DisposableObserver<ServiceData<R>>() {
    override fun onNext(t: ServiceData<R>) {
        // Codes 505 and 506 go only to the view, so onFailed is not called for them, and with a
        // null view they have no effect.
        when (t.code) {
            200 -> {
                onSuccess(t.result)
            }
            ApiException.USER_CODE_ERROR -> {
                view?.userErr(t.error ?: "登录异常")
            }
            ApiException.VERSION_UPGRADE -> {
                view?.showHintText("版本过低，请升级到最新版本")
            }
            else -> {
                // Any other body code, such as 404 carried in the JSON, reaches onFailed with the
                // body's own code and error text.
                onFailed(
                        ApiException(
                                t.code,
                                t.error
                        )
                )
            }
        }
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        // The HttpException branch keeps the real status, so a 500 response becomes
        // ApiException(500, message()).
        when (e) {
            is HttpException -> {
                onFailed(
                        ApiException(
                                e.code(),
                                e.message()
                        )
                )
            }//HTTP错误
            is JsonParseException, is MJSONException -> {
                onFailed(
                        ApiException(
                                ApiException.PARSE_JSON_EXCEPTION,
                                "解析异常"
                        )
                )
            }
            is UnknownHostException,
            is TimeoutException -> {
                // An unknown host is given the same code, 408, as a timeout.
                onFailed(
                        ApiException(
                                ApiException.REQUEST_TIMEOUT,
                                "网络正在开小差"
                        )
                )
            }
            else -> {
                onFailed(
                        ApiException(
                                ApiException.UN_KNOW,
                                e.message ?: "请求异常"
                        )
                )
            }
        }
    }

    abstract fun onSuccess(result: R)

    abstract fun onFailed(
            exception: ApiException
    )
}
