/*
 * Plays a spoken question and grades the text option the learner taps out of four. initView lets
 * setOptionViewData fill the options from sentenceItem and return the correct one, which is kept
 * in correctView, then starts the audio. initListener hooks the play button and animates it from
 * the shared VoicePlayerTool. A tapped option goes through handleResult, which records it in
 * choiceView, has handleFourOptionResult judge it and passes the outcome to complete;
 * getUserAnswer later reads the option index from choiceView's tag.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import lib.common.utils.VoicePlayerTool
import lib.student.extensions.toInt

import student.lesson.R
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.Options
import student.lesson.v2.learn.practice.bean.UserAnswer

/**
 * @desption Part4 听题干选文字选项
 */
class Part4SubjectType6Fragment : AbstractSentenceFragment(),
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_6_v2
    }

    override fun initView() {
        // getUserAnswer reads the chosen index from the tapped view's tag, not from its position
        // in this list.
        val list = mutableListOf<TextView>(
            requireView().findViewById(R.id.txt_option_one),
            requireView().findViewById(R.id.txt_option_two),
            requireView().findViewById(R.id.txt_option_three),
            requireView().findViewById(R.id.txt_option_four)
        )

        // sentenceItem goes in even when null, and the fragment is passed as the listener
        // argument; initListener itself registers it only on the play button.
        correctView = setOptionViewData(sentenceItem, list, this)

        playAudio(sentenceItem?.stemsAudio)
    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)

        // Playback start selects frame 0 and runs the button animation, and playback end stops it
        // and returns to frame 0; the button's drawable must be an AnimationDrawable for the cast.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                val imgPlay = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                val drawable = imgPlay.drawable as AnimationDrawable
                drawable.selectDrawable(0)
                drawable.start()
            }

            override fun onEnd() {
                val imgPlay = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                val drawable = imgPlay.drawable as AnimationDrawable
                drawable.stop()
                drawable.selectDrawable(0)
            }
        })
    }

    override fun onClick(v: View?) {
        // There is no hasChoice check here, so replay keeps working after an answer; handleResult
        // does the check for option taps.
        when (v?.id) {

            R.id.txt_option_one,
            R.id.txt_option_two,
            R.id.txt_option_three,
            R.id.txt_option_four -> {
                val textView = v as TextView
                handleResult(textView)
            }

            R.id.img_btn_play -> {
                playAudio(sentenceItem?.stemsAudio)
            }
        }
    }

    private fun handleResult(textView: TextView) {
        if (hasChoice) return

        // Recorded before grading so that getUserAnswer can recover the choice.
        choiceView = textView

        val optionOne: TextView = requireView().findViewById(R.id.txt_option_one)
        val optionTwo: TextView = requireView().findViewById(R.id.txt_option_two)
        val optionThree: TextView = requireView().findViewById(R.id.txt_option_three)
        val optionFour: TextView = requireView().findViewById(R.id.txt_option_four)
        // The option, gold and result lists share slot order, so index i in each belongs to the
        // same option.
        val optionList = mutableListOf<TextView>(optionOne, optionTwo, optionThree, optionFour)

        val optionGoldOne: ImageView = requireView().findViewById(R.id.img_gold_one)
        val optionGoldTwo: ImageView = requireView().findViewById(R.id.img_gold_two)
        val optionGoldThree: ImageView = requireView().findViewById(R.id.img_gold_three)
        val optionGoldFour: ImageView = requireView().findViewById(R.id.img_gold_four)
        val goldList = mutableListOf<ImageView>(optionGoldOne, optionGoldTwo, optionGoldThree, optionGoldFour)

        val imgResultOne: ImageView = requireView().findViewById(R.id.img_result_one)
        val imgResultTwo: ImageView = requireView().findViewById(R.id.img_result_two)
        val imgResultThree: ImageView = requireView().findViewById(R.id.img_result_three)
        val imgResultFour: ImageView = requireView().findViewById(R.id.img_result_four)
        val resultList = mutableListOf<ImageView>(
            imgResultOne,
            imgResultTwo,
            imgResultThree,
            imgResultFour
        )

        val result = handleFourOptionResult(mContext, textView, correctView, optionList, goldList, resultList)
        complete(result)
    }

    /**
     * Returns null when nothing was chosen. A tag of "2" gives index 2, while a null tag becomes
     * the string "null", fails to parse and leaves index 0, so the first option is reported. An
     * index past the options list gives a null option id, and a missing practiceId becomes 0.
     */
    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {

        return choiceView?.let {

            var index = 0
            try {
                index = it.tag.toString().toInt()
            } catch (e: NumberFormatException) {
            }

            val options: List<Options> = sentenceItem?.options ?: mutableListOf<Options>()
            val optionId = if (options.size > index) options[index].id.toString() else null

            val answerItem = AnswerItem(optionId, isTrue.toInt())
            UserAnswer.createUserAnswer(sentenceItem?.practiceId ?: 0, answerItem)
        }
    }

    /**
     * The option last tapped; it stays null until handleResult accepts a choice.
     */
    private var choiceView: View? = null
}
