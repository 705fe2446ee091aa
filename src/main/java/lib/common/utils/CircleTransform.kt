/*
 * Glide bitmap transformation that either cuts a centred circle from the source or draws the whole
 * source with rounded corners, chosen by whether radius is zero. The output bitmap is taken from
 * Glide's pool when one of the right size is free, else newly allocated, and the source is painted
 * onto it through a bitmap shader.
 */
package lib.common.utils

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
 * Glide transformation that crops to a circle when radius is 0, otherwise rounds the corners by
 * radius; getId combines the class name with radius, so cache keys vary with radius.
 */
class CircleTransform(
    context: Context,
    val radius: Float = 0f
) :
    BitmapTransformation() {

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        // Only an exact zero selects the circle; any other value, even a tiny one, gives rounded
        // corners.
        return if (radius == 0f) circleCrop(pool, toTransform) else roundCrop(pool, toTransform)
    }

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        val size = Math.min(source.width, source.height)
        // Offsets centre the square on the longer side, e.g. a 200x300 source gives size 200, x 0,
        // y 50.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)

        var result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result)
        val paint = Paint()
        paint.setShader(BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        paint.setAntiAlias(true)
        // A circle of radius half the side, centred at (r, r), touches all four edges of the
        // square output.
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        return result
    }

    private fun roundCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        // Output keeps the full source size, so the shader maps source pixels one to one without
        // scaling.
        var result: Bitmap? = pool[source.width, source.height, Bitmap.Config.ARGB_8888]
        if (result == null) {
            result =
                Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(result!!)
        val paint = Paint()
        paint.setShader(BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        paint.setAntiAlias(true)
        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        // The same radius is used for both the horizontal and vertical corner radius.
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return result
    }

    fun getId(): String {
        return javaClass.name + ".radius=" + radius
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(getId().toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests only on radius, matching hashCode and the cache key built from the same
        // id string.
        return other is CircleTransform && other.radius == radius
    }

    override fun hashCode(): Int {
        return getId().hashCode()
    }
}
