/*
 * Presenter base that holds a nullable view and a CompositeDisposable for subscriptions.
 * unSubscribe disposes all subscriptions, marks the presenter destroyed and drops the view.
 */
package lib.common.base.v2.mvp

import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter基类
 */
abstract class BasePresenter(private var baseView: BaseView?) {
    private var hasDestroy: Boolean = false
    /**
     * Renamed so it does not clash with the explicit getCompositeDisposable function.
     */
    @get:JvmName("compositeDisposableValue")
    protected val compositeDisposable: CompositeDisposable = CompositeDisposable()
    protected fun getCompositeDisposable() = compositeDisposable

    fun isDestroy(): Boolean {
        return hasDestroy
    }
    @get:JvmName("isDestroyValue")
    val isDestroy: Boolean get() = hasDestroy

    fun rebind(baseView: BaseView?) {
        // Does not reset hasDestroy.
        this.baseView = baseView
    }

    open fun unSubscribe() {
        // Once the CompositeDisposable is disposed, it disposes any later-added disposable
        // immediately.
        compositeDisposable.dispose()
        hasDestroy = true
        baseView = null
    }
}
