/*
 * Base fragment for student screens that turns a user error into a toast and an in-process logout
 * broadcast.
 */
package lib.student.base.mvp

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import lib.common.base.mvp.BaseFragment

abstract class BaseStudentFragment<V : BaseStudentView, P : BaseStudentPresenter<V>> : BaseFragment<P>() {

    override fun userErr(text: String) {
        toast(text)
        val intent = Intent()
        intent.action = "QU_XUE_STUDENT_LOGOUT"
        // When the fragment has no context, such as when detached, the broadcast is skipped.
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }
}
