/*
 * Turns a tap on one option of a listening choice question into on-screen feedback, and reports
 * whether the tapped option was correct. Each choose function takes view lists that share the
 * question's option indexes (option container, text and status icon). It compares the tapped
 * option's id with the answer as integers, restyles the views, hands the other options to
 * AnimActivity animations and plays a result sound through LearnChooseTool. resetChooseButton
 * returns the same views to a neutral, tappable state, and lineFeedText prepares display text. The
 * caller owns the view lists, and this object keeps no state between calls.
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
import student.lesson.beans.WorksBean
import student.lesson.beans.optionsBean

 object TingliUtil {

     /**
      * Variant for WorksBean questions with no picture overlay; on a correct answer the other
      * options run rotateAnim1. Precondition: index is valid for options and for all three view
      * lists, and those lists line up with options.
      */
     fun chooseItemForIndex2(
         context: Context?,
         index: Int,
         data: WorksBean,
         rlChooseList: List<RelativeLayout>,
         tvTextList: List<TextView>,
         ivStatusList: List<ImageView>
     ): Boolean {
         // Every option is disabled first, so a second tap cannot land while feedback is showing;
         // only the correct option is enabled again further down.
         for (i in rlChooseList){
             i.isEnabled = false
         }
         // Throws if the question carries no options list.
         val options = data.subjectInfo.options!!
         ivStatusList[index].visibility = View.VISIBLE
         rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
         rlChooseList[index].setBackgroundColor(R.color.SLBackground11)


         //选择错误
         if (options[index].id.toInt() != data.subjectInfo.answer.toInt()) {
             //点击位置设置为错误
             ivStatusList[index].setImageResource(R.drawable.img_wrong)
             // This branch runs when the ids differ as integers. Example: ids 1,2,3,4 with answer
             // 3 and index 0 tapped: 1 != 3, so option 0 gets the wrong icon, option 2 is marked
             // right below, options 1 and 3 are animated, and false is returned. With a null
             // context the color falls back to 0.
             tvTextList[index].setTextColor(context?.resources?.getColor(R.color.SLText07) ?: 0)

             rlChooseList[index].setBackgroundColor(context?.resources?.getColor(R.color.SLBackground19)?:0)
             rlChooseList[index].setBackgroundResource(R.drawable.sl_select_part4_3_gb)
             // The wrong option stays disabled, so it cannot be tapped again.
             rlChooseList[index].isEnabled = false
             // The sound plays before the correct option is revealed. Because of the !!, a null
             // context throws here, and for the rest of this branch context is known to be
             // non-null.
             LearnChooseTool.instance.playResultVoice(context!!, false)

             // Looks for the first option whose id matches the answer. If none matches, only the
             // tapped option shows feedback, and the rest stay disabled with no animation.
             for (i in options.indices) {
                 //正确答案位置
                 if (options[i].id.toInt() == data.subjectInfo.answer.toInt()) {
                     ivStatusList[i].setImageResource(R.drawable.img_right)
                     ivStatusList[i].visibility = View.VISIBLE

                     rlChooseList[i].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                     rlChooseList[i].isEnabled = true

                     // No null check is needed, because the !! on the sound call above already
                     // checked context.
                     tvTextList[i].setTextColor(context.resources.getColor(R.color.SLText07))

                     // Every option except the tapped one and the correct one is animated.
                     for (z in rlChooseList.indices) {
                         //除去选择选项和正确选项其他项恢复原状
                         if (z != i && z != index) {
                            AnimActivity.rotateAnim1(rlChooseList[z],ivStatusList[z],tvTextList[z],context)
                         }
                     }
                     // Stops at the first match, so if several ids equal the answer, only the
                     // first is revealed.
                     break
                 }
             }
             return false
         }

         // Correct branch: every other option is animated with rotateAnim1, while the tapped one
         // keeps its place and is styled as right.
         for (i in rlChooseList.indices) {
             if (i != index) {
                 //除了选择的位置 所有位置隐藏
                 AnimActivity.rotateAnim1(rlChooseList[i],ivStatusList[i],tvTextList[i],context)
             }
         }
         ivStatusList[index].setImageResource(R.drawable.img_right)
         tvTextList[index].setTextColor(context?.resources?.getColor(R.color.SLText07) ?: 0)

         rlChooseList[index].setBackgroundColor(context?.resources?.getColor(R.color.SLBackground17)?:0)
         rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
         rlChooseList[index].isEnabled = true
         // A null context throws here, after the views have already been styled.
         LearnChooseTool.instance.playResultVoice(context!!, true)

         return true
     }

     /**
      * Clears any feedback before a question is shown or retried. It loops over the indexes of
      * optionList, so each view list needs at least that many entries; views past that size keep
      * their current look. Icons are made INVISIBLE rather than GONE, so they keep their layout
      * space.
      */
     fun resetChooseButton(
         context: Context?,
         optionList: ArrayList<optionsBean>,
         rlChooseList: List<RelativeLayout>,
         tvTextList: List<TextView>,
         ivStatusList: List<ImageView>
     ) {
         for (i in optionList.indices) {
             ivStatusList[i].visibility = View.INVISIBLE
             //黑白色方框
             rlChooseList[i].setBackgroundResource(R.drawable.sl_circular_00_02_18)
             rlChooseList[i].isEnabled = true
             tvTextList[i].setTextColor(context?.resources?.getColor(R.color.SLText09) ?: 0)
         }
     }

     // "@" 作为换行标记
     fun lineFeedText(str: String): String {
         // Replaces every "@": for example "Hello@world" becomes "Hello" and "world" on two lines.
         // A string with no "@" comes back unchanged.
         return str.replace("@", "\n")
     }

     /**
      * Same flow as chooseItemForIndex2 for WorksBean, but it takes an Activity and an extra list
      * of picture views. On a correct answer the other options run rotateAnim2, and the tapped
      * option's picture shows briefly. In the wrong branch the sound plays only after the correct
      * option has been revealed.
      */
     fun chooseItemForIndex3(
         context: Activity?,
         index: Int,
         data: WorksBean,
         rlChooseList: List<RelativeLayout>,
         tvTextList: List<TextView>,
         ivStatusList: List<ImageView>,
         ivImgList: List<ImageView>,
     ): Boolean {
         for (i in rlChooseList){
             i.isEnabled = false
         }
         val options = data.subjectInfo.options!!
         ivStatusList[index].visibility = View.VISIBLE
         rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
         rlChooseList[index].setBackgroundColor(R.color.SLBackground11)


         //选择错误
         if (options[index].id.toInt() != data.subjectInfo.answer.toInt()) {
             //点击位置设置为错误
             ivStatusList[index].setImageResource(R.drawable.img_wrong)
             // If context is null, this color is skipped rather than set to 0, so the view keeps
             // its previous text color.
             context?.let { tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07)) }

             context?.let { rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground19)) }
             rlChooseList[index].setBackgroundResource(R.drawable.sl_select_part4_3_gb)
             rlChooseList[index].isEnabled = false

             // Same scan as the other variants: only the first option whose id matches the answer
             // is marked right, and the options in neither role are animated.
             for (i in options.indices) {
                 //正确答案位置
                 if (options[i].id.toInt() == data.subjectInfo.answer.toInt()) {
                     ivStatusList[i].setImageResource(R.drawable.img_right)
                     ivStatusList[i].visibility = View.VISIBLE

                     rlChooseList[i].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                     rlChooseList[i].isEnabled = true

                     context?.let { tvTextList[i].setTextColor(it.resources.getColor(R.color.SLText07)) }

                     for (z in rlChooseList.indices) {
                         //除去选择选项和正确选项其他项恢复原状
                         if (z != i && z != index) {
                            AnimActivity.rotateAnim1(rlChooseList[z],ivStatusList[z],tvTextList[z],context)
                         }
                     }
                     break
                 }
             }

             //播放答案反馈语音
             LearnChooseTool.instance.playResultVoice(context!!, false)

             // The !! on the sound call above throws on a null context, but only after all
             // wrong-answer styling is done.
             return false
         }

         for (i in rlChooseList.indices) {
             if (i != index) {
                 // Every other option is passed the tapped option's picture view,
                 // ivImgList[index], and not its own.
                 AnimActivity.rotateAnim2(rlChooseList[i],ivStatusList[i],tvTextList[i],ivImgList[index],context)
                 //除了选择的位置 所有位置隐藏
             }
         }
         // The tapped option's picture appears now and is hidden 500 ms later by a callback posted
         // on the tapped container. Meanwhile the status icon and colors below are set at once.
         ivImgList[index].visibility = View.VISIBLE
         rlChooseList[index].postDelayed({
             ivImgList[index].visibility = View.INVISIBLE
         },500L)
         ivStatusList[index].setImageResource(R.drawable.img_right)
         context?.let { tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07)) }

         context?.let { rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground17)) }
         rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
         // The correct option is enabled again, while all the others stay disabled from the first
         // loop.
         rlChooseList[index].isEnabled = true

         //播放答案反馈语音
         LearnChooseTool.instance.playResultVoice(context!!, true)

         return true
     }
     /**
      * Same behaviour as chooseItemForIndex3, but it reads options and answer straight from a
      * Part2Bean instead of from subjectInfo. It throws if options is null.
      */
     fun chooseItemForIndex(
         context: Activity?,
         index: Int,
         data: Part2Bean,
         rlChooseList: List<RelativeLayout>,
         tvTextList: List<TextView>,
         ivStatusList: List<ImageView>,
         ivImgList: List<ImageView>,
     ): Boolean {
         for (i in rlChooseList){
             i.isEnabled = false
         }
         val options = data.options!!
         ivStatusList[index].visibility = View.VISIBLE
         rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
         rlChooseList[index].setBackgroundColor(R.color.SLBackground11)


         //选择错误
         if (options[index].id.toInt() != data.answer.toInt()) {
             //点击位置设置为错误
             ivStatusList[index].setImageResource(R.drawable.img_wrong)
             context?.let { tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07)) }

             context?.let { rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground19)) }
             rlChooseList[index].setBackgroundResource(R.drawable.sl_select_part4_3_gb)
             rlChooseList[index].isEnabled = false

             for (i in options.indices) {
                 //正确答案位置
                 if (options[i].id.toInt() == data.answer.toInt()) {
                     ivStatusList[i].setImageResource(R.drawable.img_right)
                     ivStatusList[i].visibility = View.VISIBLE

                     rlChooseList[i].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                     rlChooseList[i].isEnabled = true

                     context?.let { tvTextList[i].setTextColor(it.resources.getColor(R.color.SLText07)) }

                     for (z in rlChooseList.indices) {
                         //除去选择选项和正确选项其他项恢复原状
                         if (z != i && z != index) {
                             AnimActivity.rotateAnim1(rlChooseList[z],ivStatusList[z],tvTextList[z],context)
                         }
                     }
                     break
                 }
             }

             //播放答案反馈语音
             LearnChooseTool.instance.playResultVoice(context!!, false)

             return false
         }

         for (i in rlChooseList.indices) {
             if (i != index) {
                 //除了选择的位置 所有位置隐藏
                 AnimActivity.rotateAnim2(rlChooseList[i],ivStatusList[i],tvTextList[i],ivImgList[index],context)
             }
         }
         ivImgList[index].visibility = View.VISIBLE
         rlChooseList[index].postDelayed({
             ivImgList[index].visibility = View.INVISIBLE
         },500L)
         ivStatusList[index].setImageResource(R.drawable.img_right)
         context?.let { tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07)) }

         context?.let { rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground17)) }
         rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
         rlChooseList[index].isEnabled = true
        //播放答案反馈语音
         LearnChooseTool.instance.playResultVoice(context!!, true)
         return true
     }


     /**
      * Same as chooseItemForIndex3 for WorksBean, except that on a wrong answer the sound plays
      * before the correct option is revealed. So a null context throws before the reveal and
      * before the other options are animated.
      */
     fun chooseItemForIndex1(
         context: Activity?,
         index: Int,
         data: WorksBean,
         rlChooseList: List<RelativeLayout>,
         tvTextList: List<TextView>,
         ivStatusList: List<ImageView>,
         ivImgList: List<ImageView>,
     ): Boolean {
         for (i in rlChooseList){
             i.isEnabled = false
         }
         val options = data.subjectInfo.options!!
         ivStatusList[index].visibility = View.VISIBLE
         rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
         rlChooseList[index].setBackgroundColor(R.color.SLBackground11)


         //选择错误
         if (options[index].id.toInt() != data.subjectInfo.answer.toInt()) {
             //点击位置设置为错误
             ivStatusList[index].setImageResource(R.drawable.img_wrong)
             context?.let { tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07)) }

             context?.let { rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground19)) }
             rlChooseList[index].setBackgroundResource(R.drawable.sl_select_part4_3_gb)
             rlChooseList[index].isEnabled = false

             //播放答案反馈语音
             LearnChooseTool.instance.playResultVoice(context!!, false)

             for (i in options.indices) {
                 //正确答案位置
                 if (options[i].id.toInt() == data.subjectInfo.answer.toInt()) {
                     ivStatusList[i].setImageResource(R.drawable.img_right)
                     ivStatusList[i].visibility = View.VISIBLE

                     rlChooseList[i].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
                     rlChooseList[i].isEnabled = true

                     // The call on context is direct, with no null check, because the !! above
                     // already checked it.
                     tvTextList[i].setTextColor(context.resources.getColor(R.color.SLText07))

                     for (z in rlChooseList.indices) {
                         //除去选择选项和正确选项其他项恢复原状
                         if (z != i && z != index) {
                             AnimActivity.rotateAnim1(rlChooseList[z],ivStatusList[z],tvTextList[z],context)
                         }
                     }
                     break
                 }
             }

             return false
         }

         for (i in rlChooseList.indices) {
             if (i != index) {
                 // The other options are animated with rotateAnim2, together with the tapped
                 // option's picture view.
                 AnimActivity.rotateAnim2(rlChooseList[i],ivStatusList[i],tvTextList[i],ivImgList[index],context)
                 //除了选择的位置 所有位置隐藏
             }
         }

         // The picture is shown for 500 ms; it is hidden by a callback posted on the tapped
         // container.
         ivImgList[index].visibility = View.VISIBLE
         rlChooseList[index].postDelayed({
             ivImgList[index].visibility = View.INVISIBLE
         },500L)
         ivStatusList[index].setImageResource(R.drawable.img_right)
         context?.let { tvTextList[index].setTextColor(it.resources.getColor(R.color.SLText07)) }

         context?.let { rlChooseList[index].setBackgroundColor(it.resources.getColor(R.color.SLBackground17)) }
         rlChooseList[index].setBackgroundResource(R.drawable.sl_select_patr4_3_rb)
         rlChooseList[index].isEnabled = true

         //播放答案反馈语音
         LearnChooseTool.instance.playResultVoice(context!!, true)


         return true
     }
}
