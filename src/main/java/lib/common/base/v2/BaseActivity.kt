/*
 * Base activity that runs a fixed startup sequence and implements the loading, upgrade and
 * remote-login callbacks of BaseView. onCreate sets the layout from getLayoutId before calling
 * initData, initView and initListener in that order, so the content view already exists when
 * initData runs. onResume and onPause report timestamps to LearnTimeStats.
 */
package lib.common.base.v2

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import lib.common.base.v2.mvp.BaseView
import lib.common.utils.LearnTimeStats
import lib.common.views.dialogs.LoadingDialog

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initData()
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        LearnTimeStats.activityStartTimeStamp()
    }

    override fun onPause() {
        super.onPause()
        LearnTimeStats.activityPauseTimeStamp()
    }

    /**
     * 设置layout id，必须重写
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化数据，必须重写
     */
    abstract fun initData()

    /**
     * 初始化布局，必须重写
     */
    abstract fun initView()

    /**
     * Optional hook, empty by default; it runs last in onCreate.
     */
    open fun initListener() {

    }

    override fun showLoading() {
        // The dialog is managed by the activity's supportFragmentManager, so dismissLoading must
        // use the same manager.
        LoadingDialog.show(supportFragmentManager);
    }

    override fun dismissLoading() {
        LoadingDialog.dismiss(supportFragmentManager)
    }

    override fun versionUpgrade(message: String?) {
        // Falls back to a fixed notice when the message is null.
        showToast(message ?: "版本过低，请升级到最新版本")
    }

    override fun remoteLogin(message: String?) {
        showToast(message ?: "账号在其他地方登录，请重新登录")
        // After the toast, a local broadcast with the logout action is sent; only receivers
        // registered with this app's LocalBroadcastManager for that action get it.
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = Intent()
        intent.action = "QU_XUE_STUDENT_LOGOUT"
        localBroadcastManager.sendBroadcast(intent)
    }

    fun showToast(text: String, length: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, text, length).show()
    }
}
