/*
 * Base for presenters. A subclass sets itself up in initialized, which runs during construction.
 * It subscribes network calls through addSubscribe with a timeout, doing the work off the main
 * thread and delivering results on it. Views call onDestroy when they are torn down.
 */
package lib.common.base.mvp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import lib.common.net.ServiceData
import lib.common.net.ServiceObserver

abstract class BasePresenter {

    init {
        // This call runs in the base constructor, before subclass property initializers, so
        // initialized cannot rely on subclass fields set in their declarations.
        initialized();
    }

    abstract protected fun initialized();

    /** 加超时判断 */
    protected fun <D> addSubscribe(observable: Observable<ServiceData<D>>?, observer: ServiceObserver<D>){
        // A null observable subscribes nothing; no response within 15 seconds reaches the observer
        // as a timeout error, and results arrive on the main thread.
        observable?.timeout(15, TimeUnit.SECONDS)?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(observer)
    }

    open fun onDestroy() {}
}
