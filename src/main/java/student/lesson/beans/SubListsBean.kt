/*
 * One spoken dialogue line; equality and copy use only spokenSeq.
 */
package student.lesson.beans

/**
 * describe: 口语情景测试
 */
data class SubListsBean(val spokenSeq: Int) {
    var role = ""
    var roleHeadIcon = ""
    var sentence = ""
    var audio = ""
    var time = ""
}
