/*
 * Loads a dub video's detail and sends like requests through the user API, pushing each outcome to
 * a nullable view. Both requests are composed with RxUtil.io_main() before subscribing, and each
 * subscription is added to compositeDisposable from BasePresenter. Every view call uses a safe
 * call, so a null view makes results go nowhere.
 */
package student.user.v2.dub.detail

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.beans.dub.DubVideoDetail
import student.user.net.ApiManage
import student.user.net.UserApi

class DubVideoDetailPresenter(private val view: Contract.DubVideoDetailView?) : BasePresenter(view) {

    private val userApi: UserApi = ApiManage.getInstance().userApi()

    fun getDubVideoDetail(uid: String, typeId: Int, videoId: Int) {
        val observer = object : AbstractObserver<DubVideoDetail>(view) {

            // One successful response fans out to three view calls in order: video info, then the
            // recommended list, then the student avatars.
            public override fun onSuccess(result: DubVideoDetail) {
                view?.loadVideoDetailSuccess(result.videoInfo)
                view?.showRecommendVideoList(result.videoList)
                view?.showStudentAvatar(result.studentHeadImg)
            }

            public override fun onFailed(exception: ApiException) {
                view?.loadVideoDetailFailed(exception)
            }
        }

        userApi.getDubInfo(uid, typeId, videoId)
            .compose(RxUtil.io_main())
            .subscribeWith(observer).let {
                // Stored so the request can be disposed along with the presenter's other
                // subscriptions.
                compositeDisposable.add(it)
            }
    }

    fun addDubVideoLike(uid: String, videoId: Int, sid: String) {
        val observer = object : AbstractObserver<EmptyData>(view) {

            public override fun onSuccess(result: EmptyData) {
                // Only success is reported; nothing from the empty response body is used.
                view?.addLikeResult(true, null)
            }

            public override fun onFailed(exception: ApiException) {
                view?.addLikeResult(false, exception)
            }
        }

        userApi.addDubVideoLike(uid, videoId, sid)
            .compose(RxUtil.io_main())
            .subscribeWith(observer).let {
                compositeDisposable.add(it)
            }
    }


}
