/*
 * Shows a picture-choice question with up to two images. initView loads one option image per view,
 * hides views that have no option, and remembers as correctView the view whose option id matches
 * the item's answer. A tap is accepted once: it is handed with all the views to
 * handleChoiceImageResult, and that Boolean result goes to complete. getUserAnswer then maps the
 * tapped view back to an option id.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import lib.common.imageloader.ImageLoader
import lib.student.extensions.toInt

import student.lesson.R
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer

class Part16SubjectType1001Fragment : AbstractSentenceFragment() {
    /**
     * The tapped view, which getUserAnswer reads to find the chosen option's index; it is null
     * until a tap.
     */
    private var choiceView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part16_subject_type_1001_v2
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val sentenceItem = this.sentenceItem
        if (sentenceItem != null) {
            val imageViews = mutableListOf(
                findViewById<ImageView>(R.id.img_one)!!,
                findViewById<ImageView>(R.id.img_two)!!
            )
            val options = sentenceItem.options
            val size = options?.size ?: 0

            imageViews.forEachIndexed { index, view ->
                view.visibility = if (size > index) View.VISIBLE else View.GONE
                if (size > index) {
                    // Ids are compared as strings; if no option id matches answer, correctView
                    // stays null.
                    if (sentenceItem.answer == options?.getOrNull(index)?.id?.toString()) {
                        correctView = view
                    }
                    ImageLoader.loadCornerImage(
                        mContext,
                        view,
                        options?.getOrNull(index)?.option,
                        6f,
                        R.drawable.sl_bg_img_loadding
                    )
                }
            }

            val txtQuestion = findViewById<TextView>(R.id.txt_question)!!
            txtQuestion.text = finalStems(sentenceItem.stems)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.img_one)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_two)!!.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (hasChoice) {
            return;
        }
        // This is set before any other work, so a second tap during the 800 ms delay in complete
        // is ignored.
        hasChoice = true
        when (v?.id) {
            R.id.img_one, R.id.img_two, R.id.img_three -> {
                choiceView = v
                val imageViews = mutableListOf(
                    findViewById<ImageView>(R.id.img_one)!!,
                    findViewById<ImageView>(R.id.img_two)!!
                )
                val imageResultViews = mutableListOf(
                    findViewById<ImageView>(R.id.img_one_result)!!,
                    findViewById<ImageView>(R.id.img_two_result)!!
                )
                val imgGold = mutableListOf(
                    findViewById<ImageView>(R.id.img_gold_one)!!,
                    findViewById<ImageView>(R.id.img_gold_two)!!
                )
                val handleChoiceImageResult = handleChoiceImageResult(
                    mContext,
                    imageViews,
                    imageResultViews,
                    imgGold,
                    v,
                    correctView
                )
                complete(handleChoiceImageResult)
            }
        }
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {
        choiceView?.let {
            // img_one maps to 0, img_two to 1 and any other id to 2. With two options, index 2
            // fails the size check and userChoice is null.
            val answer = when (it.id) {
                R.id.img_one -> 0
                R.id.img_two -> 1
                else -> 2
            }
            val options = sentenceItem?.options ?: ArrayList()
            val userChoice = if (options.size > answer) {
                options[answer].id.toString()
            } else {
                null
            }
            // practiceId falls back to 0 when the item or its id is missing.
            return UserAnswer.createUserAnswer(
                sentenceItem?.practiceId ?: 0,
                AnswerItem(userChoice, isTrue.toInt())
            )
        }
        // With no tap recorded, complete stores a null answer on the item.
        return null
    }

}
