/*
 * Requests an SMS code for a phone number and checks a typed code through the user API. Each call
 * is composed with RxUtil.io_main() and passes its result to the matching success or failure
 * callback of the optional view. Each subscription goes into compositeDisposable, which the
 * fragments release through unSubscribe() in onDestroyView.
 */
package student.user.v2.pwd

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.MD5Util
import lib.common.utils.RxUtil
import student.user.net.ApiManage
import student.user.net.UserApi

open class VerificationCodePresenter(private val codeView: VerificationCodeView?) : BasePresenter(codeView) {

    protected var userApi: UserApi = ApiManage.getInstance().userApi()

    fun getVerificationCode(phoneNum: String?) {
        // The same millisecond timestamp goes into the signature and is also sent as a string. A
        // null phoneNum enters the hash as the text "null".
        val currentMs = System.currentTimeMillis()
        // Request signature: MD5 of phone number, salt and timestamp
        val sign = MD5Util.generateMD5Str(phoneNum + "YOUR_SMS_SIGN_SALT" + currentMs)
        userApi.sendLoginSMSCodeNew(phoneNum, sign, currentMs.toString())
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(codeView) {
                    override fun onSuccess(result: EmptyData) {
                        codeView?.getVerificationCodeSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        codeView?.getVerificationCodeFailed(exception)
                    }
                }).let {
                    // The stored disposable is what lets unSubscribe() drop a pending request
                    // before its callbacks reach the view.
                    compositeDisposable.add(it)
                }
    }

    /**
     * Unlike getVerificationCode, this sends the phone and code without a signature or timestamp.
     */
    fun validateVerificationCode(phoneNum: String?, code: String?) {
        userApi.validateVerificationCode(phoneNum, code)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(codeView) {
                    override fun onSuccess(result: EmptyData) {
                        codeView?.validateSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        codeView?.validateFailed(exception)
                    }
                }).let {
                    compositeDisposable.add(it)
                }
    }
}
