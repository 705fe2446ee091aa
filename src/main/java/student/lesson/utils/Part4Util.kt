/*
 * Shows the result of a tap on one answer in a multiple-choice question, using parallel lists of
 * option rows, option texts and status icons that all share the same index. Each choose method
 * first disables every row, then compares the chosen option's id with the answer after converting
 * both with toInt. On a miss it marks the chosen row wrong, reveals the right row, animates the
 * rest and returns false. On a hit it animates the other rows, marks the chosen row right and
 * returns true. The reset methods restore the default look and re-enable the rows before the lists
 * are used for the next question.
 */
package student.lesson.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import student.lesson.R
import student.lesson.beans.Part2Bean
import student.lesson.beans.Part2Options
import student.lesson.beans.WorksBean
import student.lesson.beans.optionsBean

object Part4Util {
    /**
     * Takes a plain Context and no image list. index must be valid in all three lists and in
     * options. options, each id and answer must be non-null and convertible with toInt, or an
     * exception is thrown.
     */
    fun chooseItemForIndex2(
        context: Context?,
        index: Int,
        data: Part2Bean,
        rlChooseList: List<RelativeLayout>,
        tvTextList: List<TextView>,
        ivStatusList: List<ImageView>
    ): Boolean {
        // Every row is disabled first. Only the row holding the right answer is enabled again
        // below, so the other rows stay disabled until a reset method runs.
        rlChooseList.forEach {
            it.isEnabled = false
        }
        val options = data.options
        ivStatusList[index].visibility = View.VISIBLE
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
        rlChooseList[index].setBackgroundColor(R.color.SLBackground11)
        // Example: option ids 1, 2 and 3 with answer 2. Tapping index 0 compares 1 with 2 and
        // takes the wrong branch, while tapping index 1 skips it and reaches the correct-answer
        // path.
        if (options!![index].id!!.toInt() != data.answer!!.toInt()) {
            ivStatusList[index].setImageResource(R.drawable.img_wrong)
            tvTextList[index].setTextColor(context?.resources?.getColor(R.color.SLText07) ?: 0)
            rlChooseList[index].setBackgroundColor(context?.resources?.getColor(R.color.SLBackground19) ?: 0)
            rlChooseList[index].setBackgroundResource(R.drawable.sl_select_part4_3_gb)
            rlChooseList[index].isEnabled = false
            // context!! throws if context is null. After this line context is smart-cast to
            // non-null, which is why the loop reads context.resources without a null check.
            LearnChooseTool.instance.playResultVoice(context!!, false)
            // Searches for the option whose id equals the answer and marks that row right, so the
            // user sees both the wrong choice and the correct one.
            options.indices.forEach { position ->
                if (options[position].id!!.toInt() == data.answer!!.toInt()) {
                    ivStatusList[position].setImageResource(R.drawable.img_right)
                    ivStatusList[position].visibility = View.VISIBLE
                    rlChooseList[position].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                    rlChooseList[position].isEnabled = true
                    tvTextList[position].setTextColor(context.resources.getColor(R.color.SLText07))
                    // Only rows that are neither the tapped row nor the correct row are animated.
                    // Example: with four rows, tapping 0 when row 2 is right animates rows 1 and
                    // 3.
                    rlChooseList.indices.forEach {
                        if (it != position && it != index) {
                            AnimActivity.rotateAnim1(rlChooseList[it], ivStatusList[it], tvTextList[it], context)
                        }
                    }
                    // forEach is inline, so this return leaves the whole function after the first
                    // match rather than just the lambda.
                    return false
                }
            }
            // Reached only when no option id matches the answer. The wrong row stays marked and no
            // row is revealed as correct.
            return false
        }
        // Correct path: every row except the tapped one gets the rotation animation.
        rlChooseList.indices.forEach {
            if (it != index) {
                AnimActivity.rotateAnim1(rlChooseList[it], ivStatusList[it], tvTextList[it], context)
            }
        }
        ivStatusList[index].setImageResource(R.drawable.img_right)
        tvTextList[index].setTextColor(context?.resources?.getColor(R.color.SLText07) ?: 0)
        rlChooseList[index].setBackgroundColor(context?.resources?.getColor(R.color.SLBackground17) ?: 0)
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
        rlChooseList[index].isEnabled = true
        // As in the wrong path, a null context throws here. The earlier color calls fall back to
        // color 0 instead.
        LearnChooseTool.instance.playResultVoice(context!!, true)
        return true
    }

    /**
     * Loops over the indices of optionList, not of the view lists, so those lists need at least
     * that many entries. Rows beyond the option count are left untouched.
     */
    fun resetChooseButton(
        context: Context?,
        optionList: ArrayList<Part2Options>,
        rlChooseList: List<RelativeLayout>,
        tvTextList: List<TextView>,
        ivStatusList: List<ImageView>
    ) {
        optionList.indices.forEach {
            // Stops any animation still attached to the row from the previous answer before it is
            // restyled.
            rlChooseList[it].clearAnimation()
            ivStatusList[it].visibility = View.INVISIBLE
            rlChooseList[it].setBackgroundResource(R.drawable.sl_circular_00_02_18)
            rlChooseList[it].isEnabled = true
            tvTextList[it].setTextColor(context?.resources?.getColor(R.color.SLText09) ?: 0)
        }
    }

    /**
     * Same reset for optionsBean options, but it does not clear animations on the rows.
     */
    fun resetChooseButton1(
        context: Context?,
        optionList: ArrayList<optionsBean>,
        rlChooseList: List<RelativeLayout>,
        tvTextList: List<TextView>,
        ivStatusList: List<ImageView>
    ) {
        optionList.indices.forEach {
            ivStatusList[it].visibility = View.INVISIBLE
            rlChooseList[it].setBackgroundResource(R.drawable.sl_circular_00_02_18)
            rlChooseList[it].isEnabled = true
            tvTextList[it].setTextColor(context?.resources?.getColor(R.color.SLText09) ?: 0)
        }
    }

    /**
     * Turns every "@" into a line break, and turns null into an empty string. Example: "a@b"
     * becomes "a", newline, "b".
     */
    fun lineFeedText(str: String?): String {
        return str?.replace("@", "\n") ?: ""
    }


    /**
     * Activity variant with an extra image list. Unlike chooseItemForIndex2, the wrong path plays
     * its sound after the search loop. The correct path uses rotateAnim2 and briefly shows the
     * tapped row's image.
     */
    fun chooseItemForIndex(
        context: Activity?,
        index: Int,
        data: Part2Bean,
        rlChooseList: List<RelativeLayout>,
        tvTextList: List<TextView>,
        ivStatusList: List<ImageView>,
        ivImgList: List<ImageView>
    ): Boolean {
        rlChooseList.forEach {
            it.isEnabled = false
        }
        val options = data.options
        ivStatusList[index].visibility = View.VISIBLE
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
        rlChooseList[index].setBackgroundColor(R.color.SLBackground11)
        if (options!![index].id!!.toInt() != data.answer!!.toInt()) {
            ivStatusList[index].setImageResource(R.drawable.img_wrong)
            context?.let { tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07)) }
            context?.let { rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground19)) }
            rlChooseList[index].setBackgroundResource(R.drawable.sl_select_part4_3_gb)
            rlChooseList[index].isEnabled = false
            // break ends the search at the first matching option. The sound and return false below
            // then run whether or not a match was found.
            for (position in options.indices) {
                if (options[position].id!!.toInt() == data.answer!!.toInt()) {
                    ivStatusList[position].setImageResource(R.drawable.img_right)
                    ivStatusList[position].visibility = View.VISIBLE
                    rlChooseList[position].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                    rlChooseList[position].isEnabled = true
                    context?.let {
                        tvTextList[position].setTextColor(it.resources.getColor(R.color.SLText07))
                    }
                    rlChooseList.indices.forEach {
                        if (it != position && it != index) {
                            AnimActivity.rotateAnim1(rlChooseList[it], ivStatusList[it], tvTextList[it], context)
                        }
                    }
                    break
                }
            }
            LearnChooseTool.instance.playResultVoice(context!!, false)
            return false
        }

        rlChooseList.indices.forEach {
            if (it != index) {
                // Each other row's animation is given the tapped row's image view, not its own.
                AnimActivity.rotateAnim2(rlChooseList[it], ivStatusList[it], tvTextList[it], ivImgList[index], context)
            }
        }

        ivImgList[index].visibility = View.VISIBLE
        // The image is shown now and hidden 500 ms later through a task posted on the tapped row's
        // view.
        rlChooseList[index].postDelayed({
            ivImgList[index].visibility = View.INVISIBLE
        }, 500)
        ivStatusList[index].setImageResource(R.drawable.img_right)
        context?.let {
            tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07))
        }
        context?.let {
            rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground17))
        }
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
        rlChooseList[index].isEnabled = true
        LearnChooseTool.instance.playResultVoice(context!!, true)
        return true
    }

    /**
     * Same flow as the Part2Bean variant, but options and answer come from data.subjectInfo. On a
     * miss the sound plays before the search, and the function returns from inside the loop as in
     * chooseItemForIndex2.
     */
    fun chooseItemForIndex1(
        context: Activity?,
        index: Int,
        data: WorksBean,
        rlChooseList: List<RelativeLayout>,
        tvTextList: List<TextView>,
        ivStatusList: List<ImageView>,
        ivImgList: List<ImageView>
    ): Boolean {
        rlChooseList.forEach {
            it.isEnabled = false
        }
        val options = data.subjectInfo.options
        ivStatusList[index].visibility = View.VISIBLE
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
        rlChooseList[index].setBackgroundColor(R.color.SLBackground11)
        if (options!![index].id!!.toInt() != data.subjectInfo.answer!!.toInt()) {
            ivStatusList[index].setImageResource(R.drawable.img_wrong)
            context?.let {
                tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07))
            }
            context?.let {
                rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground19))
            }
            rlChooseList[index].setBackgroundResource(R.drawable.sl_select_part4_3_gb)
            rlChooseList[index].isEnabled = false
            LearnChooseTool.instance.playResultVoice(context!!, false)
            options.indices.forEach { position ->
                if (options[position].id!!.toInt() == data.subjectInfo.answer!!.toInt()) {
                    ivStatusList[position].setImageResource(R.drawable.img_right)
                    ivStatusList[position].visibility = View.VISIBLE
                    rlChooseList[position].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                    rlChooseList[position].isEnabled = true
                    tvTextList[position].setTextColor(context.resources.getColor(R.color.SLText07))
                    rlChooseList.indices.forEach {
                        if (it != position && it != index) {
                            AnimActivity.rotateAnim1(rlChooseList[it], ivStatusList[it], tvTextList[it], context)
                        }
                    }
                    return false
                }
            }
            return false
        }

        rlChooseList.indices.forEach {
            if (it != index) {
                AnimActivity.rotateAnim2(rlChooseList[it], ivStatusList[it], tvTextList[it], ivImgList[index], context)
            }
        }
        ivImgList[index].visibility = View.VISIBLE
        rlChooseList[index].postDelayed({
            ivImgList[index].visibility = View.INVISIBLE
        }, 500)
        ivStatusList[index].setImageResource(R.drawable.img_right)
        context?.let {
            tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07))
        }
        context?.let {
            rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground17))
        }
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
        rlChooseList[index].isEnabled = true
        LearnChooseTool.instance.playResultVoice(context!!, true)
        return true
    }

    /**
     * Overload that reads only data[0]. An empty list throws IndexOutOfBoundsException, and any
     * later elements are ignored.
     */
    fun chooseItemForIndex(
        context: Activity?,
        index: Int,
        data: ArrayList<Part2Bean>,
        rlChooseList: List<RelativeLayout>,
        tvTextList: List<TextView>,
        ivStatusList: List<ImageView>,
        ivImgList: List<ImageView>
    ): Boolean {
        rlChooseList.forEach {
            it.isEnabled = false
        }
        val options = data[0].options
        ivStatusList[index].visibility = View.VISIBLE
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
        rlChooseList[index].setBackgroundColor(R.color.SLBackground11)
        if (options!![index].id!!.toInt() != data[0].answer!!.toInt()) {
            ivStatusList[index].setImageResource(R.drawable.img_wrong)
            context?.let {
                tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07))
            }
            context?.let {
                rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground19))
            }

            rlChooseList[index].setBackgroundResource(R.drawable.sl_select_part4_3_gb)
            rlChooseList[index].isEnabled = false
            for (position in options.indices) {
                if (options[position].id!!.toInt() == data[0].answer!!.toInt()) {
                    ivStatusList[position].setImageResource(R.drawable.img_right)
                    ivStatusList[position].visibility = View.VISIBLE
                    rlChooseList[position].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                    rlChooseList[position].isEnabled = true
                    context?.let {
                        tvTextList[position].setTextColor(it.resources.getColor(R.color.SLText07))
                    }
                    rlChooseList.indices.forEach {
                        if (it != position && it != index) {
                            AnimActivity.rotateAnim1(rlChooseList[it], ivStatusList[it], tvTextList[it], context)
                        }
                    }
                    break
                }
            }
            LearnChooseTool.instance.playResultVoice(context!!, false)
            return false
        }

        rlChooseList.indices.forEach {
            if (it != index) {
                AnimActivity.rotateAnim2(rlChooseList[it], ivStatusList[it], tvTextList[it], ivImgList[index], context)
            }
        }

        ivImgList[index].visibility = View.VISIBLE
        rlChooseList[index].postDelayed({
            ivImgList[index].visibility = View.INVISIBLE
        }, 500)
        ivStatusList[index].setImageResource(R.drawable.img_right)
        context?.let {
            tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07))
        }
        context?.let {
            rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground17))
        }
        rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
        rlChooseList[index].isEnabled = true
        LearnChooseTool.instance.playResultVoice(context!!, true)
        return true
    }

}
