/*
 * Shows a dialog telling the child how many coins they still need, and offers a button that opens
 * the coin task screen. The companion show method reuses any dialog already registered under its
 * tag, stores the shortfall in the dialog's arguments, and shows the dialog only if it is not
 * already added. initData then reads the number back, so initView can build the message with the
 * number highlighted.
 */
package student.user.v2.shop.detail

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import lib.student.base.dialog.BaseDialogFragment

import student.user.R
import student.user.v2.user.coin.task.CoinTaskActivity

/**
 * 趣学币不足警示框
 */
class QuXueCoinLessWarnDialog : BaseDialogFragment() {

    /**
     * Holds the shortfall read from the arguments in initData. It stays 0 when the argument is
     * absent.
     */
    private var lessCoinNum: Int = 0

    override fun initView() {
        val tv = requireView().findViewById<TextView>(R.id.txt_warn_content)
        val sb = SpannableStringBuilder("亲爱的小朋友，还差")
        val ssb = SpannableString(lessCoinNum.toString())
        // Only the digits are coloured, because the span runs from 0 to the digit count. For
        // example, 12 gives a span from 0 to 2, and the text around it keeps its default colour.
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF450C")),
            0,
            lessCoinNum.toString().length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sb.append(ssb).append("个趣学币\n赶快去做任务吧！")
        tv.text = sb
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // With no attached context, the button does nothing and the dialog is not dismissed.
            context?.let {
                startActivity(CoinTaskActivity.createIntent(it))
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.su_dialog_exchange_vitrual_goods_coin_warn
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun initData() {
        lessCoinNum = arguments?.getInt("lessCoinNum", 0) ?: 0
    }

    companion object {

        fun show(fragmentManager: FragmentManager, lessCoinNum: Int) {
            var bottomSheetDialog: QuXueCoinLessWarnDialog? =
                fragmentManager.findFragmentByTag("less_coin_warn") as QuXueCoinLessWarnDialog?
            if (null == bottomSheetDialog) {
                bottomSheetDialog = QuXueCoinLessWarnDialog()
            }
            val bundle = Bundle()
            bundle.putInt("lessCoinNum", lessCoinNum)
            // The arguments are replaced on every call, so a reused dialog gets the newest
            // shortfall. A dialog that is already added is not shown a second time.
            bottomSheetDialog.arguments = bundle
            if (!bottomSheetDialog.isAdded) {
                bottomSheetDialog.show(fragmentManager, "less_coin_warn")
            }
        }
    }
}
