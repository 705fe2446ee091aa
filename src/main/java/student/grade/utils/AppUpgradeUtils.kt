/*
 * Builds the pieces a version-check library needs for an upgrade flow: a UIData holding the update
 * text and download URL, plus listeners that create VersionUpgradeDialog instances for the prompt,
 * download-progress and download-failed stages. Each dialog factory passes the force-update flag
 * to its dialog and hides that dialog's cancel icon when the flag is true. forceUpdate instead
 * ends an activity after a toast.
 */
package student.grade.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import student.grade.R
import student.grade.tab.index.dialog.VersionUpgradeDialog

object AppUpgradeUtils {

    /**
     * 强制更新处理
     */
    fun forceUpdate(activity: Activity) {
        // Shows a short toast and then finishes the given activity; no other cleanup is done here.
        Toast.makeText(activity, "force update handle", Toast.LENGTH_SHORT).show()
        activity.finish()
    }

    /**
     * 封装更新内容 UiData
     *
     * @param updateContent 更新内容
     * @param downloadUrl 更新包下载地址
     */
    fun crateUIData(updateContent: String?, downloadUrl: String?): UIData {
        // Puts both values into a new UIData unchanged, so null arguments go straight to the
        // setters.
        val uiData = UIData.create()
        uiData.setContent(updateContent)
        uiData.setDownloadUrl(downloadUrl)
        return uiData
    }

    /**
     * 封装自定义版本更新对话框 (样式二)
     *
     * @param isForceUpdate 是否是强制更新
     */
    fun createCustomDialogTwo(isForceUpdate: Boolean): CustomVersionDialogListener {
        // The lambda builds the dialog from the custom update layout, fills its message text from
        // versionBundle.content, and returns the dialog as the listener's result.
        return CustomVersionDialogListener { context, versionBundle ->
            val baseDialog = VersionUpgradeDialog(
                context,
                R.style.BaseDialog,
                R.layout.custom_dialog_update_layout
            )
            val textView = baseDialog.findViewById<TextView>(R.id.tv_msg_content)
            val cancelbtn = baseDialog.findViewById<ImageView>(R.id.versionchecklib_version_dialog_cancel)
            baseDialog.setIsForceUpdate(isForceUpdate)
            // When the update is forced, the cancel icon is hidden so this view offers no way to
            // skip the upgrade; otherwise it is shown.
            if (isForceUpdate) {
                cancelbtn.visibility = View.GONE
            } else {
                cancelbtn.visibility = View.VISIBLE
            }
            textView.text = versionBundle.content
            baseDialog
        }
    }

    /**
     * 组装自定义下载中的对话框
     *
     * @param isForceUpdate 是否是强制更新
     */
    fun createCustomDownloadingDialog(activity: Activity?, isForceUpdate: Boolean): CustomDownloadingDialogListener {
        // getCustomDownloadingDialog creates the dialog from the download layout. updateUI then
        // looks up the progress views on whichever dialog it is given.
        return object : CustomDownloadingDialogListener {
            override fun getCustomDownloadingDialog(
                context: Context,
                progress: Int,
                versionBundle: UIData
            ): Dialog {
                val baseDialog = VersionUpgradeDialog(context, R.style.BaseDialog, R.layout.custom_download_layout)
                val cancelbtn = baseDialog.findViewById<ImageView>(R.id.versionchecklib_loading_dialog_cancel)
                baseDialog.setIsForceUpdate(isForceUpdate)
                if (isForceUpdate) {
                    cancelbtn.visibility = View.GONE
                } else {
                    cancelbtn.visibility = View.VISIBLE
                }
                return baseDialog
            }

            override fun updateUI(dialog: Dialog, progress: Int, versionBundle: UIData) {
                val tv = dialog.findViewById<TextView>(R.id.tv_progress)
                val progressBar =
                    dialog.findViewById<ContentLoadingProgressBar>(R.id.pb)
                progressBar.progress = progress
                // A progress of 42 is formatted into the versionchecklib_progress string. If
                // activity is null, the text becomes null while the bar still shows 42.
                tv.text = activity?.getString(R.string.versionchecklib_progress, progress)
            }
        }
    }

    /**
     * 封装下载失败情况的自定义对话框
     *
     * @param isForceUpdate 是否是强制更新
     */
    fun createCustomDownloadFailedDialog(
            isForceUpdate: Boolean
            ): CustomDownloadFailedListener {
        // Follows the same pattern as the prompt dialog, but uses the download-failed layout and
        // its own cancel icon id, and sets no content text.
        return CustomDownloadFailedListener { context, versionBundle ->
            val baseDialog = VersionUpgradeDialog(context, R.style.BaseDialog, R.layout.custom_download_failed_dialog)
            val cancelBtn = baseDialog.findViewById<ImageView>(R.id.versionchecklib_failed_dialog_cancel)
            baseDialog.setIsForceUpdate(isForceUpdate)
            if (isForceUpdate) {
                cancelBtn.visibility = View.GONE
            } else {
                cancelBtn.visibility = View.VISIBLE
            }
            baseDialog
        }
    }

}
