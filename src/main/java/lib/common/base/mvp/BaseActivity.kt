/*
 * MVP base activity that owns a presenter and implements the view contract. It shows progress with
 * a dialog built in onCreate and shows hints either as toasts or as a warning dialog. Button
 * presses on the warning dialog go to overridable hooks, tagged with the caller's code. It also
 * starts push when privacy has been agreed, reports resume and pause to Umeng analytics and to the
 * learn-time timer, and releases the presenter on destroy.
 */
package lib.common.base.mvp

import android.content.res.Configuration
import android.os.Bundle
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import lib.common.base.BaseApplication
import lib.common.utils.LL
import lib.common.utils.LearnTimeStats
import lib.common.views.dialogs.AddDialogInterFace
import lib.common.views.dialogs.WarnDialog

abstract class BaseActivity<P : BasePresenter> : lib.common.base.BaseActivity() , BaseView {

    @get:JvmName("mPresenterValue") @set:JvmName("mPresenterValue")
    lateinit var mPresenter: P
        protected set;
    fun getMPresenter() = mPresenter
    protected fun setMPresenter(presenter: P) { mPresenter = presenter }

    private var addDialogInterFace:AddDialogInterFace?=null;

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dialog is built before super.onCreate, and showProgress relies on it with !!, so
        // calling showProgress earlier would throw.
        addDialogInterFace = AddDialogInterFace(this);
        super.onCreate(savedInstanceState);
        //友盟统计初始化
        if(BaseApplication.getBaseAppContext().hasAgreePrivacyAgreement) {
            PushAgent.getInstance(this).onAppStart();
        }
    }

    override fun userErr(text: String) {
        super<BaseView>.userErr(text);
    }

    override fun showProgress(text: String, type: Int) {
        addDialogInterFace!!.show();
    }

    override fun hideProgress() {
        addDialogInterFace?.dismiss();
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        //字体缩放不是默认值时重新获取资源
        if (newConfig.fontScale != 1.0f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun showHintText(text:String, isWarn:Boolean, code:Int){
        // A plain hint becomes a toast; a warning opens a dialog whose buttons pass code back,
        // e.g. code 3 reaches onHintOkClick(3).
        if(!isWarn) {
            toast(text);
        }else{
            WarnDialog(this,text,object :WarnDialog.OnButtonClick{
                override fun onOKClick() {
                    onHintOkClick(code);
                }

                override fun onCancelClick() {
                    onHintCancelClick(code);
                }
            }).show();
        }
    }

    /**
     * These hooks do nothing by default; override them to react to a given code.
     */
    protected open fun onHintOkClick(code: Int) {}
    protected open fun onHintCancelClick(code: Int) {}

    override fun onDestroy() {
        super.onDestroy()
        // If mPresenter was never assigned, the lateinit access throws, and that exception is
        // caught and logged so destroy still completes.
        try {
            mPresenter.onDestroy();
        } catch (e: Exception) {
            LL.e("onDestroy.err:" + e)
        }
    }

    override fun onResume() {
        super.onResume();
        // These analytics and timer calls pair with the ones in onPause.
        MobclickAgent.onResume(this);
        LearnTimeStats.activityStartTimeStamp();
    }

    override fun onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        LearnTimeStats.activityPauseTimeStamp();
    }
}
