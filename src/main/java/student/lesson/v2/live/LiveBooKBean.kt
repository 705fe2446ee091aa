/*
 * A book level keyed by bookId and levelId, which alone drive equality and hashCode.
 */
package student.lesson.v2.live

import java.io.Serializable

data class LiveBooKBean(
        val bookId: String,
        val levelId: String
) : Serializable {
    var isLock = 0//（0解锁/1未解锁）
    var bookName = ""
    var levelName = ""
    var levelImg = ""//	图片
    var topic = ""//	后面的文字

}
