/*
 * Shows a score result dialog that picks an image and a voice clip from a score and a display
 * model, then closes itself 1500 ms later. The companion factories reuse a fragment already
 * registered under the tag "score_dialog", or create one that carries the score and model in its
 * arguments. onViewCreated reads those arguments and branches first on the model, then on the
 * score band or on a star count. It then plays the clip through the shared player and posts the
 * delayed dismissal. onDestroyView releases that player, and onDismiss forwards to the listener
 * given through setOnDismissListener.
 */
package student.lesson.improve.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import kotlinx.android.synthetic.main.sl_dialog_lanvatia_result_star.*

import student.lesson.R

/**
微测评 1.5s后消失
 */
class ScoreDialog : DialogFragment() {

    companion object {
        /**
         * Selects the star-image branch, where the image follows a star count derived from the
         * score rather than the score bands.
         */
        const val MODEL_STAR = 4

        fun show(fragmentManager: FragmentManager, score: Int, model: Int): ScoreDialog {
            // When a fragment is already registered under the tag, it is returned as is, and the
            // score and model passed here are not applied to it.
            var dialog = fragmentManager.findFragmentByTag("score_dialog") as ScoreDialog?
            if (dialog == null) {
                dialog = ScoreDialog()
                val bundle = Bundle()
                bundle.putInt("score", score)
                bundle.putInt("model", model)
                dialog.arguments = bundle
            }
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "score_dialog")
                // Non-cancelable means back presses and outside touches do not close the dialog,
                // which leaves the delayed dismissal in onViewCreated to do it.
                dialog.isCancelable = false
            }
            return dialog
        }

        /**

        1交互弹窗：用户每次测评完成，根据不同的结果弹出不同的弹窗，1.5S后，自动关闭弹框
        try_again：40分及40分以下
        
        good：41到70分之间
        
        wonderful：71分及以上
         */
        const val MODEL_DEFAULT_SCORE = 1
        /**
         * Uses the same three bands as the default model (0 to 40, 41 to 70, above 70), mapped to
         * good, wonderful and amazing images and clips.
         */
        const val MODEL_GOOD_WONDER_AMAZING = 2
        /**
         * Same bands as MODEL_GOOD_WONDER_AMAZING, except that the lowest band shows the try-again
         * image and clip.
         */
        const val MODEL_TRY_AGAIN_WONDER_AMAZING = 3
        /**
         * Unlike show, this adds with commitAllowingStateLoss, so it can run after state is saved
         * but does not set isCancelable.
         */
        fun show1(fragmentManager: FragmentManager, score: Int, model: Int): ScoreDialog {
            var dialog = fragmentManager.findFragmentByTag("score_dialog") as ScoreDialog?
            if (dialog == null) {
                dialog = ScoreDialog()
                val bundle = Bundle()
                bundle.putInt("score", score)
                bundle.putInt("model", model)
                dialog.arguments = bundle
            }
            if (!dialog.isAdded) {
                fragmentManager.beginTransaction().add(dialog, "score_dialog").commitAllowingStateLoss()
            }
            return dialog
        }

        @Retention(AnnotationRetention.SOURCE)
        annotation class Model
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.sl_dialog_lanvatia_result_star,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The elvis operators apply only when arguments is null; if the bundle lacks a key, getInt
        // yields 0, so a missing model lands in the else branch.
        val score = arguments?.getInt("score") ?: 0
        val model = arguments?.getInt("model") ?: MODEL_DEFAULT_SCORE
        // Stays 0 when the model matches no branch, and that 0 is what reaches setImageResource.
        var imgRes = 0
        var readStr: String
        when (model) {
            MODEL_DEFAULT_SCORE -> {
                // For example, score 55 shows the number, takes the 41..70 band, and gets the
                // good-job background, darker text and good_job.mp3. A negative score is outside
                // 0..40, so it shows the number and falls to the well-done branch.
                val isTryAgain = score in 0..40
                //try again
                img_try_again_cry.visibility = if (isTryAgain) View.VISIBLE else View.GONE
                txt_score.visibility = if (isTryAgain) View.GONE else View.VISIBLE
                txt_score.text = score.toString()
                when (score) {
                    in 0..40 -> {
                        imgRes = R.drawable.dialog_bg_come_on
                        readStr = "try_again.mp3"
                    }
                    in 41..70 -> {
                        imgRes = R.drawable.dialog_bg_good_job
                        txt_score.setTextColor(Color.parseColor("#ac5500"))
                        readStr = "good_job.mp3"
                    }
                    else -> {
                        imgRes = R.drawable.dialog_bg_well_done
                        txt_score.setTextColor(Color.parseColor("#8b2b02"))
                        readStr = "well_done.mp3"
                    }
                }
            }
            MODEL_GOOD_WONDER_AMAZING -> {
                when (score) {
                    in 0..40 -> {
                        imgRes = R.drawable.sl_img_score_dialog_good
                        readStr = "good.mp3"
                    }
                    in 41..70 -> {
                        imgRes = R.drawable.sl_img_score_dialog_wonderful
                        readStr = "Wonderful_w.mp3"
                    }
                    else -> {
                        imgRes = R.drawable.sl_img_score_dialog_amazing
                        readStr = "amazing.mp3"
                    }
                }
            }
            MODEL_TRY_AGAIN_WONDER_AMAZING -> {
                when (score) {
                    in 0..40 -> {
                        imgRes = R.drawable.sl_img_score_dialog_try_again
                        readStr = "try_again.mp3"
                    }
                    in 41..70 -> {
                        imgRes = R.drawable.sl_img_score_dialog_wonderful
                        readStr = "Wonderful_w.mp3"
                    }
                    else -> {
                        imgRes = R.drawable.sl_img_score_dialog_amazing
                        readStr = "amazing.mp3"
                    }
                }
            }
            MODEL_STAR -> {
                // Star counts 0 to 3 each map to their own image; any other count falls back to
                // the one-star image with good_job.mp3.
                when (util.NewOrientalUtil.getStarNumByScore(score)) {
                    0 -> {
                        imgRes = R.mipmap.sl_img_lanvatia_result_star0
                        readStr = "try_again.mp3"
                    }
                    1 -> {
                        imgRes = R.mipmap.sl_img_lanvatia_result_star1
                        readStr = "good_job.mp3"
                    }
                    2 -> {
                        imgRes = R.mipmap.sl_img_lanvatia_result_star2
                        readStr = "good_job.mp3"
                    }
                    3 -> {
                        imgRes = R.mipmap.sl_img_lanvatia_result_star3
                        readStr = "well_done.mp3"
                    }
                    else -> {
                        imgRes = R.mipmap.sl_img_lanvatia_result_star1
                        readStr = "good_job.mp3"
                    }
                }
            }
            else -> {
                readStr = "try_again.mp3"
            }
        }
        val player = student.user.utils.VoiceReadPlayerTool.getInstance()
        // If the fragment is no longer attached, it returns before playing, setting the image or
        // scheduling the dismissal.
        val context = context ?: return
        player.playRead(context, readStr)
        img_score_star.setImageResource(imgRes)
        // Closes the dialog 1500 ms after it appears, matching the 1.5s note above the class, also
        // when the app has gone to the background by then.
        img_score_star.postDelayed({
            dismissAllowingStateLoss()
        }, 1500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player comes from getInstance, which suggests a single shared player, so this
        // release also applies to anything else playing through it.
        student.user.utils.VoiceReadPlayerTool.getInstance().release()
    }


    /**
     * Only one listener is kept; each call to setOnDismissListener replaces the previous one.
     */
    private var mOnClickListener: DialogInterface.OnDismissListener? = null
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        this.mOnClickListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal handling, so the listener sees the dialog already
        // dismissing.
        mOnClickListener?.let {
            mOnClickListener?.onDismiss(dialog)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the window background is made transparent here, so only the inflated layout's own
        // drawables show around the content.
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
