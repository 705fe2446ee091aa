package student.lesson.beans

import java.io.Serializable

/**
 * Every element type in these lists must also be Serializable, or Java serialization fails at
 * runtime.
 */
data class TestBean(val options: ArrayList<optionsBean>, val number: Int) : Serializable {
    var answerArr: ArrayList<String>? = null
        /**
         * Outside code can read answerArr but cannot assign it.
         */
        private set
    var dataArr: ArrayList<dataArrBean>? = null
    var optionStems: ArrayList<dataArrBean2>? = null
    var practiceId: Int = 0
    var answer: String = ""
    var userAnswer: String = ""
    var stems: String = ""
    var audio: String = ""
    var source: String = ""
    var stemsAudio: String = ""
    var stemsImg: String = ""
    var content: String = ""
    var word: String = ""
    var wordImg: String = ""
    var sentence: String = ""
    var sentenceComment: String = ""
    var subjectInfoUrl: String = ""
    var stemsImage: String = ""
    var titleReadTime: String = ""
    var readingTime: String = ""
    var referenceAnswer: String = ""
    /**
     * readyTime and reference start as null, unlike the text fields, which default to empty.
     */
    var readyTime: String? = null
    var reference: ArrayList<audioBean>? = null

    var title: String = ""        //标题
    var originalText: String = "" //文本
    var requirement: String = ""  //要求
}
