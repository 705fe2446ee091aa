/*
 * Grades taps on test answer buttons whose options carry string ids that are parsed to integers
 * and compared with a numeric answer. chooseItemForIndex gives the full feedback, like the
 * PublicBtnUtils version. It styles the right or wrong button, shows a popup and plays a sound,
 * disables the buttons and flips the others to blank. chooseItemForIndex2 only marks the current
 * selection and reports whether it is correct. It leaves every button enabled, so calling it again
 * with another index moves the selection. Both rely on btnList being in the same order as
 * data.options.
 */
package student.lesson.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat
import kotlin.math.abs
import student.lesson.R
import student.lesson.beans.TestBean

object TestBtnUtils {

    /**
     * Preconditions: data.options must be non-null, and both the option ids and data.answer must
     * parse as decimal integers, or Integer.parseInt throws NumberFormatException. Returns true
     * only on a match; a null context returns false without touching any button.
     */
    fun chooseItemForIndex(
        context: Context?, index: Int, data: TestBean,
        btnList: MutableList<Button>
    ): Boolean {
        if (context == null){
            return false
        }
        val choiceList = data.options!!
        val answer = data.answer

        // The ids are compared as numbers, so an id of "03" matches an answer of "3".
        if (Integer.parseInt(choiceList.get(index).id) == Integer.parseInt(answer)) {
            btnList.get(index).setBackgroundResource(R.drawable.sl_circular_00_06_18)
            btnList.get(index).setCompoundDrawablesWithIntrinsicBounds(null,null,
                ContextCompat.getDrawable(context, R.drawable.img_right_3),null)
            btnList.get(index).setTextColor(ContextCompat.getColor(context, R.color.SLBackground00))
            showPopupGload(context,btnList.get(index))
            LearnChooseTool.getInstance()
                .playResultVoice(context, true)
            for (i in btnList.indices) {
                btnList.get(i).isEnabled = false
                if (!btnList.get(i).equals(btnList.get(index))) {
                    rotateAnimation(context,btnList.get(i))
                }
            }
            return true
        } else {
            btnList.get(index).setBackgroundResource(R.drawable.sl_circular_00_06_19)
            btnList.get(index).setCompoundDrawablesWithIntrinsicBounds(null,null,
                ContextCompat.getDrawable(context, R.drawable.img_wrong_3),null)
            btnList.get(index).setTextColor(ContextCompat.getColor(context, R.color.SLBackground00))
            LearnChooseTool.getInstance()
                .playResultVoice(context, false)
            // Only the first options.size buttons are disabled and restyled. The correct option's
            // button gets the right-answer look, and the others flip and clear, except as noted
            // below.
            for (i in choiceList.indices) {
                btnList.get(i).isEnabled = false
                if (Integer.parseInt(choiceList.get(i).id) == Integer.parseInt(answer)) {
                    btnList.get(i).setBackgroundResource(R.drawable.sl_circular_00_06_18)
                    btnList.get(i).setTextColor(
                        ContextCompat.getColor(
                            context, R.color.SLBackground00
                        )
                    )
                    btnList.get(i).setCompoundDrawablesWithIntrinsicBounds(null,null,
                        ContextCompat.getDrawable(context, R.drawable.img_right_3),null)
                } else {
                    // Here the ids are compared as strings, not parsed. The tapped button, and any
                    // option with the identical id text, keeps its wrong styling.
                    if (!choiceList.get(i).id.equals(choiceList.get(index).id)) {
                        rotateAnimation(context,btnList.get(i))
                    }
                }
            }
        }
        return false
    }

    /**
     * Marks the tapped button as selected and resets every other button to the unselected
     * background with black text. Nothing is disabled and no sound, popup or animation runs.
     * Returns whether the tapped option's parsed id equals the parsed answer. A null context
     * returns false with no restyling.
     */
    fun chooseItemForIndex2(
        context: Context?, index: Int, data: TestBean,
        btnList: MutableList<Button>
    ): Boolean {
        if (context == null) {
            return false
        }
        val choiceList = data.options!!
        val answer = data.answer

        btnList.get(index).setBackgroundResource(R.drawable.sl_circular_00_18)
        btnList.get(index).setTextColor(ContextCompat.getColor(context, R.color.SLBackground00))
        for (i in btnList.indices) {
            if (!btnList.get(i).equals(btnList.get(index))) {
                btnList.get(i).setBackgroundResource(R.drawable.sl_circular_00_02_18)
                btnList.get(i).setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }

        // Example: id "5" and answer "5" return true; id "2" returns false. Either way, the
        // selection styling above has already been applied.
        return (Integer.parseInt(choiceList.get(index).id) == Integer.parseInt(answer))
    }

    /**
     * Same as PublicBtnUtils.showPopupGload: it measures the popup, centres it above the button
     * with the extra 60 px shift, and dismisses it after 800 ms on the calling thread's Looper.
     */
    fun showPopupGload(context: Context,btn: View){
        var btnPopup: PopupWindow?= PopupWinUtils.PopupWindowUtils(context)
        btnPopup!!.contentView.measure(makeDropDownMeasureSpec(btnPopup.width), makeDropDownMeasureSpec(btnPopup.height));
        val xOffset = abs(btnPopup.contentView.measuredWidth-btn.width)/2
        val yOffset = -(btnPopup.contentView.measuredHeight+btn.height)
        PopupWindowCompat.showAsDropDown(btnPopup, btn, xOffset, yOffset+60, Gravity.START);

        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (btnPopup != null && btnPopup!!.isShowing) {
                    btnPopup!!.dismiss()
                }
            }
        }, 800)
    }

    /**
     * WRAP_CONTENT maps to UNSPECIFIED and any other value maps to EXACTLY at that size, so the
     * popup content can be measured before it is shown.
     */
    fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        val mode = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    /**
     * Flips and fades the button over 800 ms. When the animation ends, the button gets a neutral
     * background and empty text, which is how the unchosen options are cleared.
     */
    fun rotateAnimation(
        context: Context, btn: Button
    ) {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(btn, "rotationX", 0.0f, 360.0f)
        val animator1 = ObjectAnimator.ofFloat(btn, "alpha", 1f, 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animator, animator1)
        animatorSet.setDuration(800)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                btn.setBackground(ContextCompat.getDrawable(context, R.drawable.sl_circular_00_02_20))
                btn.setText("")
            }
        })
    }

}
