/*
 * Describes one main-page entry button: id, label, image, link, a numeric type compared against
 * the constants below, optional dub, book and level ids, and an integer lock flag that defaults to
 * 1.
 */
package student.lesson.beans

data class IconBean(
        val btnId: Int,
        val name: String?,
        val image: String?,
        val typeId: Int = 0,
        val url: String?,
        val dubId: Int = 0, //配音乐园作品id
        val bookId: Int = 0, //book_id
        val levelId: Int = 0, //level_id
        @get:JvmName("isLockValue") val isLock: Int = 1, //是否锁住
        val bookName: String?,
        val levelName: String?

) {
    /**
     * The property getter is renamed to isLockValue on the JVM, so this function can keep the name
     * isLock() and return the same Int without a signature clash.
     */
    fun isLock(): Int = isLock

    /**
     * Type codes run from 1 to 11, so the default typeId of 0 matches none of them.
     */
    companion object {
        /**签到*/
        const val TYPE_SIGN_IN = 1
        /**阅读馆*/
        const val TYPE_ASYNC_BOOK = 2
        /**配音乐园*/
        const val TYPE_DUB = 3
        /**入学诊断测试*/
        const val TYPE_ENTRANCE_EXAM = 4
        /**推荐课程*/
        const val TYPE_RECOMMEND = 5
        /**听力骰子*/
        const val TYPE_EARS = 6
        /**实时直播*/
        const val TYPE_RECORD_LIVE = 7
        /**错题本*/
        const val TYPE_WRONG_BOOK = 8
        /**亲子熊贯牛*/
        const val TYPE_QX_XGN = 9
        /**自主学习*/
        const val TYPE_SELF_STUDY = 10
        /**直播课*/
        const val TYPE_RECORD_LIVE_LIST = 11
    }
}
