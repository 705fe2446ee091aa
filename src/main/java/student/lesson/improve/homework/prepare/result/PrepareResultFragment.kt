/*
 * Shows the result of one prepare-practice part: a star image, English and Chinese reward lines, a
 * coin count, and buttons that hand control back to PreparePracticeActivity or close it.
 * newInstance packs the values into the arguments Bundle, and onViewCreated reads them back using
 * the same string keys. A key renamed on only one side silently falls back to its default. The
 * context from onAttach is kept for the GIF loader and cleared in onDetach.
 */
package student.lesson.improve.homework.prepare.result

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import lib.common.imageloader.ImageLoader

import student.lesson.R
import student.lesson.improve.homework.prepare.practice.PreparePracticeActivity

class PrepareResultFragment: Fragment() {

    private var mContext: Context? = null


    companion object {
        /**
         * isLastPart defaults to false, so only the final part needs to pass it to relabel the
         * continue button.
         */
        fun newInstance(starNum: Int, quxueCoin: Int, rewardChinese: String?, rewardEnglish: String?, isLastPart: Boolean = false): PrepareResultFragment {
            val prepareResultFragment = PrepareResultFragment()
            val bundle = Bundle()
            bundle.putString("rewardEnglish", rewardEnglish)
            bundle.putString("rewardChinese", rewardChinese)
            bundle.putInt("starNum", starNum)
            bundle.putInt("quxueCoin", quxueCoin)
            bundle.putBoolean("isLastPart", isLastPart)
            prepareResultFragment.arguments = bundle
            return prepareResultFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sl_homework_prepare_finish_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments give 0 stars and 0 coins. That takes the static star-0 image path and
        // hides the continue button.
        val starNum = arguments?.getInt("starNum") ?: 0
        val quxueCoin = arguments?.getInt("quxueCoin") ?: 0
        val rewardChinese = arguments?.getString("rewardChinese")
        val rewardEnglish = arguments?.getString("rewardEnglish")
        val isLastPart = arguments?.getBoolean("isLastPart") ?: false
        // For the last part, the continue button's layout label is replaced with a finish label.
        if (isLastPart) {
            view.findViewById<Button>(R.id.btn_go_on).text = "完成"
        }

        // Zero stars shows a static image and 1 to 3 stars load an animated GIF. Any other count
        // maps to resource id 0 before the loadGif call.
        if (starNum == 0) {
            view.findViewById<ImageView>(R.id.img_star).setImageResource(R.mipmap.sl_homework_prepare_finish_star0)
        } else {
            val gifResId = when(starNum) {
                1 -> R.mipmap.sl_homework_prepare_finish_star1
                2 -> R.mipmap.sl_homework_prepare_finish_star2
                3 -> R.mipmap.sl_homework_prepare_finish_star3
                else -> 0
            }
            ImageLoader.loadGif(mContext, view.findViewById<ImageView>(R.id.img_star), gifResId, 1, true)
        }


        view.findViewById<TextView>(R.id.txt_tips_one).text = rewardEnglish
        view.findViewById<TextView>(R.id.txt_tips_two).text = rewardChinese
        view.findViewById<TextView>(R.id.txt_quxue_coin_tips).text = "本次学习收获${quxueCoin} 颗趣学币"
        // as? yields null when the host is a different activity, so the button then does nothing.
        view.findViewById<Button>(R.id.btn_again).setOnClickListener {
            (activity as? PreparePracticeActivity)?.again()
        }
        // With zero stars only retry and close stay visible, so the learner must earn a star to
        // continue.
        if (starNum == 0) {
            view.findViewById<Button>(R.id.btn_go_on).visibility = View.GONE
        }
        view.findViewById<Button>(R.id.btn_go_on).setOnClickListener {
            (activity as? PreparePracticeActivity)?.goOn()
        }
        view.findViewById<ImageButton>(R.id.btn_close).setOnClickListener {
            activity?.apply {
                // RESULT_OK is set before finish so the activity's caller receives it.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }
}
