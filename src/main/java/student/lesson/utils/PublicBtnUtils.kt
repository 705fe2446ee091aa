/*
 * Grades a tap on one of several answer buttons against a numeric answer and drives all of the
 * visual and audio feedback for that choice. On a match, the tapped button gets the right-answer
 * look. It also shows a short popup above that button and plays a result sound. The other buttons
 * then flip and end up cleared. On a miss, the tapped button gets the wrong-answer look and the
 * button for the correct option is highlighted instead. Both entry points share showPopupGload,
 * makeDropDownMeasureSpec and rotateAnimation. Both also need btnList in the same order as
 * data.options, so that index i means option i and button i.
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
import student.lesson.beans.Part2Bean
import student.lesson.beans.PublicWorkBean

object PublicBtnUtils {

    /**
     * Preconditions: data.options must be non-null, and data.answer must parse as a decimal
     * integer, or Integer.parseInt throws NumberFormatException. Returns true only when the tapped
     * option matches. A null context also returns false, but it leaves every button untouched,
     * while a miss restyles them.
     */
    fun chooseItemForIndex(
        context: Context?, index: Int, data: PublicWorkBean,
        btnList: MutableList<Button>
    ): Boolean {
        if (context == null){
            return false
        }
        val choiceList = data.options!!
        val answer = data.answer

        // The option's wordId is compared with the parsed answer. Example: wordId 7 and answer "7"
        // give 7 == 7, so this branch runs.
        if (choiceList[index].wordId == Integer.parseInt(answer)) {
            btnList[index].setBackgroundResource(R.drawable.sl_circular_00_06_18)
            btnList[index].setCompoundDrawablesWithIntrinsicBounds(null,null,
                ContextCompat.getDrawable(context, R.drawable.img_right_3),null)
            btnList[index].setTextColor(ContextCompat.getColor(context, R.color.SLBackground00))
            showPopupGload(context,btnList[index])
            LearnChooseTool.getInstance()
                .playResultVoice(context, true)
            // Every button is disabled, so the question cannot be answered twice. Every button
            // except the tapped one, which keeps its right-answer styling, plays the flip
            // animation and ends blank.
            for (i in btnList.indices) {
                btnList[i].isEnabled = false
                if (!btnList[i].equals(btnList[index])) {
                    rotateAnimation(context,btnList[i])
                }
            }
            return true
        } else {
            btnList[index].setBackgroundResource(R.drawable.sl_circular_00_06_19)
            btnList[index].setCompoundDrawablesWithIntrinsicBounds(null,null,
                ContextCompat.getDrawable(context, R.drawable.img_wrong_3),null)
            btnList[index].setTextColor(ContextCompat.getColor(context, R.color.SLBackground00))
            LearnChooseTool.getInstance()
                .playResultVoice(context, false)
            // Trace with wordIds [12, 7, 30], answer "7" and a tap on index 0. Button 0 keeps its
            // wrong styling. Button 1 matches and turns green-styled with img_right_3. Button 2
            // has 30 ≠ 12, so it flips and clears. The method returns false. Only the first
            // options.size buttons are visited here.
            for (i in choiceList.indices) {
                btnList[i].isEnabled = false
                if (choiceList[i].wordId == Integer.parseInt(answer)) {
                    btnList[i].setBackgroundResource(R.drawable.sl_circular_00_06_18)
                    btnList[i].setTextColor(
                        ContextCompat.getColor(
                            context, R.color.SLBackground00
                        )
                    )
                    btnList[i].setCompoundDrawablesWithIntrinsicBounds(null,null,
                        ContextCompat.getDrawable(context, R.drawable.img_right_3),null)
                } else {
                    // The tapped button is skipped so its wrong styling stays visible next to the
                    // highlighted answer. Any other option with the same wordId as the tapped one
                    // is skipped too.
                    if (!Integer.valueOf(choiceList[i].wordId)
                            .equals(choiceList[index].wordId)
                    ) {
                        rotateAnimation(context,btnList[i])
                    }
                }
            }
        }
        return false
    }

    /**
     * Same grading and feedback as chooseItemForIndex, with the same preconditions, but reads
     * options and answer from a Part2Bean.
     */
    fun chooseItemForIndex2(
        context: Context?, index: Int, data: Part2Bean,
        btnList: MutableList<Button>
    ): Boolean {
        if (context == null){
            return false
        }
        val choiceList = data.options!!
        val answer = data.answer

        if ((choiceList.get(index).wordId) == Integer.parseInt(answer)) {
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
            for (i in choiceList.indices) {
                btnList.get(i).isEnabled = false
                if (choiceList.get(i).wordId == Integer.parseInt(answer)) {
                    btnList.get(i).setBackgroundResource(R.drawable.sl_circular_00_06_18)
                    btnList.get(i).setTextColor(
                        ContextCompat.getColor(
                            context, R.color.SLBackground00
                        )
                    )
                    btnList.get(i).setCompoundDrawablesWithIntrinsicBounds(null,null,
                        ContextCompat.getDrawable(context, R.drawable.img_right_3),null)
                } else {
                    if (!Integer.valueOf(choiceList.get(i).wordId)
                            .equals(choiceList.get(index).wordId)
                    ) {
                        rotateAnimation(context,btnList.get(i))
                    }
                }
            }
        }
        return false
    }

    /**
     * Shows the popup built by PopupWinUtils centred over the button and removes it again after
     * 800 ms, the same length as rotateAnimation.
     */
    fun showPopupGload(context: Context,btn: View){
        var btnPopup: PopupWindow?= PopupWinUtils.PopupWindowUtils(context)
        // The content view has not been laid out yet, so it is measured here; without this,
        // measuredWidth and measuredHeight would still be 0 and the offsets below would be wrong.
        btnPopup!!.contentView.measure(makeDropDownMeasureSpec(btnPopup.width), makeDropDownMeasureSpec(btnPopup.height));
        // Half the width difference centres the popup horizontally. Example: a 200 px popup over a
        // 120 px button gives |200-120|/2 = 40.
        val xOffset = abs(btnPopup.contentView.measuredWidth-btn.width)/2
        // showAsDropDown places the popup below the anchor, so shifting it up by its own height
        // plus the button's height puts it above the button. Example: 100 + 80 gives -180, and
        // -120 is passed after the +60.
        val yOffset = -(btnPopup.contentView.measuredHeight+btn.height)
        PopupWindowCompat.showAsDropDown(btnPopup, btn, xOffset, yOffset+60, Gravity.START);

        // Handler() uses the calling thread's Looper, so this must be called on a thread that has
        // one, such as the main thread. The isShowing check skips a popup that was already
        // dismissed.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (btnPopup != null && btnPopup!!.isShowing) {
                    btnPopup!!.dismiss()
                }
            }
        }, 800)
    }

    /**
     * Turns a PopupWindow width or height into a MeasureSpec. WRAP_CONTENT becomes UNSPECIFIED so
     * the content picks its own size; any other value becomes EXACTLY with that size. For example,
     * 300 gives EXACTLY 300.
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
     * Flips the button once around the X axis while fading it out and back in. Both animations run
     * together for 800 ms.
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
            // When the animation ends, the button gets a neutral background and loses its text, so
            // the options that were not picked end up blank.
            override fun onAnimationEnd(animation: Animator) {
                btn.setBackground(ContextCompat.getDrawable(context, R.drawable.sl_circular_00_02_20))
                btn.setText("")
            }
        })
    }

}
