/*
 * Shows a small popup that is not cancelable and does not dim the screen. A coin image spins and
 * rises, then a "+N" label floats up while fading, and the popup dismisses itself when that fade
 * ends. The amount reaches initView through the fragment arguments that the companion show writes,
 * and show reuses any instance already registered under its tag. initView starts both stages, and
 * onDestroyView removes the pending label stage and cancels both animations.
 */
package student.ai.ears.v2.dialog

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import lib.common.utils.DensityUtil
import lib.student.base.dialog.BaseDialogFragment

import student.ai.R

class AddCoinDialog : BaseDialogFragment() {

    /**
     * Keeps a reference to the delayed label stage so onDestroyView can take it off the label's
     * message queue before it runs.
     */
    private lateinit var task: Runnable

    override fun getLayoutId(): Int {
        return R.layout.sa_dialog_add_coin
    }

    override fun initData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A dim amount of zero leaves the screen behind the popup fully visible.
        dialog?.window?.setDimAmount(0f)
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun initView() {
        // If the arguments or the key are missing, the amount falls back to 0 and the label shows
        // "+0".
        val quxueCoin = arguments?.getInt("quxueCoin", 0) ?: 0
        requireView().findViewById<TextView>(R.id.txt_coin_num)
            .text = "+$quxueCoin"

        context?.let {
            // The coin rises by 200dp in pixels, and the label later rises two thirds of that; at
            // density 1.5 the coin moves 300px and the label 300 / 1.5 = 200px.
            val dp2px: Int = DensityUtil.dp2px(it, 200f)
            requireView().findViewById<ImageView>(R.id.img_coin).animate()
                .translationY((0 - dp2px).toFloat())
                .rotationY(360f)
                .setDuration(1500L)
                .setInterpolator(AccelerateInterpolator())
                .start()

            task = Runnable {
                requireView().findViewById<TextView>(R.id.txt_coin_num)
                    .visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_coin_num).animate()
                    .translationY((0 - dp2px / 1.5).toFloat())
                    .alpha(0f)
                    .setDuration(800L)
                    .setInterpolator(AccelerateInterpolator())
                    .apply {
                        start()
                        setListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {

                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // The whole popup closes only when the label's fade finishes, not
                                // when the coin animation ends.
                                this@AddCoinDialog.dismiss()
                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }
                        })
                    }
            }
            // The 700ms delay starts the label while the 1500ms coin animation is still running,
            // so the two stages overlap.
            requireView().findViewById<TextView>(R.id.txt_coin_num).postDelayed(
                task,
                700
            )
        }
    }

    override fun onDestroyView() {
        // Removing the pending stage stops it from calling requireView after this view is torn
        // down.
        requireView().findViewById<TextView>(R.id.txt_coin_num).removeCallbacks(task)
        requireView().findViewById<ImageView>(R.id.img_coin).animate().cancel()
        // The listener is cleared before cancel because a cancelled animator still reports its
        // end, which would otherwise call dismiss during teardown.
        requireView().findViewById<TextView>(R.id.txt_coin_num).animate().setListener(null).cancel()
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "add_coin_dialog"
        fun show(
            fragmentManager: FragmentManager,
            quxueCoin: Int
        ) {
            // A reused instance keeps its original arguments, so a different quxueCoin passed in a
            // later call is not shown.
            var dialog = fragmentManager.findFragmentByTag(TAG) as AddCoinDialog?
            if (dialog == null) {
                dialog = AddCoinDialog()
                val bundle = Bundle()
                bundle.putInt("quxueCoin", quxueCoin)
                dialog.arguments = bundle
            }
            // Back presses and outside touches cannot cut the animation short; only the end of the
            // fade closes the popup.
            dialog.isCancelable = false
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, TAG)
            }
        }
    }
}
