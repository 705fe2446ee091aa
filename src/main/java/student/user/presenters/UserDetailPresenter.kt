/*
 * Checks a new user's profile form and, if it passes, submits it, stores the returned sid as the
 * logged-in userId and then starts push.
 */
package student.user.presenters

import android.text.TextUtils

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.user.bean.LoginBean
import student.user.bean.UserPerfectBean
import student.user.ententes.UserDetailEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class UserDetailPresenter(ui: UserDetailEntente.IView) : BaseStudentPresenter<UserDetailEntente.IView>(ui),UserDetailEntente.IModel {

    private lateinit var mUser: UserApi
    override fun initialized() {
        mUser = ApiManage.getInstance().userApi()!!
    }

    override fun submitDetail(data: UserPerfectBean) {
        // Invalid input stops here after verifyData has shown its hint, so no progress dialog is
        // opened.
        if(!verifyData(data))return
        MUI.showProgress("数据校验中")
        addSubscribe(mUser.perfectUser("1001",data.phone,data.name,data.sex,data.grade),object :ServiceObserver<LoginBean>(MUI){
            override fun onComplete(data: LoginBean) {
                MUI.hideProgress()
                // userId is set before initPushSDK is called.
                BaseStudentApplication.appContext.user.userId = data.sid
                BaseStudentApplication.appContext.initPushSDK()
                MUI.submitSuccess()
            }
        })

    }


    /**
     * Checks name, sex, grade and phone in that order and reports only the first failure. Sex and
     * grade fail only below -1, so -1 passes while -2 shows the hint.
     */
    private fun verifyData(data: UserPerfectBean):Boolean{
        if (TextUtils.isEmpty(data.name)) {
            MUI.showHintText("用户名不能为空")
            return false
        }
        if(data.sex < -1){
            MUI.showHintText("性别不能为空")
            return false
        }
        if(data.grade < -1){
            MUI.showHintText("年级不能为空")
            return false
        }
        if(TextUtils.isEmpty(data.phone)){
            MUI.showHintText("电话不能为空")
            return false
        }
        return true
    }
}
