/*
 * Shows a dialog that is not full screen and has a transparent background, congratulating the user
 * on signing in and colouring the streak length and coins earned in the message. Callers go
 * through show, which puts both numbers into the arguments Bundle. initView reads them back,
 * builds the text, and makes the OK button dismiss the dialog.
 */
package student.user.v2.sign

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import lib.student.base.dialog.BaseDialogFragment

import student.user.R

class SignSuccessDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.su_dialog_sign_success
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun initData() {
    }

    override fun initView() {
        // Missing arguments or keys fall back to a one-day streak and zero coins.
        val signDay= arguments?.getInt("signDay",1) ?: 1
        val coin = arguments?.getInt("coin",0) ?: 0
        requireView().findViewById<TextView>(R.id.txt_get_coin_tips).text= SpannableStringBuilder("恭喜签到成功\n已连续签到")
                .append(SpannableString("$signDay").apply {
                    // The span covers only the number's own characters, e.g. signDay 12 colours
                    // the range 0 to 2, and append keeps the span when joining the builder.
                    setSpan(ForegroundColorSpan(Color.parseColor("#FFA70E")),0,"$signDay".length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }).append("天\n今日获得")
                .append(SpannableString("$coin").apply {
                    setSpan(ForegroundColorSpan(Color.parseColor("#FFA70E")),0,"$coin".length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }).append("个趣学币")
        requireView().findViewById<Button>(R.id.btn_ok).apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                }
            })
        }
    }

    companion object{
        fun show(fragmentManager:FragmentManager,signDay:Int,coin:Int) : Unit{
            (fragmentManager.findFragmentByTag("sign_success") as SignSuccessDialog? ?: SignSuccessDialog()).apply {
                arguments = Bundle().apply {
                    putInt("signDay",signDay)
                    putInt("coin",coin)
                }
                // Reusing the fragment found by tag, and showing it only when it is not already
                // added, keeps repeated calls from stacking a second dialog.
                if(!isAdded){
                    show(fragmentManager,"sign_success")
                }
            }
        }
    }
}
