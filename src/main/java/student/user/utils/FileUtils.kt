/*
 * Deletes a single file, or everything inside a directory while keeping the directory itself. Both
 * return false for a null path or a path of the wrong kind.
 */
package student.user.utils

import java.io.File

object FileUtils {

    /**
     * 删除文件，文件不存在时返回 false
     */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        val file = File(path ?: return false)
        return file.isFile && file.delete()
    }

    /**
     * 删除目录下的全部内容（保留目录本身）
     */
    @JvmStatic
    fun deleteDirectory(path: String?): Boolean {
        val dir = File(path ?: return false)
        if (!dir.isDirectory) return false
        // listFiles can return null, and then nothing is deleted. The results of each recursive
        // delete are not checked, so true only means the directory existed.
        dir.listFiles()?.forEach { it.deleteRecursively() }
        return true
    }
}
