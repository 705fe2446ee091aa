package lib.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Shrinks a picture before upload: zoomImage scales it down to at most MAX_SIDE pixels on its
 * longer side, compressImage writes it as a JPEG of at most MAX_KB kilobytes to a temp file.
 */
object PictureUtil {
    private const val MAX_SIDE = 800
    private const val MAX_KB = 200

    fun zoomImage(path: String): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // A bounds-only decode reads the size without loading pixels.
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample while the halved size still reaches MAX_SIDE. For example, 4000x3000
        // gives sample 4, decoding 1000x750, then scaled to 800x600.
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2
        }
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("not a picture: $path")
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= MAX_SIDE) return bitmap
        val scale = MAX_SIDE.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    fun compressImage(bitmap: Bitmap): File {
        val out = ByteArrayOutputStream()
        var quality = 90
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        // Quality drops by 10 each pass and stops at 10, so the result can still exceed MAX_KB.
        while (out.size() / 1024 > MAX_KB && quality > 10) {
            out.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        // Created in the system temp folder. It is never deleted here.
        val file = File.createTempFile("picture", ".jpg")
        FileOutputStream(file).use { out.writeTo(it) }
        return file
    }
}
