/*
 * Measures and clears directory trees; any exception, including the one from iterating a null
 * listFiles result, is swallowed and the work done so far stands.
 */
package lib.common.utils

import android.text.TextUtils
import java.io.File

object FileTool {
    fun getFolderSize(file: File):Long{
        var size =0L
        try {
            for (aFile in file.listFiles()) {
                if (aFile.isDirectory){
                    size+= folderBytes(aFile)
                }else{
                    size+= aFile.length()
                }
            }
        }catch (e:Exception){

        }
        // Converts bytes to whole KB, truncating: 1536 bytes gives 1.
        return size / 1024
    }

    private fun folderBytes(file: File):Long{
        var size =0L
        try {
            for (aFile in file.listFiles()) {
                size+= if (aFile.isDirectory) folderBytes(aFile) else aFile.length()
            }
        }catch (e:Exception){

        }
        return size
    }

    /**
     * Recursively deletes the files under filePath, or the file itself; directories, including
     * filePath, are left in place.
     */
    fun deleteFolderFile(filePath:String){
        if (!TextUtils.isEmpty(filePath)){
            try {
                var file = File(filePath)
                if (file.isDirectory){
                    for (aFile in file.listFiles()) {
                        deleteFolderFile(aFile.absolutePath)
                    }
                }else{
                    file.delete();
                }
            }catch (e:Exception){

            }
        }
    }
}
