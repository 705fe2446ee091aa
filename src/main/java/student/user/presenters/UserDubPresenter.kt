/*
 * Fetches the list of dub types and passes it, or an error message, to the view.
 */
package student.user.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.beans.dub.DubTypeList

import student.user.ententes.UserDubEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class UserDubPresenter(ui: UserDubEntente.IView) : BaseStudentPresenter<UserDubEntente.IView>(ui),UserDubEntente.IModel {
    private lateinit var mUser: UserApi
    private lateinit var userId:String
    override fun initialized() {
        mUser = ApiManage.getInstance().userApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getDubTypeList() {
        addSubscribe(mUser.getDubTypes(),object :ServiceObserver<DubTypeList>(MUI){
            override fun onComplete(data: DubTypeList) {
                MUI.updataDubTypeList(data)
            }

            // super.onError runs first; a null message reaches the view as the text "null", since
            // toString on a null String gives that.
            override fun onError(e: Throwable) {
                super.onError(e)
                MUI.updataFailed(e.message.toString())
            }
        })
    }

}
