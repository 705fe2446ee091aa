/*
 * Fetches DiscoverBean data for the current user and a BannerListBean, and passes each result or
 * failure to the nullable view. Each subscription is added to compositeDisposable, and every view
 * call uses ?., so a null view is simply skipped.
 */
package student.lesson.presenters

import lib.common.base.v2.mvp.BasePresenter
import lib.common.control.APPConfig
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication

import student.lesson.beans.BannerListBean
import student.lesson.beans.DiscoverBean
import student.lesson.ententes.FoundMainEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class FoundMainPresenter(private val view: FoundMainEntente.IView?) :
    BasePresenter(view), FoundMainEntente.IModel {
    /**
     * Both fields are set when the presenter is constructed, so the user must already be available
     * in the application context at that point.
     */
    private var mHomeworkApi: LessonApi = ApiManage.instance.lessonApi()
    private var userId = BaseStudentApplication.appContext.user.userId
    override fun getFoundMainData() {
        mHomeworkApi.getDiscoverData(userId).compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<DiscoverBean>(view) {
                override fun onSuccess(result: DiscoverBean) {
                    view?.loadFoundDataSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadDataFailed(exception)
                }
            })
            .apply { compositeDisposable.add(this) }
    }

    override fun getBanner() {
        // retry(2) resubscribes after an error up to twice, so the banner request is made at most
        // three times before the failure reaches the observer.
        mHomeworkApi.getBannerList(APPConfig.url("http://organization.example/organization/sutudent/app/getDeviceBanner?appid=1001&device=3"))
            .compose(RxUtil.io_main()).retry(2)
            .subscribeWith(object : AbstractObserver<BannerListBean>(view) {
                override fun onSuccess(result: BannerListBean) {
                    view?.updateBanner(result)
                }

                override fun onFailed(exception: ApiException) {
                    // Falls back to the fixed text when the exception has no message.
                    view?.updateFailed(exception.message ?: "加载失败")
                }
            })
            .apply { compositeDisposable.add(this) }
    }
}
