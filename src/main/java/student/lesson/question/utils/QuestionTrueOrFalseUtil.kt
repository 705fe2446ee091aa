/*
 * Compares comma-separated correct answers with a user's answers, trimming each item, where @
 * marks alternatives; the checks differ in what @ splits and in how extra user answers are
 * handled.
 */
package student.lesson.question.utils

object QuestionTrueOrFalseUtil {

    // 答案以@分隔为多组，任一组与用户答案逐项一致即算对
    fun checkMultiAnswer(answer: String?, userAnswerList: List<String?>): Boolean {
        // For A,B@C,D and user answers [C, D], the first group fails on its first item and the
        // second matches, so the result is true; user answers past a group's length are ignored.
        if (answer == null) return false
        val userAnswerSize = userAnswerList.size

        if (answer.contains("@")) {
            val answerSplit = answer.split("@")
            for ((i, s) in answerSplit.withIndex()) {
                val multipleAnswerSplit = s.split(",")
                var multiOne = true
                for ((j, m) in multipleAnswerSplit.withIndex()) {
                    val userAnswer = if(userAnswerSize-1 < j) false else m.trim() == userAnswerList[j]?.trim()
                    if (!userAnswer) {
                        multiOne = false
                        // Only a mismatch in the last group ends the check with false; a failure
                        // in an earlier group moves on to the next one.
                        if (i == answerSplit.size - 1) return false
                        break
                    }
                }
                if (multiOne) return true
            }
        } else {
            for ((index, i) in answer.split(",").withIndex()) {
                if (userAnswerSize - 1 < index) return false
                val userAnswer = i.trim() == userAnswerList[index]?.trim()
                if (!userAnswer) return false
            }
        }

        return true
    }

    // 这里分 正确答案只包含一个，正确答案包括多个，可以是其中一个都算对
    fun checkOneAnswer(answer: String?, userAnswerList: List<String?>): Boolean {
        if (answer == null) return false

        val userAnswerSize = userAnswerList.size
        // Each comma position may list @ alternatives, so A@B,C accepts [B, C]; extra user answers
        // are ignored.
        for ((i, a) in answer.split(",").withIndex()) {
            if (userAnswerSize - 1 < i) return false // 答案比用户多，肯定不对
            val userAnswer = userAnswerList[i]?.trim()
            if (a.contains("@")) {
                if (!a.split("@").any { it.trim() == userAnswer }) return false
            } else {
                if (a.trim() != userAnswer) return false
            }
        }
        return true
    }

    fun checkAnswer(rightAnswerList: List<String>, userAnswerList: List<String>): Boolean {
        // Unlike the other checks, the counts must match exactly, so an extra user answer fails.
        if (rightAnswerList.size != userAnswerList.size) return false

        for (i in rightAnswerList.indices) {
            val rightAnswer = rightAnswerList[i].trim()
            val userAnswer = userAnswerList[i].trim()
            if (rightAnswer.contains("@")) {
                if (rightAnswer.split("@").any { it.trim() == userAnswer }) continue
                return false
            }
            if (rightAnswer == userAnswer) continue
            return false
        }

        return true
    }


}
