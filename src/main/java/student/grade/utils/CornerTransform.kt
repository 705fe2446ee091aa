/*
 * A Glide bitmap transformation that rounds each corner with the same pixel radius. Any corner
 * flagged through setExceptCorner is left square by giving it a radius of 0. The flags are read
 * when transform runs, so they must be set before the image loads. The flags and radius also go
 * into the disk cache key, so each set of corners is cached on its own.
 */
package student.grade.utils

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * Glide 圆角图片，radius 单位 px；setExceptCorner 为 true 的角保持直角
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {

    private var exceptLeftTop = false
    private var exceptRightTop = false
    private var exceptLeftBottom = false
    private var exceptRightBottom = false

    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        exceptLeftTop = leftTop
        exceptRightTop = rightTop
        exceptLeftBottom = leftBottom
        exceptRightBottom = rightBottom
    }

    /**
     * For example, with radius 16f an excepted corner gets 0f and every other corner gets 16f.
     */
    private fun corner(except: Boolean) = if (except) 0f else radius

    /**
     * Glide takes the corners in the order top-left, top-right, bottom-right, bottom-left, so the
     * two bottom flags are passed in swapped order.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            TransformationUtils.roundedCorners(pool, toTransform, corner(exceptLeftTop), corner(exceptRightTop),
                    corner(exceptRightBottom), corner(exceptLeftBottom))

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Without the flags in the key, two loads with different square corners would share one
        // cached image.
        messageDigest.update("CornerTransform$radius$exceptLeftTop$exceptRightTop$exceptLeftBottom$exceptRightBottom".toByteArray())
    }
}
