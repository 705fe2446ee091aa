package lib.common.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment

/**
 * Dialog base over DialogFragment: inflates getLayoutId() on a transparent window, then runs
 * initView, initData and initListener in that order. Subclasses handle their clicks in onClick.
 */
abstract class BaseDialog : DialogFragment(), View.OnClickListener {

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    abstract fun initData()

    abstract fun initListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the dialog's content is set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views come before data, and data before listeners, so listeners see filled views.
        initView(view)
        initData()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        // Set on every start, so the layout's own background gives the dialog its shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
