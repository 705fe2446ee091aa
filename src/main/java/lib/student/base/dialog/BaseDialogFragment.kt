package lib.student.base.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * Dialog base: inflates getLayoutId(), then runs initData() and initView() on the created view
 * (as the other bases do: views may use what initData read from the arguments).
 * isFullScreen() stretches the window over the screen, transparentBackground() drops the window
 * frame so the layout's own background shows.
 */
abstract class BaseDialogFragment : DialogFragment() {

    fun interface OnDialogDismissListener {
        fun onDismiss()
    }

    /**
     * Called after each dismissal, once the framework's own onDismiss has run. A null listener
     * means nobody is told.
     */
    var onDialogDismissListener: OnDialogDismissListener? = null

    abstract fun getLayoutId(): Int

    open fun isFullScreen(): Boolean = false

    open fun transparentBackground(): Boolean = false

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Without a dialog window there is nothing to adjust, and both options are skipped.
        val window = dialog?.window ?: return
        if (transparentBackground()) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        if (isFullScreen()) {
            // Set in onStart, after the dialog is shown, so it replaces the size the window got
            // when it was shown.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path: cancel, back press, outside tap or dismiss().
        onDialogDismissListener?.onDismiss()
    }
}
