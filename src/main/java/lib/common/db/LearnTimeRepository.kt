/*
 * Passes each learn-time call straight through to one LearnTimeDao held by a process-wide
 * instance. It adds only the null-id fallback in getBeforeTimeRecord.
 */
package lib.common.db

/**
 * Learn-time records, read and written synchronously: callers run it off the main thread.
 */
class LearnTimeRepository private constructor(private val dao: LearnTimeDao) {

    val allTimeRecord: List<LearnTime>
        get() = dao.selectAll()

    fun getTodayTimeRecord(year: Int, month: Int, day: Int): LearnTime? = dao.selectByDate(year, month, day)

    /** 今天之前（id更小）的记录；id为空时返回全部 */
    fun getBeforeTimeRecord(id: Int?): List<LearnTime> = if (id == null) dao.selectAll() else dao.selectBefore(id)

    fun insertLearnTimeRecord(learnTime: LearnTime): Long = dao.insert(learnTime)

    fun updateLearnTimeRecord(learnTime: LearnTime): Int = dao.update(learnTime)

    fun deleteLearnTimeRecord(learnTimes: List<LearnTime>): Int = dao.delete(learnTimes)

    companion object {
        @Volatile
        private var instance: LearnTimeRepository? = null

        @JvmStatic
        fun getInstance(dao: LearnTimeDao): LearnTimeRepository =
            instance ?: synchronized(this) {
                // Only the dao from the first call is kept. Later calls with a different dao still
                // get the instance built on the first one.
                instance ?: LearnTimeRepository(dao).also { instance = it }
            }
    }
}
