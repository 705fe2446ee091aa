/*
 * Checks an account login locally and reports the result to the view; no network request is made.
 * loginForAccount shows a progress hint and creates an Observable that runs on the io scheduler.
 * That Observable waits two seconds, then turns the user name and password into one status code.
 * The observer runs on the main thread, hides the progress and maps the code to a single view
 * call.
 */
package student.user.presenters

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import android.text.TextUtils

import lib.student.base.mvp.BaseStudentPresenter

import student.user.ententes.AccountLoginEntente

class AccountLoginPresenter(ui: AccountLoginEntente.IView) : BaseStudentPresenter<AccountLoginEntente.IView>(ui),
    AccountLoginEntente.IModel {


    override fun initialized() {

    }


    override fun loginForAccount(userName: String?, password: String?) {
        mUI.showProgress("数据校验中", 1)

        Observable.create(ObservableOnSubscribe<Int> { e ->
            try {
                Thread.sleep(2000)
                // The checks run in order, so an empty name gives 101 even when the password is
                // also empty. Name "abc" with password "abc" passes the match check and yields
                // 103, which sends the view to registration.
                if (TextUtils.isEmpty(userName)) {
                    e.onNext(101)
                } else if (userName != password) {
                    e.onNext(102)
                } else if ("111111" != userName) {
                    e.onNext(103)
                } else {
                    e.onNext(100)
                }
            } catch (ex: InterruptedException) {
                ex.printStackTrace()
                // An interrupt during the wait is reported as 99, which the observer shows as a
                // network error.
                e.onNext(99)
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Int) {
                    mUI.hideProgress()
                    when {
                        t == 100 -> mUI.loginWin()
                        t == 99 -> mUI.showHintText("网络错误", false,-1)
                        t == 101 -> mUI.showHintText("用户名不能为空", false,-1)
                        t == 102 -> mUI.showHintText("用户名密码不匹配", false,-1)
                        t == 103 -> mUI.loginWin2Register()
                    }
                }

                // Only errors thrown inside the emitter or the observer chain reach this point;
                // the codes 99 to 103 arrive through onNext.
                override fun onError(e: Throwable) {
                    mUI.hideProgress()
                    mUI.showHintText("网络错误", false,-1)
                }

                override fun onComplete() {

                }
            })
    }


}
