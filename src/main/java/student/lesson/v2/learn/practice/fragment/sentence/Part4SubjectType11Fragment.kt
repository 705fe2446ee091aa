/*
 * Runs a four-option listening question. initView fills the four option views, keeps the view
 * holding the right answer in correctView, shows the stem and plays its audio. A tap on an option
 * goes to handleResult, which grades it against correctView, marks the options and reports through
 * complete. getUserAnswer later maps the chosen view's tag to an option id.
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

class Part4SubjectType11Fragment : AbstractSentenceFragment() {
    /**
     * Set on the graded tap; while it is null, getUserAnswer returns null.
     */
    private var choiceView: View? = null // 用户选中的
    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_11_v2
    }

    override fun initView() {
        sentenceItem ?: return
        // The fragment itself is passed in as the listener, so option taps can reach onClick
        // below.
        correctView = setOptionViewData(sentenceItem,
            mutableListOf(
                requireView().findViewById<TextView>(R.id.txt_option_one),
                requireView().findViewById<TextView>(R.id.txt_option_two),
                requireView().findViewById<TextView>(R.id.txt_option_three),
                requireView().findViewById<TextView>(R.id.txt_option_four)),
            this)
        val txtQuestion = requireView().findViewById<TextView>(R.id.txt_question)
        txtQuestion.text = finalStems(sentenceItem!!.stems)
        playAudio(sentenceItem!!.stemsAudio)
    }

    override fun initListener() {
        super.initListener()
        // Animates the play button while the stem audio plays, resetting it to its first frame at
        // both start and end.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                val drawable = requireView().findViewById<ImageButton>(R.id.img_btn_play).drawable as AnimationDrawable
                drawable.selectDrawable(0)
                drawable.start()
            }

            override fun onEnd() {
                val drawable = requireView().findViewById<ImageButton>(R.id.img_btn_play).drawable as AnimationDrawable
                drawable.stop()
                drawable.selectDrawable(0)
            }
        })
        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_option_one, R.id.txt_option_two, R.id.txt_option_three, R.id.txt_option_four -> handleResult(v as TextView)
            R.id.img_btn_play -> playAudio(sentenceItem?.stemsAudio)
            else -> {
            }
        }
    }

    private fun handleResult(view: TextView) {
        // Returns early while hasChoice is set, so a later tap does not grade the question again
        // or overwrite choiceView.
        if (hasChoice) {
            return
        }
        choiceView = view
        // The three lists follow the same option order, so the nth text view, gold icon and result
        // icon belong to the same option.
        val result = handleFourOptionResult(mContext,
            view,
            correctView,
            mutableListOf(
                requireView().findViewById<TextView>(R.id.txt_option_one),
                requireView().findViewById<TextView>(R.id.txt_option_two),
                requireView().findViewById<TextView>(R.id.txt_option_three),
                requireView().findViewById<TextView>(R.id.txt_option_four)),
            mutableListOf(
                requireView().findViewById<ImageView>(R.id.img_gold_one),
                requireView().findViewById<ImageView>(R.id.img_gold_two),
                requireView().findViewById<ImageView>(R.id.img_gold_three),
                requireView().findViewById<ImageView>(R.id.img_gold_four)),
            mutableListOf(
                requireView().findViewById<ImageView>(R.id.img_result_one),
                requireView().findViewById<ImageView>(R.id.img_result_two),
                requireView().findViewById<ImageView>(R.id.img_result_three),
                requireView().findViewById<ImageView>(R.id.img_result_four)))
        complete(result)
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {
        choiceView?.let {
            var id: String? = null
            var index = 0
            // The view's tag is read as the option index; a missing or non-numeric tag throws
            // NumberFormatException here and falls back to 0, the first option.
            try {
                index = it.tag.toString().toInt()
            } catch (e: NumberFormatException) {
            }
            val options: List<Options> = sentenceItem?.options ?: ArrayList()
            // An index past the end of options leaves id null but still sends an answer; for
            // example, tag 3 with only two options.
            if (options.size > index) {
                id = options[index].id.toString()
            }
            return UserAnswer.createUserAnswer(
                sentenceItem?.practiceId ?: 0,
                AnswerItem(id, isTrue.toInt()))
        }
        return null
    }
}
