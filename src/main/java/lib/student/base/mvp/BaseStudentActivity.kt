/*
 * Base activity for student screens: Back finishes the activity, and a user error shows a toast,
 * then broadcasts a logout action.
 */
package lib.student.base.mvp

import android.content.Intent
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import lib.common.base.mvp.BaseActivity

abstract class BaseStudentActivity<V : BaseStudentView, P : BaseStudentPresenter<V>> : BaseActivity<P>() {

    open fun onBack(v: View) {
        finish()
    }

    /**
     * The broadcast is local, so only receivers registered in this app process get the logout
     * action.
     */
    override fun userErr(text: String) {
        toast(text)
        val intent = Intent()
        intent.action = "QU_XUE_STUDENT_LOGOUT"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
