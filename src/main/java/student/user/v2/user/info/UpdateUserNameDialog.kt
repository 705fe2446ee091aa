/*
 * Dialog fragment that asks for a new user name and hands it to a caller-supplied callback. The
 * cancel button just closes it. The confirm button rejects an empty entry with a toast; otherwise
 * it passes the text to the callback and closes. The companion show method looks up an existing
 * instance by tag before creating one, so one dialog per tag is shown.
 */
package student.user.v2.user.info

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import lib.student.base.dialog.BaseDialogFragment
import student.user.R

class UpdateUserNameDialog : BaseDialogFragment() {

    /**
     * May stay null, in which case confirming only closes the dialog.
     */
    private var callback: UpdateUserInfoCallback? = null


    override fun getLayoutId(): Int {
        return R.layout.su_userinfo_update_name_dialog
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun initView() {
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_sure).setOnClickListener {
            val editText = requireView().findViewById<EditText>(R.id.edt_user_name)
            val name = editText.text.toString()
            // Only a zero-length entry is rejected; a name of spaces passes.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(
                    context,
                    "请输入正确的用户名",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            callback?.onUpdateUserName(name)
            dismiss()
        }

    }

    fun setUpdateUserInfoCallback(callback: UpdateUserInfoCallback) {
        this.callback = callback
    }


    interface UpdateUserInfoCallback {
        fun onUpdateUserName(userName: String)
    }

    companion object {

        fun show(fragmentManager: FragmentManager, callback: UpdateUserInfoCallback) {
            // An instance found by tag keeps the callback it already had; the new callback is set
            // only on a freshly created dialog.
            val dialog = fragmentManager.findFragmentByTag("update_user_name") as UpdateUserNameDialog?
                ?: UpdateUserNameDialog().apply {
                    setUpdateUserInfoCallback(callback)
                }
            // Skips show when the found instance is already attached, avoiding adding the same
            // fragment twice.
            if (!dialog.isAdded) {
                dialog.show(
                    fragmentManager,
                    "update_user_name"
                )
            }
        }

    }


}
