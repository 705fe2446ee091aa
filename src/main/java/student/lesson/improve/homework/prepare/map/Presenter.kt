/*
 * Loads the map status for a user and homework through lessonApi and passes the result to the
 * view's showPartStatus, or the ApiException to loadPartStatusFailed. RxUtil.io_main applies the
 * scheduler setup before the observer. Each subscription is kept in mDisposable, and unSubscribe
 * disposes all of them together.
 */
package student.lesson.improve.homework.prepare.map

import io.reactivex.disposables.CompositeDisposable

import lib.common.net.AbstractObserver
import lib.common.net.ApiException
import lib.common.utils.RxUtil
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.net.ApiManage

/**
 *描述：背词任务单地图
 */
class Presenter(val view: Contract.View?) : BaseStudentPresenter<Contract.View>(view!!) {

    /**
     * Once disposed, a CompositeDisposable disposes anything added to it at once, so fetches
     * started after unSubscribe are cancelled immediately.
     */
    private val mDisposable = CompositeDisposable()
    private val lessonApi = ApiManage.getInstance().lessonApi()

    override fun initialized() {

    }


    fun getPrepareMapStatus(sid: String?, homeworkId: String?) {
        val subscribe = lessonApi.getPrepareMapStatus(sid, homeworkId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<PrepareResponse>(view) {
                override fun onSuccess(result: PrepareResponse) {
                    view?.showPartStatus(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadPartStatusFailed(exception)
                }
            })
        mDisposable.add(subscribe)

    }


    fun unSubscribe() {
        mDisposable.dispose()
    }
}
