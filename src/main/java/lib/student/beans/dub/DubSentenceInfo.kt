/*
 * Holds one dubbed sentence's number, score, score details, text and local path.
 */
package lib.student.beans.dub

data class DubSentenceInfo(val number: Int, val score: Int, val scoreInfo: String?, val sentence: String?, val localPath: String?)
