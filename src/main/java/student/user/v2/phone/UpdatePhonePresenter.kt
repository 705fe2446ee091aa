/*
 * Adds a phone-update request to the verification-code presenter it extends. updateUserPhone sends
 * userPhone through userApi.updateUser with the other arguments left null. On success it reports
 * back the phone that was sent, without reading the returned LoginBean; on failure it passes the
 * ApiException. The subscription goes into the inherited compositeDisposable.
 */
package student.user.v2.phone

import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.user.bean.LoginBean
import student.user.v2.pwd.VerificationCodePresenter

class UpdatePhonePresenter(private val view: UpdatePhoneContract.UpdatePhoneView?) : VerificationCodePresenter(view) {


    /**
     * 修改用户手机号
     */
    fun updateUserPhone(sid: String, userPhone: String) {
        userApi.updateUser(sid, null, userPhone, null, null)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<LoginBean>(view) {
                    override fun onSuccess(result: LoginBean) {
                        view?.updatePhoneSuccess(userPhone)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.updatePhoneFailed(exception)
                    }

                })
                .let { compositeDisposable.add(it) }
    }

}
