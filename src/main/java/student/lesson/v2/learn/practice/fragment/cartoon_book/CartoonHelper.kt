/*
 * Maps essay repeat items into cartoon beans field by field, and returns a new empty list for null
 * input so callers never get null.
 */
package student.lesson.v2.learn.practice.fragment.cartoon_book

import lib.student.beans.question.essay.EssayRepeatItem

object CartoonHelper {
    fun convertToCartoonBean(dialogReadList: List<EssayRepeatItem>?): List<CartoonBean> {
        if (dialogReadList == null) return ArrayList()
        val list = ArrayList<CartoonBean>()
        for (item in dialogReadList) {
            // Arguments are positional, so they must follow CartoonBean's constructor order.
            list.add(CartoonBean(item.audio,
                item.sentence, item.practiceId, item.dialogImage, item.score, item.voiceFile, item.userAnswerScore, item.userAnswerAudio))
        }
        return list
    }
}
