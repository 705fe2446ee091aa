/*
 * Builds an end-of-module bottom sheet from its arguments (coin count, module name, whether this
 * is the last module) and routes its three buttons to an OnEndChoiceListener. The companion show
 * creates the fragment with those arguments, makes it non-cancelable and attaches the listener
 * before showing it. onViewCreated then reads the arguments into the texts and into the
 * isLastModule flag, which onClick later uses to choose between share and next. Once shown, the
 * sheet is forced open and held expanded.
 */
package student.lesson.v2.learn.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import student.lesson.R
import student.lesson.v2.learn.listener.OnEndChoiceListener

/**
 * Description: 学习完成弹窗(一鼓作气完成按钮或分享给好友按钮)
 */
class LearnEndDialog : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Held only in memory, not in the arguments, so a fragment rebuilt from saved state has no
     * listener until setOnEndChoiceListener is called again.
     */
    private var listener: OnEndChoiceListener? = null
    /**
     * Set from the arguments in onViewCreated; until then onClick treats the dialog as not being
     * the last module.
     */
    private var isLastModule: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sl_dialog_fragment_learn_end, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the texts keep their layout defaults and no click listeners are
        // attached, so the buttons do nothing.
        if (arguments != null) {
            val moduleName = arguments?.getString("moduleName")
            val quxueCoin = arguments?.getInt("quxueCoin")
            isLastModule = arguments?.getBoolean("isLastModule") ?: false

            view.findViewById<TextView>(R.id.txt_finish_module).text =
                if (isLastModule) "完成了本次练习" else "完成了${moduleName}"
            view.findViewById<TextView>(R.id.txt_tips_two).text = "小朋友你真棒"
            view.findViewById<TextView>(R.id.txt_quxue_coin_tips).text =
                "本次学习获得${quxueCoin}颗金币"
            // One button serves two roles, share for the last module and continue-to-next
            // otherwise; onClick repeats this same check.
            view.findViewById<Button>(R.id.btn_share_or_next).text =
                if (isLastModule) "分享给好友" else "一鼓作气完成"

            view.findViewById<Button>(R.id.btn_share_or_next).setOnClickListener(this)
            view.findViewById<Button>(R.id.btn_again).setOnClickListener(this)
            view.findViewById<ImageButton>(R.id.img_btn_close).setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_share_or_next -> {
                // Sharing leaves the dialog open, while the next path dismisses it before calling
                // onNext.
                if (isLastModule) {
                    listener?.onShare()
                } else {
                    dismiss()
                    listener?.onNext()
                }
            }
            R.id.btn_again -> {
                dismiss()
                listener?.onAgain()
            }
            // Closing ends the host activity without dismissing the dialog first or informing the
            // listener.
            R.id.img_btn_close -> {
                activity?.finish()
            }
        }
    }

    fun setOnEndChoiceListener(listener: OnEndChoiceListener) {
        this.listener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
        dialog?.setOnShowListener {
            val dialog = it as BottomSheetDialog
            dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { bottomSheet ->
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    // Opening straight to expanded, with skipCollapsed set, keeps the sheet from
                    // resting half open.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    behavior.skipCollapsed = true
                    // Keep the sheet expanded whenever the user starts dragging it
                    behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }
                        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                    })
                }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Together with isCancelable = false set in show, neither outside taps nor the back press
        // close the sheet; only the buttons do.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    companion object {
        fun show(fragmentManager: FragmentManager, quxueCoin: Int, moduleName: String?, listener: OnEndChoiceListener, isLastModule: Boolean = false) {
            // An instance found under the tag learn_end keeps its original arguments; only its
            // listener is replaced below.
            var dialog =
                fragmentManager.findFragmentByTag("learn_end") as LearnEndDialog?
            if (dialog == null) {
                dialog = LearnEndDialog()
                dialog.arguments = Bundle().apply {
                    putInt("quxueCoin", quxueCoin)
                    putString("moduleName", moduleName)
                    putBoolean("isLastModule", isLastModule)
                }
            }
            dialog.isCancelable = false
            dialog.setOnEndChoiceListener(listener)
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "learn_end")
            }
        }
    }
}
