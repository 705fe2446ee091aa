/*
 * Submits user feedback and fetches upload path data for it. initialized sets isFormalServer to 2
 * and caches the UserApi and userId, so it must run before either request. The nullable upadtePath
 * override forwards to the non-null overload. addFeedback shows a progress hint and hands the
 * response to AddFeedbackObservable.
 */
package student.user.presenters

import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.user.bean.OssPathBean
import student.user.ententes.FeedBackEntentes
import student.user.net.ApiManage
import student.user.net.UserApi

class FeedBackPresenter(ui: FeedBackEntentes.IView) : BaseStudentPresenter<FeedBackEntentes.IView>(ui),
    FeedBackEntentes.IModel {
    private  var  isFormalServer:Int = 0
    private lateinit var  mUser: UserApi
    private  lateinit var userId:String

    override fun upadtePath(type: Int?) {
          // type!! throws when the view passes null. With a non-null Int argument, Kotlin picks
          // the Int overload, so this call does not recurse.
          upadtePath(type!!)
     }

    override fun initialized() {
       isFormalServer = 2
        mUser = ApiManage.instance.userApi()
        userId = BaseStudentApplication.appContext.user.userId
    }
     fun upadtePath(type:Int ) {
          // type is not forwarded; the request uses these fixed values plus isFormalServer, which
          // is 2 after initialized.
          addSubscribe(mUser.getOssData("1001",userId,3,0,isFormalServer,""),object :ServiceObserver<OssPathBean>(mUI){
              override fun onComplete(data: OssPathBean) {
                  mUI.hideProgress()
                  mUI.getOssPath(data)
              }

          } )
    }

    override fun addFeedback(content: String, imgFileStr: String) {
        mUI.showProgress("数据校验中", 1)
        addSubscribe(mUser.addFeedback("1001",userId,content,imgFileStr,0,""),AddFeedbackObservable() )
    }


    private inner class AddFeedbackObservable : ServiceObserver<String>(mUI) {
        override fun onComplete(data: String) {
            LL.d("onComplete && " + data)
            mUI.hideProgress()
            mUI.addFeedbackSuc()
        }

        /**
         * This ends like onComplete, with hideProgress and addFeedbackSuc, so the view sees both
         * outcomes as success.
         */
        override fun onError4CodeWin() {
            LL.d("onError4CodeWin")
            super.onError4CodeWin()
            mUI.hideProgress()
            mUI.addFeedbackSuc()
        }
    }
}
