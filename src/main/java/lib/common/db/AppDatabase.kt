/*
 * Opens the app's SQLite file through one process-wide helper and hands out its two DAOs, which
 * open their connections through this helper. getInstance builds the helper lazily under a lock
 * and passes only the application context to SQLiteOpenHelper. Any version change drops both
 * tables and recreates them, so stored rows are lost on upgrade.
 */
package lib.common.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local database (learn time per day, unfinished dubbing drafts), one per process.
 */
class AppDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {

    private val learnTimeDao = LearnTimeDao(this)
    private val dubProgressDao = DubProgressDao(this)

    fun learnTimeDao(): LearnTimeDao = learnTimeDao

    fun dubProgressDao(): DubProgressDao = dubProgressDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(LearnTimeDao.CREATE_TABLE)
        db.execSQL(DubProgressDao.CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS ${LearnTimeDao.TABLE}")
        db.execSQL("DROP TABLE IF EXISTS ${DubProgressDao.TABLE}")
        onCreate(db)
    }

    companion object {
        private const val DB_NAME = "app_database.db"
        private const val DB_VERSION = 1

        @Volatile
        private var instance: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two helpers.
                instance ?: AppDatabase(context).also { instance = it }
            }
    }
}
