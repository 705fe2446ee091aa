package lib.student.utils

import java.io.File
import lib.student.base.BaseStudentApplication

/**
 * Where downloaded H5 games live: each zip is saved in the game directory and unpacked into a
 * folder named after it, which holds the game's index.html.
 */
object GameHelper {

    /**
     * The game directory with a trailing separator, or null when it can't be created.
     */
    @JvmStatic
    fun getGameDownloadDirectory(): String? {
        val context = BaseStudentApplication.appContext
        // Falls back to internal storage when external storage is unavailable, so the game
        // directory can differ between runs.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "game")
        if (!dir.exists() && !dir.mkdirs()) return null
        return dir.absolutePath + File.separator
    }

    /**
     * The last path segment of the url, e.g. "http://host/games/apple.zip" gives "apple.zip".
     */
    @JvmStatic
    fun getGameZipFileName(url: String?): String? {
        val name = url?.substringBefore('?')?.substringAfterLast('/')
        return if (name.isNullOrEmpty()) null else name
    }

    /**
     * The folder the game's zip unpacks into.
     */
    @JvmStatic
    fun getGameLocalPath(url: String?): String? {
        val directory = getGameDownloadDirectory() ?: return null
        val fileName = getGameZipFileName(url) ?: return null
        // "apple.zip" becomes the folder "<dir>apple". A name without ".zip" is used unchanged.
        return directory + fileName.removeSuffix(".zip")
    }

    @JvmStatic
    fun getGameStatus(url: String?, gameId: Int, gameVersion: Int): GameStatus {
        val localPath = getGameLocalPath(url) ?: return GameStatus.NEED_DOWNLOAD
        // A folder without index.html counts as not downloaded, whatever else it holds.
        if (!File(localPath, "index.html").exists()) return GameStatus.NEED_DOWNLOAD
        // A saved version lower than gameVersion forces a new download even when the files are
        // present.
        return if (SPUtils.getInstance().getGameVersion(gameId) < gameVersion) GameStatus.NEED_DOWNLOAD else GameStatus.NORMAL
    }

    /**
     * Deletes every downloaded game, zips and unpacked folders.
     */
    @JvmStatic
    fun deleteGameFile() {
        // Empties the directory but keeps it. Saved game versions stay, but getGameStatus still
        // asks for a download because index.html is gone.
        getGameDownloadDirectory()?.let { File(it).listFiles()?.forEach { file -> file.deleteRecursively() } }
    }
}
