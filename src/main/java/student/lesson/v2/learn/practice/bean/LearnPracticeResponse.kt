/*
 * Holds one practice payload for a lesson part: the ids locating book, level, lesson, module and
 * part, plus a nullable list or object per exercise kind, with only expandPracticeList required.
 */
package student.lesson.v2.learn.practice.bean

import lib.student.beans.question.essay.EssayRepeatItem
import lib.student.beans.question.neworiental.TextReading
import student.lesson.beans.ExpandListBean
import student.lesson.beans.Part11Bean
import student.lesson.beans.Part13Bean
import student.lesson.beans.Part1Bean
import student.lesson.beans.Part2Bean
import student.lesson.beans.Part3Bean
import student.lesson.beans.Part7Dialog
import student.lesson.beans.Part7Video
import student.lesson.beans.ReadsBean

/**
 * wordReadingList, dialogReadingList, totalCount and theNumber are var and can be reassigned after
 * construction, and both counts default to 0.
 */
data class LearnPracticeResponse(
    val bookId: String,//	书籍id
    val levelId: String,//	级别id
    val lessonId: String,//		课程id
    val moduleId: String,//		模块id
    val partId: Int,//		当前进入部分id
    val textReading: TextReading?,
    var wordReadingList: ArrayList<Part1Bean>?,
    val wordPracticeList: ArrayList<SentencePracticeItem>?,
    val sentenceExplainList: ArrayList<Part3Bean>?,
    val subjectList: ArrayList<Part2Bean>?,
    var dialogReadingList: List<EssayRepeatItem>?,
    val dialogArr: ArrayList<EssayRepeatItem>?,
    val dialogContentList: ArrayList<Part7Dialog>?,
    val videoInfo: Part7Video?,
    val storyReadingList: ArrayList<Part11Bean>?,
    val chantReadingList: ArrayList<Part13Bean>?,
    val balladAppreciateList: ArrayList<Part13Bean>?,
    val readPracticeList: ArrayList<ReadsBean>?,
    val spokenMoldList: List<ReadsBean>?,
    val sentencePracticeList: List<SentencePracticeItem>?,
    val expandPracticeList: ArrayList<ExpandListBean>,
    var totalCount: Int = 0,
    var theNumber: Int = 0
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it, and a copy starts it
     * at 0.
     */
    var userAnswerTwoModule = 0
}
