/*
 * Requests one page of dub videos for a type and routes the result by page number. Page 1 goes to
 * the initial-load callbacks and later pages go to the load-more ones. A page shorter than
 * pageSize also ends paging. The subscription joins compositeDisposable.
 */
package student.user.v2.dub.list.sub

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.beans.dub.DubVideoList
import student.user.net.ApiManage
import student.user.net.UserApi

class DubSubPresenter(private val view: Contract.DubSubView?) : BasePresenter(view){
    private val userApi: UserApi = ApiManage.instance.userApi()

    fun getDubVideoList(typeId: Int,pageNo: Int,pageSize: Int){
        val disposable = userApi.getDubList(typeId,pageNo,pageSize)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<DubVideoList>(view){
                override fun onSuccess(result: DubVideoList) {
                    val size = result.videoList.size
                    // An empty first page calls empty() and returns before the short-page check,
                    // so loadComplete is not called for it.
                    if (pageNo == 1){
                        if (size == 0){
                            view?.empty()
                            return
                        }else{
                            view?.loadVideoSuccess(result.videoList)
                        }
                    }else{
                        view?.loadMoreVideoSuccess(result.videoList)
                    }

                    // For example, with pageSize 20 and 7 items, the rows are shown and then
                    // paging ends. An empty later page also ends paging, while exactly 20 items
                    // keep load-more on.
                    if (size < pageSize){
                        view?.loadComplete()
                    }
                }

                override fun onFailed(exception: ApiException) {
                    // Failures on the first page go to loadVideoFailed; load-more pages go to loadMoreVideoFailed.
                    if (pageNo == 1){
                        view?.loadVideoFailed(exception)
                    }else{
                        view?.loadMoreVideoFailed(exception)
                    }
                }
            })

        compositeDisposable.add(disposable)
    }
}
