/*
 * One practice item with options and media; data-class equality uses only the four constructor
 * values.
 */
package student.lesson.beans

data class PublicWorkBean(val options: ArrayList<PublicOptionsBean>,
                          val word: String?,
                          val comment: String?,
                          val wordImg: String?) {
    //题目id
    var practiceId: Int = 0
    //题目类型
    var practiceType: Int = 0
    //问题描述
    var stems: String = ""
    //多句跟读范句音频
    var answerArr: ArrayList<String>? = null
        /**
         * The setter is private, so code outside this class can read answerArr but cannot assign
         * it.
         */
        private set
    //答案
    var answer: String = ""
    //音频地址
    var audio: String = ""
}
