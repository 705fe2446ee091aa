/*
 * Renders a view into a bitmap, and can save it as a JPEG at quality 90 before handing the bitmap
 * and path to a callback.
 */
package student.user.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import java.io.File
import java.io.FileOutputStream

/**
 * 截取 View 的图像
 */
object ShotUtil {

    @JvmStatic
    fun getViewBp(view: View): Bitmap {
        // A view that is not yet laid out has width or height 0, which createBitmap rejects, so 1
        // is used instead.
        val width = if (view.width > 0) view.width else 1
        val height = if (view.height > 0) view.height else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 截图保存为 JPEG 到 filePath，完成后回调
     */
    @JvmStatic
    fun viewShot(view: View, filePath: String, callback: ShotCallback?) {
        val bitmap = getViewBp(view)
        val file = File(filePath)
        // Creates missing parent folders. use closes the stream even if compress throws, and in
        // that case the exception propagates and the callback is skipped.
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        callback?.onShotComplete(bitmap, filePath)
    }
}
