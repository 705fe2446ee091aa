/*
 * Fetches one dub record by its numeric id and passes the MyDubInfoBean to the view. initialized()
 * must run first to fill the lateinit API handle; updataMyDubInfo then shows progress, subscribes,
 * and on success hides progress and forwards the bean.
 */
package student.user.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.user.bean.MyDubInfoBean
import student.user.ententes.myDubInfoEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class UserMyDubInfoPresenter (ui:myDubInfoEntente.IView) : BaseStudentPresenter<myDubInfoEntente.IView>(ui),myDubInfoEntente.IModel {


    private lateinit var  mUser: UserApi
    private lateinit var  userId : String
    override fun initialized() {
        // The !! throws here if userApi() returns null, instead of failing later when a request is
        // built.
        mUser = ApiManage.getInstance().userApi()!!
        userId = BaseStudentApplication.appContext.user.getUserId()
    }

    override fun updataMyDubInfo(userDubId:Int) {
        mUI.showProgress("数据加载中")
        addSubscribe(
                mUser.getMyDubInfo(userDubId.toString()),
                object : ServiceObserver<MyDubInfoBean>(mUI) {
                    override fun onComplete(data: MyDubInfoBean) {

                        mUI.hideProgress()
                        mUI.updatamyDubInfoType(data)
                    }
                }
        )
    }


}
