/*
 * Requests the dub type list from UserApi and passes either its dubTypeList or the ApiException on
 * to the view. Each callback is skipped when the view is null.
 */
package student.user.v2.dub.list

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.beans.dub.DubTypeList
import student.user.net.ApiManage
import student.user.net.UserApi

class DubListPresenter(private val view: Contract.DubListView?) : BasePresenter(view) {
    private val userApi: UserApi = ApiManage.instance.userApi()

    fun getDubTypeList() {
        val disposable = userApi.dubTypes
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<DubTypeList>(view){
                override fun onSuccess(result: DubTypeList) {
                    view?.loadDubTypeSuccess(result.dubTypeList)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadDubTypeFailed(exception)
                }
            })

        // Kept with the presenter's other subscriptions so that it can be disposed along with
        // them.
        compositeDisposable.add(disposable)
    }
}
