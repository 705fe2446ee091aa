/*
 * Loads the details of a dub video and the score data of one user dub, passing each to the view.
 * initialized caches the UserApi and the user's uid, falling back to an empty string when uid is
 * null. getDubDetail logs failures and forwards them to updataFailed. getDubInfor shows a loading
 * hint first and overrides only onComplete, so its failures are handled by ServiceObserver alone.
 */
package student.user.presenters

import android.util.Log

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.beans.dub.DubVideoDetail

import student.user.bean.MyDubInfoBean
import student.user.ententes.DubInfoEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class DubDetailPresenter(ui: DubInfoEntente.IView) : BaseStudentPresenter<DubInfoEntente.IView>(ui),
    DubInfoEntente.IModel {

    private  lateinit var mUser: UserApi
    private  lateinit var uid:String

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
        uid = BaseStudentApplication.appContext.user.uid ?: ""
    }

    override fun getDubDetail(typeId : Int ,videoId: Int) {
          addSubscribe(mUser.getDubInfo(uid,typeId,
              videoId),object :ServiceObserver<DubVideoDetail>(mUI){
              override fun onComplete(data: DubVideoDetail) {
                  mUI.updataDubDetail(data)
              }

              override fun onError(e: Throwable) {
                  super.onError(e)
                  Log.e("tag",e.message.toString())
                  mUI.updataFailed(e.message.toString())
              }
          } )
    }

    override fun getDubInfor(userDubId: Int) {
        mUI.showProgress("数据加载中")
        // The numeric id is sent as its decimal string, so 42 goes out as "42".
        addSubscribe(mUser.getMyDubInfo(userDubId.toString()),object :ServiceObserver<MyDubInfoBean>(mUI){
            override fun onComplete(data: MyDubInfoBean) {
                mUI.hideProgress()
                mUI.getScore(data)
            }

        } )
    }


}
