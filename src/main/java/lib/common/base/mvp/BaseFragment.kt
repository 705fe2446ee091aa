/*
 * MVP base fragment that mirrors the activity version. It owns a presenter, shows progress with a
 * dialog built when the view is created, and shows hints either as toasts or as a warning dialog.
 * The warning dialog's buttons go to overridable hooks tagged with the caller's code, and the
 * presenter is released on destroy.
 */
package lib.common.base.mvp

import android.os.Bundle
import android.view.View
import lib.common.utils.LL
import lib.common.views.dialogs.AddDialogInterFace
import lib.common.views.dialogs.WarnDialog

abstract class BaseFragment<P : BasePresenter> : lib.common.base.BaseFragment() ,BaseView{

    @get:JvmName("mPresenterValue") @set:JvmName("mPresenterValue")
    protected lateinit var mPresenter: P
    protected fun getMPresenter() = mPresenter
    protected fun setMPresenter(presenter: P) { mPresenter = presenter }
    private var addDialogInterFace:AddDialogInterFace?=null;

    override fun userErr(text: String) {
        super<BaseView>.userErr(text);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialog needs mContext to be non-null here; it is built before the base view setup,
        // so showProgress called before onViewCreated would throw.
        addDialogInterFace = AddDialogInterFace(mContext!!);
        super.onViewCreated(view, savedInstanceState);
    }

    override fun showProgress(text: String, type: Int) {
        addDialogInterFace!!.show();
    }

    override fun hideProgress() {
        addDialogInterFace?.dismiss();
    }

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
        if(!isWarn) {
            // A non-warning hint is a toast; a warning opens a dialog that forwards code to the
            // two hooks below.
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
            // An unassigned lateinit presenter throws on access; that is caught and logged at
            // debug level.
            mPresenter.onDestroy();
        }catch (e:Exception){
            LL.d("onDestroy.err:"+e);
        }
    }
}
