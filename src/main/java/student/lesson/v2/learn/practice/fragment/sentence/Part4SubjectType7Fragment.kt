/*
 * Shows a question picture, plays its audio and grades the text option the learner taps out of
 * four. initView loads the picture, starts the audio and lets setOptionViewData fill the options
 * and return the correct one as correctView. initListener hooks the play button and animates it
 * from the shared VoicePlayerTool. A tapped option passes through handleResult, which stores it in
 * choiceView, asks handleFourOptionResult for the outcome and passes it to complete. getUserAnswer
 * turns choiceView's tag back into an option id.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.extensions.toInt

import student.lesson.R
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.Options
import student.lesson.v2.learn.practice.bean.UserAnswer

/**
 * @desption part4 看图片题
 */
class Part4SubjectType7Fragment : AbstractSentenceFragment(),
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_7_v2
    }

    override fun initView() {
        // With a null sentenceItem, no picture, audio or option text is set, and correctView keeps
        // its earlier value.
        sentenceItem?.let { item ->

            ImageLoader.loadCornerImage(
                mContext,
                requireView().findViewById(R.id.image),
                item.stemsImage,
                6f,
                R.drawable.sl_bg_img_loadding
            )

            // Audio is requested before the options are filled, so playback can begin while the
            // option views are still being set up.
            playAudio(item.stemsAudio)

            val list = mutableListOf<TextView>(
                requireView().findViewById(R.id.txt_option_one),
                requireView().findViewById(R.id.txt_option_two),
                requireView().findViewById(R.id.txt_option_three),
                requireView().findViewById(R.id.txt_option_four)
            )
            // The fragment is passed as the listener argument, while initListener registers it
            // only on the play button.
            correctView = setOptionViewData(item, list, this)
        }
    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)

        // Playback start rewinds the button animation to frame 0 and runs it, and playback end
        // stops it there; the cast requires an AnimationDrawable on the button.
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
        // Unlike option taps, which handleResult gates on hasChoice, the play button is handled at
        // any time.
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

        // Stored before grading so getUserAnswer can find which option was picked.
        choiceView = textView

        val optionOne: TextView = requireView().findViewById(R.id.txt_option_one)
        val optionTwo: TextView = requireView().findViewById(R.id.txt_option_two)
        val optionThree: TextView = requireView().findViewById(R.id.txt_option_three)
        val optionFour: TextView = requireView().findViewById(R.id.txt_option_four)
        // All three lists follow the same one-to-four order, so index i in each refers to the same
        // option.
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
     * Returns null if no option was picked. The index comes from the view's tag, so "3" selects
     * options[3]. A null or non-numeric tag fails to parse and leaves 0, which reports the first
     * option. An index beyond the list gives a null id, and a missing practiceId becomes 0.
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
     * The option last accepted by handleResult, or null before any choice.
     */
    private var choiceView: View? = null

}
