/*
 * Runs a sequence of sentence questions, showing one child fragment at a time in child_container,
 * with the fragment class picked from each item's subjectType. Each answer is stored by position
 * in three SparseArrays (result "1" or "0", practice id and user answer), and then the next
 * question is shown. After the last question, getPracticeResultProgress turns the arrays into a
 * PracticeResult for completeListener. initData can restore earlier answers from practiceResult,
 * so setData must run first, as newInstance arranges.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.SparseArray
import android.widget.TextView

import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.v2.learn.OnCompleteListener
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.v2.learn.practice.bean.SentencePracticeItem
import student.lesson.v2.learn.practice.bean.UserAnswer
import student.lesson.v2.learn.practice.fragment.sentence.listener.OnSentenceCompleteListener

class Part4Fragment : AbstractPracticeFragment(), OnSentenceCompleteListener {
    /**
     * The total question count, fixed by setData and used for the page label and to flag the last
     * question.
     */
    private var practiceCount = 0
    private val sentenceList = mutableListOf<SentencePracticeItem>()
    private val resultSparseArray = SparseArray<String>()
    private val practiceIdSparseArray = SparseArray<String>()
    private val userAnswerSparseArray = SparseArray<UserAnswer>()
    /**
     * The index into sentenceList of the question on screen, and the key for all three arrays.
     */
    private var position = 0
    /**
     * Set in initView; learnTime counts whole seconds from this point.
     */
    private var startTime: Long = 0
    private var isShowGold = true

    fun setData(sentenceList: List<SentencePracticeItem>) {
        this.sentenceList.clear()
        this.sentenceList.addAll(sentenceList)
        practiceCount = this.sentenceList.size
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_v2
    }

    override fun initView() {
        // An empty list, or a restored position at or past its end, shows the toast and no
        // question.
        if (sentenceList.size <= position) {
            showToast("未获取到题目数据")
            return
        }
        startTime = System.currentTimeMillis()
        showQuestion()
    }

    override fun initData() {
        super.initData()
        if (practiceResult != null) {
            val results = practiceResult?.results ?: emptyList()
            val practiceIds = practiceResult?.practiceIds ?: emptyList()
            val userAnswerList = practiceResult?.userAnswerList ?: emptyList()
            var size = results.size
            // Saved progress is used only when the three lists are non-empty and equal in length;
            // otherwise deleteProgress is called and the run starts at the first question.
            if (results.isEmpty() || size != practiceIds.size || size != userAnswerList.size) {
                deleteProgress()
            } else {
                // When every question was answered, the last one is left out so it is shown again:
                // 5 saved of 5 gives size 4 and position 4. With 3 saved of 5, position becomes 3
                // and the fourth question is shown.
                if (size == sentenceList.size) {
                    size--
                }
                for (i in 0 until size) {
                    resultSparseArray.put(i, results[i])
                    practiceIdSparseArray.put(i, practiceIds[i])
                    userAnswerSparseArray.put(i, userAnswerList[i])
                }
                position = size
            }
        }
        isShowGold = arguments?.getBoolean("isShowGold", true) ?: true
    }

    @SuppressLint("SetTextI18n")
    private fun showQuestion() {
        if (position > sentenceList.size - 1) {
            submitResult(getPracticeResultProgress())
            return
        }
        val item = sentenceList[position]
        practiceChangeListener?.showPracticeLabel(item.labelName)
        val txtRequirement = findViewById<TextView>(R.id.txt_requirement)!!
        txtRequirement.text = item.requirement

        currPracticeId = item.practiceId
        val txtPageNumber = findViewById<TextView>(R.id.txt_page_number)!!
        // For position 0 of 5 this reads "1/5".
        txtPageNumber.text = "${position + 1}/$practiceCount"

        var fragment: AbstractSentenceFragment?
        when (item.subjectType) {
            2 -> {
                fragment = Part4SubjectType2Fragment()
            }

            3 -> {
                fragment = Part4SubjectType3Fragment()
            }

            4, 40 -> {
                fragment = Part4SubjectType4Fragment()
            }

            5 -> {
                fragment = Part4SubjectType5Fragment()
            }

            6 -> {
                fragment = Part4SubjectType6Fragment()
            }

            7 -> {
                fragment = Part4SubjectType7Fragment()
            }

            8 -> {
                fragment = Part4SubjectType8Fragment()
            }

            9 -> {
                fragment = Part4SubjectType9Fragment()
            }

            10 -> {
                fragment = Part4SubjectType10Fragment()
            }

            11 -> {
                fragment = Part4SubjectType11Fragment()
            }

            12 -> {
                fragment = Part4SubjectType12Fragment()
            }

            14 -> {
                fragment = Part4SubjectType14Fragment()
            }

            15 -> {
                fragment = Part4SubjectType15Fragment()
            }

            22 -> {
                fragment = Part4SubjectType22Fragment()
            }

            23 -> {
                fragment = Part4SubjectType23Fragment()
            }

            1001 -> {
                fragment = Part16SubjectType1001Fragment()
            }

            2013 -> {
                fragment = Part4SubjectType2013Fragment()
            }

            else -> {
                fragment = Part4SubjectType2Fragment()
            }
        }
        fragment.setData(item, position == practiceCount - 1)
        fragment.setOnSentenceCompleteListener(this)
        val bundle = Bundle()
        // isShowGold reaches the child through its arguments, which the child reads in initData.
        bundle.putBoolean("isShowGold", isShowGold)
        fragment.arguments = bundle
        // replace removes the previous question's fragment; the tag carries the subject type.
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment, "sentence_"+item.subjectType).commit()
    }

    override fun onSentenceComplete(
        isTrue: Boolean,
        practiceId: String?,
        score: Int,
        userAnswer: UserAnswer?
    ) {
        // Answers are keyed by position, so answering a restored or repeated question overwrites
        // its slot; the score argument is not stored.
        resultSparseArray.put(position, if (isTrue) "1" else "0")
        practiceIdSparseArray.put(position, practiceId)
        userAnswerSparseArray.put(position, userAnswer)
        // On the last question, position is not advanced; the result goes to completeListener with
        // averageScore, or 0 when no result is built.
        if (position == sentenceList.size - 1) {
            val resultProgress = getPracticeResultProgress()
            if (completeListener != null) {
                completeListener!!.onComplete(resultProgress, resultProgress?.averageScore ?: 0)
            }
        } else {
            position++
            showQuestion()
        }
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        // This adds the seconds on this screen to learnTime from the restored result, so time
        // keeps adding up across sessions.
        var learnTime = (System.currentTimeMillis() - startTime) / 1000
        if (practiceResult != null) {
            learnTime += practiceResult!!.learnTime
        }
        // Returning null here also keeps list.size at least 1 for the average below.
        if (practiceIdSparseArray.size() < 1) {
            return null
        }
        val list = mutableListOf<String>()
        val practiceIds = mutableListOf<String>()
        val userAnswerList = mutableListOf<UserAnswer>()
        var correctNumber = 0
        // Keys are filled from 0 without gaps, first by restoration and then by position, so
        // looking up 0 until size() by key reaches every entry.
        for (i in 0 until practiceIdSparseArray.size()) {
            val result = resultSparseArray.get(i)
            val practiceId = practiceIdSparseArray.get(i)
            val userAnswer = userAnswerSparseArray.get(i)
            list.add(result ?: "1")
            if (result == "1") {
                correctNumber++
            }
            practiceIds.add(practiceId ?: "")
            userAnswerList.add(userAnswer)
        }
        // The multiply happens before the integer division: 3 questions, 2 correct gives
        // 100 * 2 / 3 = 66, and 3 correct gives 100.
        val averageScore = 100 * correctNumber / list.size

        val result = PracticeResult(
            learnTime,
            list,
            null,
            null,
            practiceIds,
            null
        )
        result.averageScore = averageScore
        result.userAnswerList = userAnswerList
        return result
    }

    /**
     * Releases the shared VoicePlayerTool instance, which the child questions play through, before
     * the view is torn down.
     */
    override fun onDestroyView() {
        VoicePlayerTool.getInstance().release()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            practiceArguments: PracticeArguments?,
            isShowGold: Boolean=true,
            onCompleteListener: OnCompleteListener? = null,
            sentencePracticeList: List<SentencePracticeItem>,
        ): Part4Fragment {
            val fragment = Part4Fragment()
            if (onCompleteListener != null) {
                fragment.setOnCompleteListener(onCompleteListener)
            }
            // The list goes straight to setData rather than into the Bundle; only
            // practiceArguments and isShowGold travel as arguments.
            fragment.setData(sentencePracticeList)
            val bundle = Bundle()
            bundle.putParcelable("practiceArguments", practiceArguments)
            bundle.putBoolean("isShowGold", isShowGold)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
