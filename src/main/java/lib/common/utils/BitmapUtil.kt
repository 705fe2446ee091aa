/*
 * Rescales a bitmap to a requested pixel size.
 */
package lib.common.utils

import android.graphics.Bitmap
import android.graphics.Matrix

object BitmapUtil {
    /**
     * 设置图片的大小
     */
    fun setImgSize(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // 获得图片的宽高.
        val width = bm.width
        val height = bm.height
        // 取得想要缩放的matrix参数.
        val matrix = Matrix()
        // Float division keeps fractions: 200x100 to 100x100 gives scale 0.5 by 1.0; the true flag
        // filters for smoother results.
        matrix.postScale(
            newWidth / width.toFloat(),
            newHeight / height.toFloat()
        )
        // 得到新的图片.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }
}
