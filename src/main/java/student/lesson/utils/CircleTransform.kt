package student.lesson.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * A radius of 0 gives a circle crop; any other radius gives rounded corners over the whole image.
 */
class CircleTransform constructor(context: Context, val radius: Float = 0f) : BitmapTransformation() {


    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return if (radius == 0f) {
            circleCrop(pool, toTransform)
        } else {
            roundCrop(pool, toTransform)
        }
    }

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null
        // The circle uses the shorter side, e.g. a 200x100 bitmap gives size 100, x offset 50 and
        // y offset 0, so the centre square is kept.
        val size = Math.min(source!!.width, source!!.height)

        val x = (source!!.width - size) / 2
        val y = (source!!.height - size) / 2

        val squared = Bitmap.createBitmap(source!!, x, y, size, size)

        // A pooled bitmap of the same size and config is reused when available, and a new one is
        // created only otherwise.
        var result: Bitmap? = pool.get(size, size, Bitmap.Config.ARGB_8888)
        if (result == null) {
            // Bitmap.Config ARGB_8888: Each pixel is stored on 4 bytes.
            //  Each channel (RGB and alpha for translucency) is stored with 8 bits of precision (256 possible values) linear
            //   int color(ARGB, alpha is most significant byte)
            //Each pixel is stored on 4 bytes. In this configuration, the red, green, blue and alpha components are each stored with 8 bits of precision.
            //This is the most versatile arrangement, but because of the amount of memory required to store the data, it is not suitable for low memory situations
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(result!!)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // The radius is half the square side, so the circle touches all four edges.
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        return result
    }

    private fun roundCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        // Rounded crop keeps the source's full width and height; nothing is cropped away.
        var result = pool.get(source!!.width, source!!.height, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(source!!.width, source!!.height, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(source!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, source!!.width.toFloat(), source!!.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return result
    }

    fun getId(): String {
        // The class name and the radius form the id, so instances of another radius do not share it.
        return javaClass.name + radius
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(getId().toByteArray(Key.CHARSET))
    }
}
