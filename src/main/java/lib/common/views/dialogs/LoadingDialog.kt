/*
 * Tracks one spinner per FragmentManager in a static WeakHashMap guarded by its own lock, so show
 * and dismiss agree even before the add transaction runs. show registers the dialog, then commits
 * its add. dismiss takes the entry out, then either dismisses an added dialog or removes a
 * still-pending one. onDestroy clears any entry that still points at this instance.
 */
package lib.common.views.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.WeakHashMap

/**
 * Loading spinner shown over a screen. One dialog at most per FragmentManager: show while one is
 * showing does nothing, dismiss removes it (also when its add is still pending).
 */
class LoadingDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        return ProgressBar(inflater.context)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroy() {
        super.onDestroy()
        synchronized(showing) {
            // Uses an identity comparison, so only this instance's entry is removed, not a newer
            // dialog registered for the same manager.
            showing.entries.removeAll { it.value === this }
        }
    }

    companion object {
        private const val TAG = "LoadingDialog"
        /**
         * Weak keys let a destroyed screen's manager be collected even if its entry was never
         * cleared.
         */
        private val showing = WeakHashMap<FragmentManager, LoadingDialog>()

        /** cancelable为false时返回键不能关闭 */
        @JvmStatic
        @JvmOverloads
        fun show(manager: FragmentManager, cancelable: Boolean = true) {
            if (manager.isDestroyed) return
            synchronized(showing) {
                if (showing[manager] != null) return
                val dialog = LoadingDialog()
                dialog.isCancelable = cancelable
                showing[manager] = dialog
                // Allowing state loss means a show after onSaveInstanceState does not throw.
                manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss()
            }
        }

        @JvmStatic
        fun dismiss(manager: FragmentManager) {
            val dialog = synchronized(showing) { showing.remove(manager) }
                ?: manager.findFragmentByTag(TAG) as? LoadingDialog ?: return
            if (dialog.isAdded) {
                dialog.dismissAllowingStateLoss()
            } else if (!manager.isDestroyed) {
                manager.beginTransaction().remove(dialog).commitAllowingStateLoss()
            }
        }
    }
}
