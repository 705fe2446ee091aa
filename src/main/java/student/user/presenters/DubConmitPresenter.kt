/*
 * Fetches an upload token and submits a finished dub for the signed-in user, routing each result
 * to the view. initialized must run first, because it sets the lateinit UserApi and userId that
 * both requests read. Each request goes through addSubscribe with a ServiceObserver bound to the
 * view. On success the observer hides progress and hands over the bean. On failure the base
 * observer runs first, then the message goes to updataFailed.
 */
package student.user.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.beans.dub.QiNiuToken
import lib.student.beans.dub.SubmitDubBean

import student.user.ententes.ConmitDubEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class DubConmitPresenter(ui: ConmitDubEntente.IView) : BaseStudentPresenter<ConmitDubEntente.IView>(ui),
    ConmitDubEntente.IModel {

    private lateinit var mUser: UserApi
    private  lateinit var userId:String

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
        userId = BaseStudentApplication.appContext.user.userId
    }


    override fun getDubToken() {
        addSubscribe(mUser.getDubToken(userId),object:ServiceObserver<QiNiuToken>(mUI){
            override fun onComplete(data: QiNiuToken) {
                mUI.hideProgress()
                mUI.updataDubToken(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // e.message.toString() turns a null message into the text "null" rather than
                // failing.
                mUI.updataFailed(e.message.toString())
            }
        } )
    }

    override fun submitDub(userAudio: String, videoId: Int, score: Int) {
        addSubscribe(mUser.submitDub(userId,userAudio,videoId,score,null),object :ServiceObserver<SubmitDubBean>(mUI){
            override fun onComplete(data: SubmitDubBean) {
                mUI.hideProgress()
                mUI.updataSubmit(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mUI.updataFailed(e.message.toString())
            }
        } )
    }


}
