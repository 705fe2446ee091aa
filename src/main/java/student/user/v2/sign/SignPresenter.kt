/*
 * Fetches the sign-in summary, fetches the activity list and posts a sign-in, passing each result
 * or ApiException to the matching Contract.View callback. Every request is composed with
 * RxUtil.io_main() and subscribed through an AbstractObserver that is given the view. Its
 * disposable is then added to compositeDisposable from BasePresenter. The three calls are
 * independent and may run in any order.
 */
package student.user.v2.sign

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.user.bean.MoreActivityBean
import student.user.net.ApiManage
import student.user.net.UserApi

/**
 * view may be null; every callback uses a safe call, so with no view the result is dropped.
 */
class SignPresenter(private val view: Contract.View?) : BasePresenter(view) {

    private val userApi: UserApi = ApiManage.getInstance().userApi()

    fun getSignInfo(sid: String?) : Unit{
        userApi.getSignInfo(sid)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<SignInfoResponse>(view){
                    override fun onSuccess(result: SignInfoResponse) {
                        view?.showSignInfo(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }

                }).let {
                    compositeDisposable.add(it)
                }
    }


    fun getActivityClock(userId: String, classId: String) {
        // The first, fourth and fifth arguments are fixed literals; only userId and classId vary
        // per call.
        userApi.getUserInteres("1001",userId,classId.toString() , "1", "2.5.1").compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<MoreActivityBean.ResultBean>(view) {
                    override fun onSuccess(result: MoreActivityBean.ResultBean) {
                        view?.showActivityList(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadActivityFailed(exception)
                    }
                })
                .let { compositeDisposable.add(it) }
    }




    fun sign(sid: String?, signDay: Int) {
        userApi.sign(sid, signDay)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        // Success carries no data, so this call gives the view no updated counts.
                        view?.signSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.signFailed(exception)
                    }
                })
                .let { compositeDisposable.add(it) }
    }
}
