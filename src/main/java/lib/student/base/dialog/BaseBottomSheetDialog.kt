/*
 * Inflates the layout, applies cancelability and runs the init hooks once the view exists, then
 * sets up the Material sheet container in onStart.
 */
package lib.student.base.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.R as MaterialR

/**
 * Bottom sheet base: inflates getLayoutId(), runs initView() and initData(); canCancelable() allows
 * closing by back or outside tap, canDragClose() by swiping the sheet down.
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    abstract fun getLayoutId(): Int

    open fun canCancelable(): Boolean = true

    open fun canDragClose(): Boolean = true

    open fun transparentBackground(): Boolean = false

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = canCancelable()
        // Views are set up before data is loaded here, so initData may already fill them.
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // If the dialog is not a BottomSheetDialog or has no sheet container, nothing below is
        // configured.
        val sheet = (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet) ?: return
        if (transparentBackground()) {
            sheet.setBackgroundColor(Color.TRANSPARENT)
        }
        val behavior = BottomSheetBehavior.from(sheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With canDragClose() false the sheet can neither be swiped down nor hidden, while back
        // and outside taps still follow canCancelable().
        behavior.isHideable = canDragClose()
        behavior.isDraggable = canDragClose()
    }
}
