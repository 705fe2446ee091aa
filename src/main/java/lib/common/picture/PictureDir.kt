/*
 * Holds a deduplicated list of file paths under a directory name; two instances are equal when
 * their names match.
 */
package lib.common.picture

class PictureDir(val dirName:String) {

    var files: ArrayList<String> = ArrayList()
        /**
         * Copies into the existing list, so the same list object is kept.
         */
        @JvmName("setFilesValue") set(list) { setFiles(list) }

    val fileSize: Int @JvmName("fileSizeValue") get() = getFileSize()

    fun getFileSize(): Int {
        return files.size
    }

    /**
     * Skips a path already present.
     */
    fun addFile(path: String) {
        if (!files.contains(path)) {
            files.add(path)
        }
    }


    fun setFiles(list: ArrayList<String>) {
        this.files.clear()
        this.files.addAll(list)
    }

    override fun equals(other: Any?): Boolean {
        // Compares dirName alone, which matches hashCode.
        return other is PictureDir && (this === other || dirName == other.dirName)
    }

    override fun hashCode(): Int {
        return dirName.hashCode()
    }

}
