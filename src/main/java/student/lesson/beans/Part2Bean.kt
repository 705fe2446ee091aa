/*
 * Holds one question. The constructor values are fixed, and the body fields are set after
 * construction. Only the constructor values count in equals, hashCode and copy, so two questions
 * with different options or answers can still compare equal.
 */
package student.lesson.beans

import java.util.ArrayList

data class Part2Bean(
    val requirement: String,
    val comment: String,
    val subjectType: Int,
    val stems: String?,
    val answer: String,
    val practiceId: Int
) {
    /**
     * These body fields start as null, so readers need null checks until the fields are filled in.
     */
    var stemsImage: String? = null
    var stemsAudio: String? = null
    var options: ArrayList<Part2Options>? = null//选项
    var answerArr: ArrayList<String>? = null
    var dataArr: ArrayList<dataArrBean2>? = null
    var practiceType: Int = 0
    var subjectInfo: String? = null

    //多选和排序的题干
    var optionStems: ArrayList<dataArrBean2>? = null

    //选大小的分数
    var score: Int? = 0
    var audio: String? = null
}
