/*
 * Holds the question lists of one lesson part, each nullable and null by default, alongside its
 * book, level, lesson, module and part identifiers. Data-class equality, hashing and copy use only
 * those constructor values and textReading, so two beans with different lists can compare equal.
 */
package student.lesson.beans

import java.util.ArrayList

import lib.student.beans.question.essay.EssayRepeatItem
import lib.student.beans.question.neworiental.TextReading

/**
 * 题列表
 */

data class SubjectListBean(val bookId: String, val levelId: String, val lessonId: String, val moduleId: String,
                           val partId: Int, val textReading: TextReading?) {
    var wordReadingList: ArrayList<Part1Bean>? = null//词汇听读
    var wordPracticeList: ArrayList<Part2Bean>? = null//词汇朗读单词
    var sentenceExplainList: ArrayList<Part3Bean>? = null//通用听读-词汇和语法的句子跟读listen_repeat_list
    /**
     * Shares the Part2Bean item type with wordPracticeList and subjectList.
     */
    var sentencePracticeList: ArrayList<Part2Bean>? = null//词汇-语法的句子跟读sentencesBean
    var subjectList: ArrayList<Part2Bean>? = null//拓展练习等单句朗读
    var dialogReadingList: ArrayList<EssayRepeatItem>? = null //孙子兵法
    /**
     * Same EssayRepeatItem type as dialogReadingList.
     */
    var dialogArr: ArrayList<EssayRepeatItem>? = null //英语剧场旧接口
    var dialogContentList: ArrayList<Part7Dialog>? = null  //音频字幕
    var videoInfo: Part7Video? = null
    var storyReadingList: ArrayList<Part11Bean>? = null  //朗读课文
    var chantReadingList: ArrayList<Part13Bean>? = null  //朗读
    var balladAppreciateList: ArrayList<Part13Bean>? = null   //手口相应
    var readPracticeList:ArrayList<ReadsBean>? = null
    var spokenMoldList:ArrayList<ReadsBean>? = null //情景口语朗读字段
    /**
     * -1 matches none of the listed type codes, so it marks a type not yet set.
     */
    var partType = -1   //aipartType 题目后面对应type 1,2,3,6,9,10测评接口 4,5,7影视剧片段,听读,故宫测评
    /**
     * 0 matches neither answer code, so it means no result is set.
     */
    var userAnswerTwoModule = 0   // 1答对，2答错
}
