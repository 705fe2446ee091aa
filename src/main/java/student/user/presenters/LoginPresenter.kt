/*
 * Logs a user in through login4Code and requests an SMS code, moving the view forward on success.
 * When the returned perfectStatus is 1, login stores sid as the app user's userId and starts push
 * before calling loginWin. Any other status sends the view to registration with the returned
 * phone. sendVerifyCode validates the number and signs the request with an MD5 hash of phone, salt
 * and timestamp. It treats onError4CodeWin the same as success.
 */
package student.user.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.common.utils.MD5Util
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.user.bean.LoginBean
import student.user.ententes.LoginEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class LoginPresenter(ui: LoginEntente.IView) : BaseStudentPresenter<LoginEntente.IView>(ui),
    LoginEntente.IModel {

    private lateinit var mUser: UserApi

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
    }

    override fun login(userName: String, password: String) {
        mUI.showProgress("数据校验中")
        addSubscribe(
            mUser.login4Code(userName, password),
            object : ServiceObserver<LoginBean>(mUI) {
                override fun onComplete(data: LoginBean) {
                    mUI.hideProgress()
                    if(data.perfectStatus ==1) {
                        BaseStudentApplication.appContext.user.userId = data.sid
                        BaseStudentApplication.appContext.initPushSDK()
                        mUI.loginWin()
                    } else {
                        mUI.loginWin2Register(data.phone)
                    }
                }
            })
    }

    override fun sendVerifyCode(phoneNum: String)
    {
        // An invalid number returns before any progress hint or request, so the view only shows
        // the hint.
        if (!isMobileNO(phoneNum))
        {
            mUI.showHintText("亲 输入正确手机号码")
            return
        }


        //获取当前时间戳作为随机字符串
        val timeStamp = System.currentTimeMillis()

        //拼接成需要MD5加密的字符串
        val str = phoneNum + "<SMS_SIGN_SALT>" + timeStamp
        //进行MD5加密
        val parm1 = MD5Util.generateMD5Str(str)

        mUI.showProgress("数据校验中")
        // The timestamp is sent as a string next to the hash built from that same value.
        addSubscribe(mUser.sendLoginSMSCodeNew(phoneNum, parm1, timeStamp.toString()),object:ServiceObserver<EmptyData>(mUI){
            override fun onComplete(data: EmptyData) {
                mUI.hideProgress()
                mUI.sendVerifyCodeSuc()
            }
            override fun onError4CodeWin() {
                mUI.hideProgress()
                mUI.sendVerifyCodeSuc()
            }
        } )
    }


    private fun isMobileNO(mobiles: String): Boolean {
        // Accepts exactly eleven digits starting with 1, because matches needs the whole string.
        // "13800000000" passes, while "23800000000" or a twelve-digit number fails.
        val regex = "[1]\\d{10}"
        return mobiles.isNullOrEmpty().not() && regex.toRegex().matches(mobiles)
    }
}
