/*
 * Requests the dub video list for one type and forwards it to the view. Failures reach
 * updataFailed after the base observer has handled them. initialized must run before getDubList so
 * that the lateinit UserApi is set.
 */
package student.user.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.beans.dub.DubVideoList

import student.user.ententes.DubListEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class DubListPresenter(ui: DubListEntente.IView) : BaseStudentPresenter<DubListEntente.IView>(ui),
    DubListEntente.IModel {
    private lateinit var mUser: UserApi
    private  lateinit var userId:String

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getDubList(typeId: Int) {
          // typeId is sent with the fixed values 0 and 200, so callers cannot change them.
          addSubscribe(mUser.getDubList(typeId,0,200),object :ServiceObserver<DubVideoList>(mUI){
              override fun onComplete(data: DubVideoList) {
                  mUI.updataDubList(data)
              }

              override fun onError(e: Throwable) {
                  super.onError(e)
                  mUI.updataFailed(e.message.toString())
              }
          } )
    }


}
