/*
 * Supplies one transformer that gives an Observable a 30-second timeout, subscribes it on the IO
 * scheduler and delivers its results on the Android main thread.
 */
package lib.common.utils

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 统一处理Rx线程问题
 */
object RxUtil {

     fun <T> io_main(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            it.timeout(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
