/*
 * Helpers that dispose a Disposable or CompositeDisposable only when it is non-null and not yet
 * disposed, so they can be called on null.
 */
package lib.common.net.v2

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 取消尚未释放的请求
 */
fun Disposable?.cancel() {
    if (this != null && !this.isDisposed) dispose()
}

/** Call form `cancel(disposable)` used by the presenters. */
@JvmName("cancelDisposable")
fun cancel(disposable: Disposable?) = disposable.cancel()

fun CompositeDisposable?.cancel() {
    if (this != null && !this.isDisposed) dispose()
}
