package student.lesson.v2.learn

/**
 * Called when a practice finishes, to submit the score and answers.
 */
interface OnCompleteListener {
    /**
     * 提交分数和答案
     * @param result
     * @param score
     */
    fun onComplete(result: PracticeResult?, score: Int)
}
