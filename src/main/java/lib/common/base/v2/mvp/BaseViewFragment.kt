/*
 * Fragment base that implements BaseView on top of BaseFragment and filters rapid clicks. The
 * loading dialog goes through childFragmentManager, so it belongs to this fragment and not to the
 * activity. onClick passes a click to onMultiClick only when at least MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last accepted click. One timer is shared by every view using
 * this listener.
 */
package lib.common.base.v2.mvp

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference
import lib.common.base.v2.BaseFragment
import lib.common.views.dialogs.LoadingDialog

/**
 * 带加载框与防抖点击的Fragment基类
 */
abstract class BaseViewFragment : BaseFragment(), BaseView, View.OnClickListener {

    class MHandler(content: Fragment?) : Handler() {
        /**
         * The fragment is held only through a WeakReference.
         */
        private val mFag =
            WeakReference(content)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
        }
    }

    override fun showLoading() {
        LoadingDialog.show(childFragmentManager)
    }

    override fun dismissLoading() {
        LoadingDialog.dismiss(childFragmentManager)
    }

    override fun versionUpgrade(message: String?) {
        showToast(message ?: "版本过低，请升级到最新版本")
    }

    override fun remoteLogin(message: String?) {
        showToast(message ?: "账号在其他地方登录，请重新登录")
        // Without an attached context neither the toast is shown nor the logout broadcast sent.
        val context = context ?: return
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val intent = Intent()
        intent.action = "QU_XUE_STUDENT_LOGOUT"
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * 防抖动
     */
    private var lastClickTime: Long = 0
    /**
     * Interval in milliseconds, compared against System.currentTimeMillis.
     */
    private val MIN_CLICK_DELAY_TIME = 1000
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()

        // Example: with the last click accepted at 5000, a click at 5600 is dropped (600 < 1000),
        // and one at 6000 passes and becomes the new reference. The first click always passes
        // because lastClickTime starts at 0.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onMultiClick(v)
        }

    }

    /**
     * Subclasses override this instead of onClick to get debounced clicks.
     */
    open fun onMultiClick(v: View?) {

    }
}
