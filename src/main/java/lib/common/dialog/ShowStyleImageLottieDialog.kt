package lib.common.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import lib.common.R
import lib.common.base.BaseDialog

/**
 * Shows a fixed drawable resource and closes itself after a timed delay. The resource is kept in
 * the arguments, so a dialog the system recreates shows it too.
 */
class ShowStyleImageLottieDialog(res: Int = 0) : BaseDialog() {

    init {
        // A dialog the system brings back gets its saved arguments in place of these.
        arguments = Bundle().apply { putInt("res", res) }
    }

    private lateinit var image: ImageView
    companion object {
        fun newInstance(res: Int, fragmentManager: FragmentManager) {
            // Uses the same fragment tag as ShowStyle1LottieDialog.
            ShowStyleImageLottieDialog(res).show(fragmentManager, "ShowAddCoinDialog")
        }
    }

    override fun getLayoutId(): Int{
        return R.layout.dialog_show_image_lottie_layout
    }

    override fun initView(view: View) {
        image = view.findViewById(R.id.image)
        image.apply {
            setImageResource(requireArguments().getInt("res"))
        }
        // Auto-dismiss after 2500 ms, that is 2.5 seconds after the view is set up, also when the
        // app has gone to the background by then; a dialog already gone, as after a rotation,
        // is left alone.
        Handler().postDelayed({
            if (isAdded) dismissAllowingStateLoss()
        }, 2500)
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(view: View) {

    }
}
