package util

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipInputStream

object ZipUtils {

    /**
     * Unpacks the zip file into outPath (created when missing), keeping the entries' folders.
     * An entry that would land outside outPath is refused with an IOException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun UnZipFolder(zipFileString: String, outPathString: String) {
        val outDir = File(outPathString)
        outDir.mkdirs()
        // The trailing separator stops a sibling such as out2 from passing the prefix check for
        // out.
        val outCanonical = outDir.canonicalPath + File.separator
        ZipInputStream(FileInputStream(zipFileString)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(outDir, entry.name)
                // Canonical paths resolve ".." and symlinks before the check.
                if (!target.canonicalPath.startsWith(outCanonical)) {
                    throw IOException("zip entry outside target folder: " + entry.name)
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    // An existing file is overwritten. copyTo stops at the end of the current
                    // entry.
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
