/*
 * Describes one test question: its options and number, plus stems, answers, audio, images, reading
 * times and reference audio set after construction. Being Serializable, it serializes only if
 * every list element type is serializable too.
 */
package student.lesson.beans

import java.io.Serializable

data class TestBean(@get:JvmName("optionsValue") val options: ArrayList<optionsBean>, val number: Int) : Serializable {
    var answerArr: ArrayList<String>? = null
        /**
         * Readable anywhere but assignable only inside this class, so it stays null unless set
         * here.
         */
        private set
    @get:JvmName("dataArrValue")
    var dataArr: ArrayList<dataArrBean>? = null
    var optionStems: ArrayList<dataArrBean2>? = null
    var practiceId: Int = 0
    @get:JvmName("answerValue")
    var answer: String = ""
    var userAnswer: String = ""
    @get:JvmName("stemsValue")
    var stems: String = ""
    @get:JvmName("audioValue")
    var audio: String = ""
    @get:JvmName("sourceValue")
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
    var readyTime: String? = null
    var reference: ArrayList<audioBean>? = null

    var title: String = ""        //标题
    var originalText: String = "" //文本
    var requirement: String = ""  //要求

    // Java 形式的读取（调用方以 getXxx() 读取）
    fun getDataArr(): ArrayList<dataArrBean>? = dataArr
    fun getAnswer(): String = answer
    fun getStems(): String = stems
    fun getAudio(): String = audio
    fun getSource(): String = source
    fun getOptions(): ArrayList<optionsBean> = options
}
