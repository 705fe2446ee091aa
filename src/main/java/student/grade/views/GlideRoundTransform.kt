/*
 * A Glide transformation that rounds all four corners by one radius given in dp and turned into
 * pixels once, at construction.
 */
package student.grade.views

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * Glide 圆角图片，圆角半径单位 dp
 */
open class GlideRoundTransform(context: Context, dp: Int) : BitmapTransformation() {

    /**
     * For example, density 3.0 and dp 8 give 24 px; fractions are dropped by toInt.
     */
    private val radius = (context.resources.displayMetrics.density * dp).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The pixel radius is part of the cache key, so each radius is cached separately.
        messageDigest.update("GlideRoundTransform$radius".toByteArray())
    }
}
