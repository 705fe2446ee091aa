package lib.common.dialog

import android.animation.Animator
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import lib.common.R
import lib.common.base.BaseDialog

/**
 * Shows a Lottie animation once, closes itself when it ends, then notifies callBack if one was
 * given. The animation name is kept in the arguments, so a dialog the system recreates plays it
 * too; callBack is not kept.
 */
class ShowStyle1LottieDialog(json: String = "", private val callBack: AnimationEnd? = null) : BaseDialog() {

    init {
        // A dialog the system brings back gets its saved arguments in place of these.
        arguments = Bundle().apply { putString("json", json) }
    }

    private lateinit var lottieAnimView: LottieAnimationView

    companion object {
        fun newInstance(json: String, fragmentManager: FragmentManager, callBack: AnimationEnd? = null) {
            // The tag is shared with ShowStyleImageLottieDialog, so both dialogs register under
            // the same fragment tag.
            ShowStyle1LottieDialog(json, callBack).show(fragmentManager, "ShowAddCoinDialog")
        }
    }

    override fun getLayoutId(): Int{
        return R.layout.dialog_show_style1_lottie_layout
    }

    override fun initView(view: View) {
        lottieAnimView = view.findViewById(R.id.lottieAnimView)
        lottieAnimView.apply {
            // json is passed to setAnimation(String), which treats it as an asset file name rather
            // than raw JSON text.
            setAnimation(requireArguments().getString("json"))
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        // Playback starts before the listener is added; both run in the same call, so the end
        // event is still received.
        lottieAnimView.playAnimation()
        lottieAnimView.addAnimatorListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animator: Animator?) {

            }

            // The dialog is dismissed before callBack runs, so the callback sees it already
            // closing.
            override fun onAnimationEnd(animator: Animator?) {
                lottieAnimView.cancelAnimation()
                lottieAnimView.clearAnimation()
                dismiss()
                callBack?.onAnimationEnd(animator)
            }

            override fun onAnimationCancel(animator: Animator?) {

            }

            override fun onAnimationRepeat(animator: Animator?) {

            }

        })
    }

    override fun onClick(view: View) {

    }

    interface AnimationEnd {
        fun onAnimationEnd(animator: Animator?)
    }
}
