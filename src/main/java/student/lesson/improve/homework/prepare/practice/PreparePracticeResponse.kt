/*
 * Carries one part's practice content; only the sentence list is nullable, while the word list is
 * declared non-null.
 */
package student.lesson.improve.homework.prepare.practice

import student.lesson.beans.Part1Bean
import student.lesson.v2.learn.practice.bean.SentencePracticeItem

data class PreparePracticeResponse(
        val sentencePracticeList: List<SentencePracticeItem>?,
        val wordReadingList: List<Part1Bean>
)
