package student.lesson.beans

/*
* "practiceId":题目标识,
"sentence":句子,
"sentenceImg":句子图片,
"audio":句子音频,
"slowAudio":慢速音频
*/
data class Part11Bean(
    val practiceId: String,
    val sentence: String,
    val sentenceImg: String,
    val audio: String,
    val slowAudio: String
)
