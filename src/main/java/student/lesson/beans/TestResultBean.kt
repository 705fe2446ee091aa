/*
 * Holds a score, the only value in equality, plus homework name and times.
 */
package student.lesson.beans

data class TestResultBean(var score: Int) {
    var homeworkName: String = ""
    var finishedTime: String = ""
    var useTime: String = ""
}
