/*
 * Runs a four-option text question. When the view is set up, it fills four TextViews with the
 * item's options, shows the stem text and plays the stem audio. A tap on an option goes to
 * handleResult, which gives the shared result helper the tapped view, the stored correct view, and
 * the matching option, gold and result image lists, then passes the gold it returns to complete.
 * The play button replays the stem audio, and a voice-player callback animates its icon.
 * getUserAnswer later reads the tapped view's tag as an option index to build the answer.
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
import student.lesson.v2.learn.practice.bean.UserAnswer

/**
 * 描述 : Part4 题型8
 */
class Part4SubjectType8Fragment : AbstractSentenceFragment() {

    /**
     * The option the user tapped. It stays null until a tap reaches handleResult, and
     * getUserAnswer returns null while it is null.
     */
    private var choiceView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_8_v2
    }

    override fun initView() {

        // With no sentence item, nothing is bound and correctView keeps whatever value it had.
        val sentenceItem = sentenceItem ?: return
        // The four TextViews are passed in on-screen order, and the view this returns becomes
        // correctView, which handleResult later hands to the result helper with the tapped view.
        val correctView = setOptionViewData(
            sentenceItem, mutableListOf<TextView>(
                requireView().findViewById(R.id.txt_option_one),
                requireView().findViewById(R.id.txt_option_two),
                requireView().findViewById(R.id.txt_option_three),
                requireView().findViewById(R.id.txt_option_four)
            ), this
        )
        this.correctView = correctView
        val txtQuestion = requireView().findViewById<TextView>(R.id.txt_question)
        txtQuestion.text = finalStems(sentenceItem.stems)
        playAudio(sentenceItem.stemsAudio)
    }

    override fun onClick(v: View?) {

        // Any of the four option ids counts as an answer tap; the play button only replays audio
        // and never reaches handleResult.
        if (v?.id == R.id.txt_option_one || v?.id == R.id.txt_option_two || v?.id == R.id.txt_option_three || v?.id == R.id.txt_option_four) {
            val txtOption = v as TextView
            handleResult(txtOption)
            return
        } else if (v?.id == R.id.img_btn_play) {
            playAudio(sentenceItem?.stemsAudio)
        }
    }

    override fun initListener() {
        super.initListener()
        val tvTitle = requireView().findViewById<ImageButton>(R.id.img_btn_play)
        tvTitle.setOnClickListener(this)
        // The callback is set on a shared player instance. onStart selects frame 0 before starting
        // so each play animates from the first frame, and onEnd stops and then resets so the icon
        // rests on frame 0. The play button's drawable must be an AnimationDrawable or the cast
        // throws.
        VoicePlayerTool.getInstance().setOnPlayCallBack(
            object : VoicePlayerTool.OnPlayCallBack {
                override fun onStart(voiceDuration4NS: Int) {
                    val imgPlayAudio = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                    val drawable = imgPlayAudio.drawable as AnimationDrawable
                    drawable.selectDrawable(0)
                    drawable.start()
                }

                override fun onEnd() {
                    val imgPlayAudio = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                    val drawable = imgPlayAudio.drawable as AnimationDrawable
                    drawable.stop()
                    drawable.selectDrawable(0)
                }
            }
        )
    }

    private fun handleResult(view: TextView) {

        // Once hasChoice is set, any further option taps are ignored here.
        if (hasChoice) {
            return
        }
        this.choiceView = view
        // The option, gold and result lists share one order, one to four, so a given index refers
        // to the same row in each list.
        val mChoicesView = mutableListOf<TextView>(
            requireView().findViewById(R.id.txt_option_one),
            requireView().findViewById(R.id.txt_option_two),
            requireView().findViewById(R.id.txt_option_three),
            requireView().findViewById(R.id.txt_option_four)
        )
        val mGoldViews = mutableListOf(
            requireView().findViewById<ImageView>(R.id.img_gold_one),
            requireView().findViewById<ImageView>(R.id.img_gold_two),
            requireView().findViewById<ImageView>(R.id.img_gold_three),
            requireView().findViewById<ImageView>(R.id.img_gold_four)
        )
        val mResultViews = mutableListOf(
            requireView().findViewById<ImageView>(R.id.img_result_one),
            requireView().findViewById<ImageView>(R.id.img_result_two),
            requireView().findViewById<ImageView>(R.id.img_result_three),
            requireView().findViewById<ImageView>(R.id.img_result_four)
        )
        correctView.let {
            val gold = handleFourOptionResult(
                mContext, view, it, mChoicesView, mGoldViews, mResultViews
            )
            complete(gold)
        }
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {

        if (choiceView != null) {
            // A tag that does not parse as an integer leaves index at 0. A null tag becomes the
            // text "null" and fails to parse. For example, tag "2" with four options picks
            // options[2], while tag "5" gives a null choiceId.
            var index = 0
            try {
                index = choiceView!!.tag.toString().toInt()
            } catch (e: NumberFormatException) {
            }
            val options = sentenceItem?.options ?: ArrayList()
            val choiceId = if (options.size > index) options[index].id.toString() else null

            // practiceId falls back to 0 when there is no item, and isTrue is sent as an integer.
            return UserAnswer.createUserAnswer(
                sentenceItem?.practiceId ?: 0,
                AnswerItem(choiceId, isTrue.toInt())
            )
        }

        return null
    }

}
