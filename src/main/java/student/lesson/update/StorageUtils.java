/*
 * Reports total and free bytes for the internal data directory and for external storage, using
 * StatFs block counts times the block size.
 */
package student.lesson.update;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    /**
     * 返回设备内部存储可用大小
     */
    public static long getAvailableInternalMemorySize() {
        File file = Environment.getDataDirectory();
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product does not wrap for large volumes; for example,
        // 1,000,000 free blocks of 4096 bytes give 4,096,000,000.
        return availableBlocks * blockSize;
    }

    /**
     * 返回设备内部存储总大小
     */
    public static long getTotalInternalMemorySize() {
        File file = Environment.getDataDirectory();
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 返回外部存储可用大小
     */
    public static long getAvailableExternalMemorySize() {
        // When external storage is not mounted, this returns 0. A caller cannot tell that case
        // apart from a full volume.
        if (externalMemoryAvailable()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * 返回外部存储总大小
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(file.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * 判断外部存储是否可用
     */
    public static boolean externalMemoryAvailable() {
        // Storage counts as usable only in the mounted state; other states, such as read-only
        // mounts, report false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
