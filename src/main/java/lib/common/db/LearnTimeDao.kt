/*
 * Reads and writes learn_time rows synchronously on the calling thread, mapping LearnTime objects
 * through values and read. values never writes the id column, because SQLite assigns it. Updates
 * and deletes therefore rely on the id set after insert or read back from a row. All selects
 * return rows in ascending id order.
 */
package lib.common.db

import android.content.ContentValues
import android.database.Cursor

class LearnTimeDao internal constructor(private val helper: AppDatabase) {

    fun insert(learnTime: LearnTime): Long {
        val id = helper.writableDatabase.insert(TABLE, null, values(learnTime))
        // insert returns -1 on failure, and then id stays null. On success the new row id is
        // stored back as an Int.
        if (id > 0) learnTime.id = id.toInt()
        return id
    }

    fun update(learnTime: LearnTime): Int =
        helper.writableDatabase.update(TABLE, values(learnTime), "id = ?", arrayOf(learnTime.id.toString()))

    /** 删除给定记录，返回删除的条数 */
    fun delete(learnTimes: List<LearnTime>): Int {
        val db = helper.writableDatabase
        var count = 0
        db.beginTransaction()
        try {
            for (learnTime in learnTimes) {
                // Records never stored are skipped, so count only includes rows that were really
                // deleted. All deletes commit together.
                val id = learnTime.id ?: continue
                count += db.delete(TABLE, "id = ?", arrayOf(id.toString()))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return count
    }

    fun selectByDate(year: Int, month: Int, day: Int): LearnTime? =
        query("year = ? AND month = ? AND day = ?", arrayOf(year.toString(), month.toString(), day.toString()))
            .firstOrNull()

    fun selectAll(): List<LearnTime> = query(null, null)

    /** id小于给定id的记录，即更早写入的记录 */
    fun selectBefore(id: Int): List<LearnTime> = query("id < ?", arrayOf(id.toString()))

    private fun query(selection: String?, args: Array<String>?): List<LearnTime> {
        val result = ArrayList<LearnTime>()
        helper.readableDatabase.query(TABLE, null, selection, args, null, null, "id ASC").use { c ->
            while (c.moveToNext()) result.add(read(c))
        }
        return result
    }

    private fun read(c: Cursor) = LearnTime(
        c.getInt(c.getColumnIndexOrThrow("learn_duration")),
        c.getInt(c.getColumnIndexOrThrow("year")),
        c.getInt(c.getColumnIndexOrThrow("month")),
        c.getInt(c.getColumnIndexOrThrow("day")),
        c.getInt(c.getColumnIndexOrThrow("id"))
    )

    private fun values(learnTime: LearnTime) = ContentValues().apply {
        put("learn_duration", learnTime.learnDuration)
        put("year", learnTime.year)
        put("month", learnTime.month)
        put("day", learnTime.day)
    }

    companion object {
        const val TABLE = "learn_time"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "learn_duration INTEGER NOT NULL, year INTEGER NOT NULL, month INTEGER NOT NULL, day INTEGER NOT NULL)"
    }
}
