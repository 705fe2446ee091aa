package student.lesson.v2.learn.practice.bean

data class AnswerItem(
    val userAnswer: String?, //用户答案
    val isCorrect: Int = 0, //是否正确
    val index: Int = 0 //对应题目的顺序
) {
    /**
     * This is not part of the constructor, so equals, hashCode and copy ignore it.
     */
    var practiceType: Int? = null //习题的类型
}
