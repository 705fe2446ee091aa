/*
 * Holds the numeric question-type codes as compile-time Int constants, grouped by skill:
 * listening, vocabulary, sentences, reading, speaking and recorded text. Because each is a const
 * val, callers inline the number itself, so changing a value means rebuilding every user. All
 * codes here are distinct, so a when over them never has two branches matching the same value.
 */
package lib.student.beans

object SubjectType {
    /**
     * 听力
     */
    const val SENTENCE_SUBJECT_TYPE_2 = 2           //听录音，选出正确的句子

    const val SENTENCE_SUBJECT_TYPE_3 = 3           //听录音（图片），并将图片与符合句意的句子连线

    const val SENTENCE_SUBJECT_TYPE_5 = 5           //听录音填空

    const val SENTENCE_SUBJECT_TYPE_4 = 4           //听录音，选出正确的图片

    /**
     * 词汇
     */
    const val SENTENCE_SUBJECT_TYPE_7 = 7           //看图（选择正确的单词）

    const val SENTENCE_SUBJECT_TYPE_8 = 8           //看图，同时听音（选出正确的单词）

    const val SENTENCE_SUBJECT_TYPE_6 = 6           //看图（选择正确的单词）

    /**
     * 句子
     */
    const val SENTENCE_SUBJECT_TYPE_9 = 9           //看图（选择正确的句子）

    const val SENTENCE_SUBJECT_TYPE_10 = 10         //听录音，选出正确的句子

    /**
     * 阅读
     */
    const val SENTENCE_SUBJECT_TYPE_11 = 11         //听录音选出正确的句子,且选出正确的答案

    /**
     * Uses 40, which sits apart from the 2 to 15 run of codes around it, so code that checks by
     * numeric range would miss it.
     */
    const val HOMEWORK_PREPARE_LOOK_PIC_CHOOICE_WORD = 40 // 签到独有的 看图选单词 题型
    const val SENTENCE_SUBJECT_TYPE_14 = 14

    const val SENTENCE_SUBJECT_TYPE_15 = 15     //图片与单词的关系，选择正确的图片
    const val SENTENCE_SUBJECT_TYPE_12 = 12     //短对话中选出对应的图片（TextView 问题）

    //口语
    const val SPOKEN_SUBJECT_TYPE_106 = 106    //356的口语题，听音选说

    const val SPOKEN_SUBJECT_TYPE_107 = 107    //327单句跟读（九宫格）

    const val SPOKEN_SUBJECT_TYPE_108 = 108    //311短文家读第一期

    const val SPOKEN_SUBJECT_TYPE_109 = 109    //311对话

    //TextViewRecord
    const val SENTENCE_SUBJECT_TYPE_22 = 22            //英语课堂(口语)

    const val SENTENCE_SUBJECT_TYPE_23 = 23         //英语考试（带标记的大题）

    const val SENTENCE_SUBJECT_TYPE_1001 = 1001       //选词题，会有播放录音

    const val SENTENCE_SUBJECT_TYPE_2013 = 2013       //全屏播放视频


    /**
     * 116 and 117 follow the 106 to 109 speaking codes but are not named with the
     * SPOKEN_SUBJECT_TYPE prefix, so search by value rather than by name.
     */
    const val SZ_NEW_ORIENTAL_ESSAY_REPEAT = 116 //小学英语口语，听音选说士官版写作

    const val SZ_NEW_ORIENTAL_ESSAY_REPEAT_ROLE = 117 //小学英语口语，听音选说士官版写作(角色选择，主观题)
}
