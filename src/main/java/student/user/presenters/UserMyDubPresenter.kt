/*
 * Runs the my-dub requests for the screen. initialized gets the API and the user's id, which later
 * calls send as sid. The list response is reshaped into the older DubMyBean. Detail results are
 * passed on with the caller's image. A successful delete is reported as DeleteBubBean(0).
 */
package student.user.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.user.bean.DeleteBubBean
import student.user.bean.DubMyBean
import student.user.bean.MyDubInfoBean
import student.user.ententes.myDubEntente
import student.user.net.ApiManage
import student.user.net.UserApi
import student.user.v2.dub.my.sub.MyDubListResponse

/**
 * 我的配音作品列表、详情与删除
 */
class UserMyDubPresenter(ui: myDubEntente.IView) : BaseStudentPresenter<myDubEntente.IView>(ui), myDubEntente.IModel {

    /**
     * Both lateinit fields are set in initialized; reading them earlier throws.
     */
    private lateinit var mUser: UserApi
    private lateinit var userId: String

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun updataMyDub() {
        addSubscribe(mUser.getMyDubList(userId), object : ServiceObserver<MyDubListResponse>(mUI) {
            override fun onComplete(data: MyDubListResponse) {
                // A null record list becomes empty, and a null cover or time becomes an empty
                // string, because DubRecordListBean needs them non-null.
                mUI.updatamyDubType(DubMyBean(data.dubRecordList.orEmpty().map {
                    DubMyBean.DubRecordListBean(it.userDubId, it.title, it.coverImg ?: "", it.createTime ?: "")
                }))
            }

            override fun onError(e: Throwable) {
                // Base handling runs first, and then the screen gets the message text. A missing
                // message turns into the text "null".
                super.onError(e)
                mUI.updataFailed(e.message.toString())
            }
        })
    }

    override fun updataMyDubInfo(userDubId: Int, videoImg: String) {
        addSubscribe(mUser.getMyDubInfo(userDubId.toString()), object : ServiceObserver<MyDubInfoBean>(mUI) {
            override fun onComplete(data: MyDubInfoBean) {
                // videoImg is not fetched; it is handed back unchanged.
                mUI.updatamyDubInfoType(data, videoImg)
            }
        })
    }

    override fun deleteMyDub(userDubIds: String) {
        // 服务器返回成功即删除成功
        addSubscribe(mUser.deleteDubInfo(userId, userDubIds), object : ServiceObserver<EmptyData?>(mUI) {
            // Code 0 is DeleteBubBean's success value. Failures get only ServiceObserver's own
            // handling.
            override fun onComplete(data: EmptyData?) {
                mUI.deleteData(DeleteBubBean(0))
            }
        })
    }
}
