package lib.common.dialog

import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import lib.common.R
import lib.common.base.BaseDialog

/**
 * Shows a fixed drawable resource and closes itself after a timed delay.
 */
class ShowStyleImageLottieDialog(private val res: Int) : BaseDialog() {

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
            setImageResource(res)
        }
        // Auto-dismiss after 2500 ms, that is 2.5 seconds after the view is set up.
        Handler().postDelayed({
            dismiss()
        }, 2500)
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(view: View) {

    }
}
