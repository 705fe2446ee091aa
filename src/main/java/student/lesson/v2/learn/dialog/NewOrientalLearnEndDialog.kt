/*
 * Shows a full-screen result dialog built from a score, an elapsed time, a coin count and a
 * last-module flag, and sends the user's choice to an OnEndChoiceListener. The companion show
 * stores those values as arguments on a new instance, makes it non-cancelable and attaches the
 * listener. onViewCreated reads the values back into the texts and into the isLastModule flag,
 * which onClick uses to choose between share and next. The elapsed time is formatted by
 * getTimeConsuming.
 */
package student.lesson.v2.learn.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import student.lesson.R
import student.lesson.v2.learn.listener.OnEndChoiceListener

/**
 * Description: 学习完成弹窗(继续学习按钮或立即分享按钮)
 */
class NewOrientalLearnEndDialog : DialogFragment(), View.OnClickListener {
    private var listener: OnEndChoiceListener? = null
    private var isLastModule: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen no-title theme makes the dialog fill the screen rather than float as a
        // small window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sl_dialog_finish_homework_new_oriental, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            val score = it.getInt("score")
            val quxueCoin = it.getInt("quxueCoin")
            val time = it.getLong("time")
            isLastModule = it.getBoolean("isLastModule")

            view.findViewById<Button>(R.id.btn_share).text =
                if (isLastModule) "立即分享" else "继续学习"
            view.findViewById<TextView>(R.id.txt_result_tips).text =
                if (score < 70) "同学，继续加油哦！" else "同学，你真棒！"
            view.findViewById<TextView>(R.id.txt_quxue_coin_tips).text =
                "本次学习收获$quxueCoin 颗趣学币"
            view.findViewById<TextView>(R.id.txt_beyond_percent).text =
                when (score) {
                    in 0..10 -> "10%"
                    100 -> "99%"
                    else -> "$score%"
                }
            view.findViewById<TextView>(R.id.txt_time).text =
                getTimeConsuming(time)

            view.findViewById<Button>(R.id.btn_share).setOnClickListener(this)
            view.findViewById<Button>(R.id.btn_again).setOnClickListener(this)
            view.findViewById<ImageButton>(R.id.btn_close).setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_share -> {
                // Unlike the other branches, sharing leaves the dialog open; here the listener is
                // called before dismiss.
                if (isLastModule) {
                    listener?.onShare()
                } else {
                    listener?.onNext()
                    dismiss()
                }
            }
            R.id.btn_again -> {
                listener?.onAgain()
                dismiss()
            }
            R.id.btn_close -> {
                activity?.finish()
            }
        }
    }

    fun setOnEndChoiceListener(listener: OnEndChoiceListener) {
        this.listener = listener
    }

    /**
     * Treats time as seconds and always builds the minutes and seconds, adding hours only when
     * they are nonzero. For example, 3725 gives hour 1, minute 2 and second 5, so "1 : 02 : 05";
     * 125 gives "02 : 05"; 45 gives "0 : 45".
     */
    private fun getTimeConsuming(time: Long): String {
        val value = time
        // Taking the remainder of a day first drops whole days, so hour stays between 0 and 23.
        val day = value % (24 * 3600)
        val hour = day / 3600
        val minute = value % 3600 / 60
        val second = value % 60
        val sb = StringBuilder()
        if (hour > 0)
            sb.append(hour).append(" : ")
        if (minute > 0) {
            if (minute < 10)
                sb.append("0")
            sb.append(minute).append(" : ")
        } else
            sb.append("0 : ")
        if (second > 0) {
            if (second < 10)
                sb.append("0")
            sb.append(second)
        } else
            sb.append("00")
        return sb.toString()
    }

    companion object {
        /**
         * Arguments are written only for a new instance; an instance found by its tag keeps its
         * earlier values and only gets the new listener.
         */
        fun show(fragmentManager: FragmentManager, score: Int, time: Long, quxueCoin: Int, isLastModule: Boolean, listener: OnEndChoiceListener) {
            var dialog =
                fragmentManager.findFragmentByTag("xdf_learn_end") as NewOrientalLearnEndDialog?
            if (dialog == null) {
                dialog = NewOrientalLearnEndDialog()
                dialog.arguments = Bundle().apply {
                    putInt("score", score)
                    putInt("quxueCoin", quxueCoin)
                    putLong("time", time)
                    putBoolean("isLastModule", isLastModule)
                }
            }
            dialog.isCancelable = false
            dialog.setOnEndChoiceListener(listener)
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "xdf_learn_end")
            }
        }
    }
}
