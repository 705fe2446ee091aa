/*
 * Holds integer fields that each start at zero; only pause_ref is used in data-class equality,
 * hashing and copy.
 */
package student.lesson.beans

data class ScoreBean(val pause_ref: Int) {
    var stressscore = 0
    var sensescore = 0
    var char = 0
    var start = 0
    var score = 0
    var fluency = 0
    var dur = 0
    var endindex = 0
    var pause_score = 0
    var toneref = 0
    var end = 0
    var stressref = 0
    var senseref = 0
    var tonescore = 0
    var indict = 0
    var beginindex = 0
    var overall = 0
}
