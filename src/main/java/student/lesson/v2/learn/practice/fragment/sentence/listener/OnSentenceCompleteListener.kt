/*
 * Callback fired once a sentence question is answered, with correctness, practice id, score and
 * answer.
 */
package student.lesson.v2.learn.practice.fragment.sentence.listener

import student.lesson.v2.learn.practice.bean.UserAnswer

/**
 * 一道句子题作答完成
 */
interface OnSentenceCompleteListener {
    fun onSentenceComplete(isTrue: Boolean, practiceId: String?, score: Int, userAnswer: UserAnswer?)
}
