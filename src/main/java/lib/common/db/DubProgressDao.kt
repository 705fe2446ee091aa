/*
 * Stores dubbing drafts in the dub_progress table and maps rows to DubProgress objects through
 * values and read. Writes are wrapped in Completable.fromAction and reads in Single.fromCallable,
 * so nothing touches the database until subscription, and SQLite errors arrive as onError. Both
 * selects go through query, which returns the newest rows first by descending id.
 */
package lib.common.db

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Dubbing drafts. Each call returns a deferred Rx source: the database work runs when it is
 * subscribed, on the subscriber's scheduler.
 */
class DubProgressDao internal constructor(private val helper: AppDatabase) {

    fun insertDubProgress(dubProgress: DubProgress): Completable = Completable.fromAction {
        // insertOrThrow raises on failure instead of returning -1, so the generated row id is
        // written back only on success. Update and delete later match rows on this id.
        dubProgress.id = helper.writableDatabase.insertOrThrow(TABLE, null, values(dubProgress))
    }

    fun updateDubProgress(dubProgress: DubProgress): Completable = Completable.fromAction {
        // Matches by id. An unsaved draft still has id 0, so no row matches and nothing changes.
        helper.writableDatabase.update(TABLE, values(dubProgress), "id = ?", arrayOf(dubProgress.id.toString()))
    }

    fun deleteDubProgress(dubProgress: DubProgress): Completable = deleteDubProgress(listOf(dubProgress))

    fun deleteDubProgress(dubProgressList: List<DubProgress>): Completable = Completable.fromAction {
        val db = helper.writableDatabase
        // One transaction covers the whole list. If any delete throws, endTransaction runs without
        // setTransactionSuccessful and all the deletes roll back. An empty list commits nothing.
        db.beginTransaction()
        try {
            for (item in dubProgressList) {
                db.delete(TABLE, "id = ?", arrayOf(item.id.toString()))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** 没有该记录时以NoSuchElementException结束 */
    fun selectDubProgressDetail(id: Long): Single<DubProgress> = Single.fromCallable {
        query("id = ?", arrayOf(id.toString())).firstOrNull()
            ?: throw NoSuchElementException("no dub progress $id")
    }

    fun selectDubProgressList(uid: String): Single<List<DubProgress>> = Single.fromCallable {
        query("uid = ?", arrayOf(uid))
    }

    private fun query(selection: String, args: Array<String>): List<DubProgress> {
        val result = ArrayList<DubProgress>()
        // use closes the cursor even when read throws on a missing column.
        helper.readableDatabase.query(TABLE, null, selection, args, null, null, "id DESC").use { c ->
            while (c.moveToNext()) result.add(read(c))
        }
        return result
    }

    private fun read(c: Cursor) = DubProgress(
        c.getString(c.getColumnIndexOrThrow("uid")),
        c.getInt(c.getColumnIndexOrThrow("video_id")),
        c.getInt(c.getColumnIndexOrThrow("type_id")),
        c.getString(c.getColumnIndexOrThrow("title")),
        c.getString(c.getColumnIndexOrThrow("cover_img")),
        c.getInt(c.getColumnIndexOrThrow("progress")),
        c.getString(c.getColumnIndexOrThrow("sentence_info"))
    ).apply { id = c.getLong(c.getColumnIndexOrThrow("id")) }

    private fun values(dubProgress: DubProgress) = ContentValues().apply {
        put("uid", dubProgress.uid)
        put("video_id", dubProgress.videoId)
        put("type_id", dubProgress.typeId)
        put("title", dubProgress.title)
        put("cover_img", dubProgress.coverImg)
        put("progress", dubProgress.progress)
        put("sentence_info", dubProgress.sentenceInfo)
    }

    companion object {
        const val TABLE = "dub_progress"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "uid TEXT, video_id INTEGER NOT NULL, type_id INTEGER NOT NULL, title TEXT, cover_img TEXT, " +
                "progress INTEGER NOT NULL, sentence_info TEXT)"
    }
}
