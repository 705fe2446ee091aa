/*
 * Presenter-owning base for fragments extending the base BaseFragmentV4. It shows hints as toasts
 * or as a warning dialog whose buttons reach overridable hooks tagged with the caller's code.
 * Progress calls have no visible effect here, and the presenter is released on destroy.
 */
package lib.common.base.mvp

import lib.common.utils.LL
import lib.common.views.dialogs.WarnDialog

abstract class BaseFragmentV4<P : BasePresenter> : lib.common.base.BaseFragmentV4(),BaseView {

    protected lateinit var mPresenter: P;

    override fun userErr(text: String) {
        super<BaseView>.userErr(text);
    }

    /**
     * Progress requests from a presenter do nothing in this base.
     */
    override fun showProgress(text:String,type:Int) {}

    override fun hideProgress() {}

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
        if(!isWarn) {
            toast(text);
        }else{
            WarnDialog(mContext!!,text,object :WarnDialog.OnButtonClick{
                override fun onOKClick() {
                    onHintOkClick(code);
                }
                override fun onCancelClick() {
                    onHintCancelClick(code);
                }
            }).show();
        }
    }

    protected open fun onHintOkClick(code: Int) {}
    protected open fun onHintCancelClick(code: Int) {}

    override fun onDestroy() {
        super.onDestroy();
        try {
            // Access to a never-assigned presenter throws; the exception is caught and logged.
            mPresenter.onDestroy();
        }catch (e:Exception){
            LL.d("onDestroy.err:"+e);
        }
    }

}
