/*
 * Adds SMS-code login to the verification-code presenter, using its userApi. AbstractObserver's
 * onSuccess and onFailed forward the result to the view's loginSuccess or loginFailed.
 */
package student.user.v2.login.sms

import io.reactivex.disposables.Disposable

import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.user.bean.LoginBean
import student.user.v2.pwd.VerificationCodePresenter

class SmsLoginPresenter(private val view: SmsLoginContract.SmsLoginView) :VerificationCodePresenter(view) {
    /**
     * This field holds only the most recent login request.
     */
    private var disposable:Disposable? = null

    fun loginWithSms(phoneNum:String, verificationCode:String){
        // Any earlier login still in flight is cancelled, so only the latest attempt reports back
        // to the view.
        disposable?.cancel()
        disposable = userApi.login4Code(phoneNum, verificationCode)
                .compose(RxUtil.io_main())
                .subscribeWith(object :AbstractObserver<LoginBean>(view){
                    override fun onSuccess(result: LoginBean) {
                        view.loginSuccess(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view.loginFailed(exception)
                    }

                })
    }

    override fun unSubscribe() {
        // The login request is kept outside the composite, so it is cancelled here as well.
        disposable?.cancel()
        super.unSubscribe()
    }
}
