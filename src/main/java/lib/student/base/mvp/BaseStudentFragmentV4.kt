/*
 * Same user-error handling as BaseStudentFragment, built on the BaseFragmentV4 base instead.
 */
package lib.student.base.mvp

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import lib.common.base.mvp.BaseFragmentV4

abstract class BaseStudentFragmentV4<V : BaseStudentView, P : BaseStudentPresenter<V>> : BaseFragmentV4<P>() {

    override fun userErr(text: String) {
        toast(text)
        val intent = Intent()
        intent.action = "QU_XUE_STUDENT_LOGOUT"
        // No context means no broadcast; the toast call still runs first.
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }
}
