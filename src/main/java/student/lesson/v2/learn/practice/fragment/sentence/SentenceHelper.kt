package student.lesson.v2.learn.practice.fragment.sentence

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import student.lesson.R
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.bean.SentencePracticeItem

fun handleFourOptionResult(
    context: Context?,
    choiceView: View,
    correctView: View?,
    allOptionsView: List<TextView>,
    imgGoldList: List<ImageView>?,
    imgCorrectWrongList: List<ImageView>
): Boolean {
    // A null correctView always counts as wrong, so no option is highlighted as the answer and
    // only the choice is marked red.
    val isCorrect = correctView != null && choiceView.id == correctView.id
    correctView?.setBackgroundResource(R.drawable.ls_shape_solid_2cd350_corners_6)
    (correctView as? TextView)?.setTextColor(Color.parseColor("#FFFFFF"))
    (choiceView as? TextView)?.setTextColor(Color.parseColor("#FFFFFF"))
    // Options to fade out: on a correct answer every other visible option, on a wrong one every
    // visible option except the answer and the choice.
    var dismissViews = ArrayList<View>()

    if (isCorrect) {
        for ((index, v) in allOptionsView.withIndex()) {
            if (correctView != null && correctView.id == v.id) {
                // imgGoldList and imgCorrectWrongList are indexed by position in allOptionsView,
                // so all three lists must be in the same order and at least as long.
                imgGoldList?.let {
                    val view = it[index]
                    view.visibility = View.VISIBLE
                    view.postDelayed(object : Runnable {
                        override fun run() {
                            view.visibility = View.GONE
                        }
                    }, 300)
                }
                imgCorrectWrongList[index].visibility = View.VISIBLE
                // The enabled state selects the correct or wrong look of the mark, true for
                // correct and false for the chosen wrong option.
                imgCorrectWrongList[index].setEnabled(true)
            } else {
                if (v.visibility == View.VISIBLE) {
                    dismissViews.add(v)
                }
            }
        }

    } else {
        choiceView.setBackgroundResource(R.drawable.ls_shape_solid_ec5133_corners_6)
        for ((index, v) in allOptionsView.withIndex()) {
            if (correctView != null && correctView.id == v.id) {
                imgCorrectWrongList[index].visibility = View.VISIBLE
                imgCorrectWrongList[index].setEnabled(true)
            }
            if (choiceView.id == v.id) {
                imgCorrectWrongList[index].visibility = View.VISIBLE
                imgCorrectWrongList[index].setEnabled(false)
            }
            if (v.visibility == View.VISIBLE) {
                if (correctView == null || v.id != correctView!!.id) {
                    if (v.id != choiceView.id) {
                        dismissViews.add(v)
                    }
                }
            }
        }
    }
    // The sound plays before the fade-outs start, on every call, whether or not anything fades.
    LearnChooseTool.getInstance().playResultVoice(context, isCorrect)
    for (v in dismissViews) {
        // Each view gets its own inflated AnimatorSet, because one set can only target one view at
        // a time.
        val dismiss = AnimatorInflater.loadAnimator(
            context,
            R.animator.sl_sentence_option_animator
        ) as AnimatorSet
        dismiss.setTarget(v)
        dismiss.start()
    }
    return isCorrect
}

fun setOptionViewData(
    sentenceItem: SentencePracticeItem?,
    optionViews: List<TextView>,
    onClickListener: View.OnClickListener
): TextView? {
    if (sentenceItem == null) {
        return null
    } else {
        var answerView: TextView? = null
        var size = optionViews.size

        sentenceItem?.let {
            it.options?.let {
                // Only as many options as the list holds are bound; optionViews.get(i) is read
                // before the size check, so more options than views throws, and views past the
                // option count keep their previous state.
                for (i in 0 until it.size) {
                    val data = it[i]
                    val view = optionViews.get(i)
                    if (size > i) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                    if (size > i) {
                        view.text = finalStems(data.option)
                        // The tag stores the option's position so the click listener can tell
                        // which option was chosen.
                        view.tag = i
                        view.setOnClickListener(onClickListener)
                        // The answer is matched against the option id as a string, so a null
                        // answer leaves answerView null and no option is marked correct.
                        if (sentenceItem.answer == it[i].id.toString()) {
                            answerView = optionViews[i]
                        }
                    }
                }
            }
        }
        return answerView
    }
}

fun handleChoiceImageResult(
    context: Context?,
    images: List<ImageView>,
    resultImage: List<ImageView>,
    goldImageList: List<ImageView>?,
    choiceView: View,
    correctView: View?
): Boolean {
    val isCorrect = correctView != null && choiceView.id == correctView.id
    // Stays -1 when the view is not in images, and the matching mark is then skipped rather than
    // indexed.
    var correctIndex = -1
    var chooseIndex = -1
    var index = 0
    for (view in images) {
        if (correctView != null && correctView!!.id == view.id) {
            correctIndex = index
        }
        if (choiceView.id == view.id) {
            chooseIndex = index
        }
        index++
    }

    if (isCorrect) {
        if (correctIndex != -1) {
            resultImage[correctIndex].visibility = View.VISIBLE
            resultImage[correctIndex].setEnabled(true)
            // The gold image shows for 400 ms; the four-option variant uses 300 ms.
            goldImageList?.let {
                val view = it[correctIndex]
                view.visibility = View.VISIBLE
                view.postDelayed(object : Runnable {
                    override fun run() {
                        view.visibility = View.GONE
                    }
                }, 400)
            }
        }
    } else {
        if (correctIndex != -1) {
            resultImage[correctIndex].visibility = View.VISIBLE
            resultImage[correctIndex].setEnabled(true)
        }
        if (chooseIndex != -1) {
            resultImage[chooseIndex].visibility = View.VISIBLE
            resultImage[chooseIndex].setEnabled(false)
        }
    }
    LearnChooseTool.getInstance().playResultVoice(context, isCorrect)
    return isCorrect
}

// Collects the start/end positions of every blank placeholder in the text
fun getRangeList(content: String?): List<AnswerRange> {
    if (content == null) {
        return ArrayList<AnswerRange>()
    } else {
        var rangList = ArrayList<AnswerRange>()
        // Placeholders are exactly five underscores; a run of ten gives two ranges, for example
        // "a__________b" gives [1,6) and [6,11).
        var key = "_____"
        var keyLength = 5
        var index = 0
        var pos = 0
        while (index != -1) {
            index = content.indexOf(key, pos)

            if (index == -1) {
                break
            } else {
                // The search resumes after the match, so ranges never overlap.
                pos = index + keyLength
                rangList.add(AnswerRange(index, pos))
            }
        }
        return rangList;
    }
}

fun showFillBlankData(fillBlankView: FillBlankView, stems: String?) {
    // Ranges are computed on the text before "@" is swapped for "\n"; both are single characters,
    // so positions still line up.
    val range = getRangeList(stems ?: "")
    fillBlankView.setData2(stems?.replace("@", "\n"), range)
}

fun finalStems(stems: String?): SpannableString {
    return handleSpecialSymbolToSpan(stems?.replace("@", "\n"))
}

fun handleFillBlankResult(
    imgGold: ImageView,
    imgResult: ImageView,
    txtResultTips: TextView,
    isTrue: Boolean
) {
    imgGold?.let {
        val view = it
        // On a wrong answer the gold image is hidden at once; on a right one it shows for 400 ms
        // and then hides.
        view.visibility = if (isTrue) View.VISIBLE else View.GONE
        if (isTrue) {
            view.postDelayed(object : Runnable {
                override fun run() {
                    view.visibility = View.GONE
                }
            }, 400)
        }
    }

    imgResult.setEnabled(isTrue)
    // The tip text is shown only for a wrong answer.
    txtResultTips.visibility = if (isTrue) View.GONE else View.VISIBLE
}

fun handleFillBlankResult(
    imgGold: ImageView,
    imgResult: ImageView,
    isTrue: Boolean
) {
    imgGold?.let {
        val view = it
        view.visibility = if (isTrue) View.VISIBLE else View.GONE
        if (isTrue) {
            view.postDelayed(object : Runnable {
                override fun run() {
                    view.visibility = View.GONE
                }
            }, 400)
        }
    }

    imgResult.setEnabled(isTrue)
}
