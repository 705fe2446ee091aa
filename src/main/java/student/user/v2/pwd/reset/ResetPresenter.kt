/*
 * Puts a registration check in front of the inherited verification-code request.
 * validatePhoneIsExist asks the user API about the number, and on success calls
 * getVerificationCode with that same number. On failure it calls phoneNoExistTips with the server
 * message or a fixed fallback. The subscription joins compositeDisposable like other presenter
 * requests.
 */
package student.user.v2.pwd.reset

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.user.v2.pwd.VerificationCodePresenter

class ResetPresenter(private val view: ResetContract.View?): VerificationCodePresenter(view) {

    fun validatePhoneIsExist(phone: String?) {

        // The verification code is only requested once the phone number is known to be registered
        class ValidatePhoneIsExistObserver(private val phone: String?, view: BaseView?): AbstractObserver<EmptyData>(view) {

            override fun onSuccess(result: EmptyData) {

                // The observer's own copy of phone is used here, so the code goes to exactly the
                // number that was checked.
                getVerificationCode(phone)
            }

            override fun onFailed(exception: ApiException) {

                // Any failure, including a network error, is reported as an unregistered number.
                this@ResetPresenter.view?.phoneNoExistTips(exception.message ?: "该手机号未注册")
            }
        }

        val disposable = userApi.validatePhoneIsExist(phone)
                .compose(RxUtil.io_main())
                .subscribeWith(ValidatePhoneIsExistObserver(phone, view))
        compositeDisposable.add(disposable)
    }
}
