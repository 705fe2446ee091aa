/*
 * Splits each ServiceData into onComplete(result) for code 200 or onError(text, code) otherwise,
 * and routes stream errors into the same onError, which hides progress and shows the text on the
 * optional view.
 */
package lib.common.net

import io.reactivex.observers.DisposableObserver

import lib.common.base.mvp.BaseView

//自定义observer,做可能的扩展

abstract class ServiceObserver<D : Any?>(private val mView: BaseView?) :
    DisposableObserver<ServiceData<D>>() {

  override fun onNext(tData: ServiceData<D>) {
    when {
      tData.code == 200 -> {
        onComplete(tData.result)
      }
      tData.code != 200 -> {
        onError(tData.error ?: "加载失败", tData.code)
      }
    }
  }

  override fun onComplete() {
  }

  override fun onError(e: Throwable) {
    (e as java.lang.Throwable).printStackTrace()
    when (e) {
      is MJSONException -> {
        when {
          // An MJSONException carrying code 200 calls the onError4CodeWin hook, which does nothing
          // unless overridden.
          e.code == 200 -> {
            onError4CodeWin()
          }
          e.code != 200 -> {
            onError(e.data, e.code)
          }
        }
      }
      else -> {
        onError("请检查手机是否正常联网，确认网络连接成功后重新打开软件")
      }
    }
  }

  protected open fun onError(
    errText: String,
    errCode: Int = -1
  ) {
    mView?.hideProgress()
    // Code 505 also reports a user error before the hint.
    if (errCode == ApiException.USER_CODE_ERROR) {
      mView?.userErr(errText)
    }
    mView?.showHintText(errText, false, errCode)
  }

  protected abstract fun onComplete(data: D)

  protected open fun onError4CodeWin() {
  }
}
