/*
 * A full-screen, transparent dialog that downloads a game zip from its "gameUrl" argument, unzips
 * it into the game's local folder, then dismisses itself and calls OnGameCallback.onStartGame. The
 * dialog registers itself as the DownloadListener, so progress, completion and failure arrive in
 * onProgress, onFinish and onFailure, which change views through runOnUiThread. On failure it
 * swaps the progress layout for a failure layout, where retry restarts the same download and
 * cancel finishes the host activity. It is opened through the companion show, which reuses any
 * instance already tagged "download_game".
 */
package student.lesson.v2.enlighten.learn.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import java.io.File

import lib.student.base.dialog.BaseDialogFragment
import lib.student.download.DownloadListener
import lib.student.download.DownloadManager
import lib.student.utils.GameHelper

import student.lesson.R

import util.ZipUtils

class EnlightenDownloadGameDialog : BaseDialogFragment(), View.OnClickListener, DownloadListener {
    /**
     * Stays empty when no argument was given; retry then shows a toast instead of downloading.
     */
    private var gameUrl: String = ""
    private var callback: OnGameCallback? = null

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_dialog_enlighten_download_game
    }

    override fun initView() {

    }

    /**
     * The download starts as soon as data is initialised, but only if a "gameUrl" argument exists;
     * otherwise the dialog sits idle.
     */
    override fun initData() {
        view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_try_again).setOnClickListener(this)
        arguments?.getString("gameUrl")?.let {
            gameUrl = it
            downloadGame(gameUrl)
        }
    }

    /**
     * If GameHelper gives no zip name or folder (null), nothing starts and no failure is reported,
     * so the layout does not change.
     */
    private fun downloadGame(gameUrl: String) {
        val fileName = GameHelper.getGameZipFileName(gameUrl)
        if (fileName != null) {
            val gameFolder = GameHelper.getGameDownloadDirectory()
            if (gameFolder != null) {
                DownloadManager.getInstance().downloadFile(fileName, gameUrl, gameFolder, this)
            }
        }
    }

    fun setDownloadCallback(callback: OnGameCallback) {
        this.callback = callback
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                // Cancel ends the hosting activity, not just the dialog.
                activity?.finish()
                dismiss()
            }
            R.id.tv_try_again -> {
                if (TextUtils.isEmpty(gameUrl)) {
                    Toast.makeText(context, "游戏路径出错了", Toast.LENGTH_SHORT).show()
                    return
                }
                // Shows the progress layout again before retrying, so onProgress has a visible bar
                // to update.
                view!!.findViewById<RelativeLayout>(R.id.rl_download_failure).visibility =
                    View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_download_progress).visibility =
                    View.VISIBLE
                downloadGame(gameUrl)
            }
        }
    }

    override fun onProgress(currentLength: Int) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // currentLength is written straight into the bar, so it must use the same scale as
                // the bar's max.
                view!!.findViewById<ProgressBar>(R.id.pb_download_progress).progress =
                    currentLength
            }
        })
    }

    override fun onFinish(file: File) {
        val gameDirectoryPath = GameHelper.getGameDownloadDirectory()
        if (gameDirectoryPath != null) {
            val fileName = GameHelper.getGameZipFileName(gameUrl)
            if (fileName != null) {
                val unzipDirectory = GameHelper.getGameLocalPath(gameUrl)
                if (unzipDirectory != null) {
                    try {
                        // The zip path is the directory string joined to the file name by plain
                        // concatenation, with no separator added.
                        ZipUtils.UnZipFolder(gameDirectoryPath.plus(fileName), unzipDirectory)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // An unzip error takes the normal failure path, so the user gets the retry
                        // layout and a message.
                        onFailure("解压游戏资源失败")
                        return
                    }
                    // The dialog is dismissed and the game started only after a successful unzip;
                    // a null directory, name or unzip path skips both without any message.
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            dismiss()
                            callback?.onStartGame()
                        }
                    })
                }
            }
        }
    }

    override fun onFailure(errorInfo: String?) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                view!!.findViewById<RelativeLayout>(R.id.rl_download_failure).visibility =
                    View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.ll_download_progress).visibility = View.GONE
                // errorInfo is used directly as the toast text.
                Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Detaches the download listener before the normal dismiss handling.
        DownloadManager.getInstance().removeDownloadListener()
        super.onDismiss(dialog)
    }

    companion object {
        /**
         * A fragment reused under the "download_game" tag keeps its original arguments, so a
         * different gameUrl passed here has no effect on it. The callback is always replaced, and
         * show is called only when the fragment is not already added.
         */
        fun show(fragmentManager: FragmentManager, gameUrl: String?, callback: OnGameCallback) {
            var tempFragment = fragmentManager.findFragmentByTag("download_game")
            if (tempFragment == null) {
                tempFragment = EnlightenDownloadGameDialog()
                val bundle = Bundle()
                bundle.putString("gameUrl", gameUrl)
                tempFragment.arguments = bundle
            }
            (tempFragment as EnlightenDownloadGameDialog).setDownloadCallback(callback)
            if (!tempFragment.isAdded) {
                tempFragment.show(fragmentManager, "download_game")
            }
        }
    }

    interface OnGameCallback {
        fun onStartGame()
    }
}
