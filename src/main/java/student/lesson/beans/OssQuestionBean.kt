package student.lesson.beans

import java.util.ArrayList

/**
 * Only options and number take part in equality and copy; every body property is dropped by
 * copy().
 */
data class OssQuestionBean(
    val options: ArrayList<optionsBean>,//备选项A、B、C、D等
    val number: Int//第几题

) {
    /**
     * Declared val and initialised to null, so answerArr is always null on any instance.
     */
    val answerArr: ArrayList<String>? = null//图形数据
    var answer: String = ""//正确选项
    var userAnswer: String = ""//用户选择的选项
    var stems: String = ""//题干
    var audio: String = ""//音频地址 口语专用
    var source: String = ""//哪来的
    var stemsAudio: String = ""//题干音频 听力专用
    var stemType: Int = 0//题干类型 口语专用
    var optionStems: ArrayList<dataArrBean2>? = null//语文选项
    var dataArr: ArrayList<dataArrBean>? = null//删除和移动动画坐标
    var reference: ArrayList<audioBean>? = null//参考音频数组
    var stemsImg: String = ""//题干图片地址
    var content: String = ""//训练文本
    var word: String = ""//训练单词
    var wordImg: String = ""//单词图片地址
    var practiceId: Int = 0
    var sentence: String = ""//训练句子
    var sentenceComment: String = ""//训练句子中文
    var subjectInfoUrl: String = ""//语文题音频
    var stemsImage: String = ""//题干图片
    var titleReadTime: String = ""//标题朗读时间
    var readingTime: String = ""//通读课文时间
    var referenceAnswer: String = ""//参考答案地址
    var title: String = ""//标题(口语表诉)
    var originalText: String = ""//原文(口语表诉)
    var requirement: String = ""//要求(口语表诉)
    /**
     * Unlike the other text fields, readyTime defaults to null rather than empty.
     */
    var readyTime: String? = null
}
