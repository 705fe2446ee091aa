/*
 * Shows an upgrade offer read from a VersionBean in the fragment arguments. Tapping upgrade
 * downloads the APK into an app folder and passes it to AppUtils.installApk. The companion show
 * reuses the tagged instance, stores the offer through setData and shows it. onViewCreated picks
 * the folder and wires the buttons, and startDownloadApk swaps the log panel for a progress panel
 * that the listener callbacks update. onDestroyView detaches the listener.
 */
package lib.student.dialog.upgrade

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.io.File
import lib.student.R
import lib.student.beans.upgrade.VersionBean
import lib.student.download.DownloadListener
import lib.student.download.DownloadManager
import lib.student.utils.AppUtils

/**
 * 描述：版本更新的Dialog
 */
class VersionUpgradeDialog: DialogFragment() {

    /**
     * Set only when a download starts and null until then, so onDestroyView skips the detach if
     * nothing was downloaded.
     */
    private var downloadManager: DownloadManager? = null
    /**
     * Assigned in onViewCreated in the same block that wires the upgrade button, so it is set
     * before startDownloadApk can run.
     */
    private lateinit var apkParentFile: File
    /**
     * Read afresh from the arguments on each access. It is null when setData was never called,
     * which leaves the text empty and makes the upgrade button do nothing.
     */
    private val data: VersionBean?
        get() = arguments?.getSerializable("data") as VersionBean?

    fun setData(data: VersionBean) {
        // Kept in the arguments, so the dialog the system brings back shows the same offer.
        arguments = Bundle().apply { putSerializable("data", data) }
    }

    companion object {

        fun show(fragmentManager: FragmentManager, cancelable: Boolean, data: VersionBean) {
            var dialog = fragmentManager.findFragmentByTag("upgrade_version")?.let {
                it as VersionUpgradeDialog
            }
            if (dialog == null) {
                dialog = VersionUpgradeDialog()
            } else if (dialog.isAdded) {
                // Already up (also the one the system brings back, with its offer): adding it
                // again would throw.
                return
            }
            dialog.isCancelable = cancelable
            dialog.setData(data)
            dialog.show(fragmentManager, "upgrade_version")
        }

        /** 本地下载的APK文件名 */
        const val APK_LOCAL_NAME = "teacher.apk"
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.custom_dialog_update_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.let {context ->
            apkParentFile = context.getExternalFilesDir("version")
                ?: context.filesDir
            requireView().findViewById<TextView>(R.id.tv_msg_content).text = data?.updateContent

            //关闭按钮
            val imageBtnClose = requireView().findViewById<ImageButton>(R.id.image_close)
            // A non-cancelable dialog hides the close button, so downloading is the only action it
            // offers.
            imageBtnClose.visibility = if (isCancelable) View.VISIBLE else View.GONE
            if (imageBtnClose.visibility == View.VISIBLE) {
                imageBtnClose.setOnClickListener {
                    dismiss()
                }
            }

            //点击下载
            requireView().findViewById<Button>(R.id.btn_upgrade).setOnClickListener {
                // A missing URL makes the tap do nothing.
                data?.apkDownloadURL?.let {
                    startDownloadApk(it)
                }
            }
        }

    }

    override fun onDestroyView() {
        // Detaches the listener so later callbacks do not target a destroyed view. The callbacks
        // also reach the view through a null-safe chain.
        downloadManager?.removeDownloadListener()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Replaces the default dialog window background with a transparent one, so only the
        // inflated layout is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
    }

    private fun startDownloadApk(apkUrl: String) {
        downloadManager = DownloadManager.instance
        // Hides the log panel and shows the progress panel. Each progress value is shown as
        // "n/100" in tv_progress, so 42 becomes "42/100".
        requireView().findViewById<LinearLayout>(R.id.layout_log).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_progress).visibility = View.VISIBLE
        downloadManager?.downloadFile(APK_LOCAL_NAME, apkUrl, apkParentFile.absolutePath, object : DownloadListener {
            override fun onFinish(file: File) {
                // Nothing is installed if the fragment has lost its context by the time the
                // download finishes.
                context?.let {
                    AppUtils.installApk(it, file)
                }
            }

            override fun onProgress(currentLength: Int) {
                // post runs the update on the UI thread. If the view is already gone, the chain
                // yields null and the update is dropped.
                view?.findViewById<LinearLayout>(R.id.layout_progress)?.post {
                    view?.findViewById<TextView>(R.id.tv_progress)?.text = String.format("%d/100", currentLength)
                    view?.findViewById<ContentLoadingProgressBar>(R.id.progress)?.progress = currentLength
                }
            }

            override fun onFailure(errorInfo: String?) {
                view?.findViewById<LinearLayout>(R.id.layout_progress)?.post {
                    // Closes the dialog even when it is non-cancelable, leaving the user with the
                    // store as the only way to update.
                    Toast.makeText(context, "下载最新版本失败，请尝试在应用商店更新", Toast.LENGTH_LONG).show()
                    dismiss()
                }
            }
        })
    }


}
