/*
 * Loads images into ImageViews with Glide, measures and clears Glide's disk cache folder, and
 * decodes local image files into scaled bitmaps turned upright from their EXIF orientation. The
 * view loaders return silently when the path, context or view is missing, and they choose a
 * placeholder drawable from a type code. loadPicture2Bitmap decodes in two passes, bounds first to
 * pick a sample size and then the real decode, and finishes with getBitmapDegree and
 * rotateBitmapByDegree.
 */
package lib.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import lib.common.R
import lib.common.imageloader.ImageLoader
import java.io.File
import java.io.IOException

object LoadTool {

    fun loadPicture(
        context: Context?,
        path: String?,
        view: ImageView?,
        type: Int = -1,
        defaultSrc: Int = R.drawable.lc_pic_default
    ) {
        if (TextUtils.isEmpty(path) || context == null || view == null) {
            return
        }
        // Types 1 and 2 force the built-in placeholders; 0 and any other value use defaultSrc.
        val err = when (type) {
            0 -> defaultSrc
            1 -> R.drawable.lc_pic_default
            2 -> R.drawable.lc_pic_default_2
            else -> defaultSrc
        }
        Glide.with(context)
            .load(path)
            .centerCrop()
            .placeholder(err)
            .dontAnimate()
            .into(view)

    }

    fun loadGif(
        context: Context?,
        path: Int?,
        view: ImageView?,
        defaultSrc: Int = R.drawable.lc_pic_default
    ) {
        // A null or 0 resource id means there is nothing to load.
        if (path == null || path == 0 || view == null) {
            return
        }
        ImageLoader.loadGif(context, view, path)
    }

    fun loadCirclePicture(
        context: Context?,
        path: String?,
        view: ImageView?,
        radius: Float = 0f,
        type: Int = -1,
        defaultSrc: Int = R.drawable.lc_pic_default
    ) {
        if (TextUtils.isEmpty(path) || context == null || view == null) {
            return
        }
        val err = when (type) {
            0 -> defaultSrc
            1 -> R.drawable.lc_pic_default
            2 -> R.drawable.lc_pic_default_2
            else -> defaultSrc
        }
        // A radius of 0 crops to a circle; any other radius rounds the corners by its whole-pixel
        // value, so 12.7 becomes 12.
        val transformation = if (radius == 0f) CircleCrop() else RoundedCorners(radius.toInt())
        Glide.with(context).load(path).placeholder(err)
            .transform(transformation)
            .dontAnimate()
            .into(view!!)

    }

    fun loadCirclePicture1(
        context: Context?,
        path: String?,
        view: ImageView?,
        radius: Float = 0f,
        type: Int = -1,
        defaultSrc: Int = R.drawable.lc_pic_default
    ) {
        if (TextUtils.isEmpty(path) || context == null || view == null) {
            return
        }
        // Unlike the other loaders, types 0, 1 and 2 pick the su_icon drawables here, and
        // defaultSrc is used only for other values.
        val err = when (type) {
            0 -> R.drawable.su_icon_no
            1 -> R.drawable.su_icon_boy
            2 -> R.drawable.su_icon_gril
            else -> defaultSrc
        }

        // Stores only the transformed result on disk (DiskCacheStrategy.RESOURCE), not the source
        // data.
        Glide.with(context).load(path)
            .centerCrop()
            .placeholder(err)
            .transform(CircleCrop())
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(view!!)

    }

    fun getPictureCacheSize(context: Context): Long {
        // Sums the file sizes under the image_manager_disk_cache folder in the app's internal
        // cache directory.
        return FileTool.getFolderSize(File(context.cacheDir.toString() + "/image_manager_disk_cache"))
    }

    fun clearPictureCache(context: Context) {
        try {
            // Glide's clearDiskCache must not run on the main thread, so a call from the main
            // thread moves it to a new thread; any exception is swallowed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread { Glide.get(context).clearDiskCache() }.start()
            } else {
                Glide.get(context).clearDiskCache()
            }
        } catch (e: Exception) {
        }

        // Also deletes the files under the folder of that name in the external cache directory.
        FileTool.deleteFolderFile(context.externalCacheDir.toString() + "/image_manager_disk_cache")
    }


    /**
     * 按宽高采样解码图片，并按 EXIF 方向旋转
     */
    fun loadPicture2Bitmap(path: String, w: Int, h: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight without
        // allocating pixels.
        BitmapFactory.decodeFile(path, options)
        // The longer side sets the sample size by integer division: a 4000x3000 file with w = 1000
        // gets 4, while a side shorter than its target gets 1.
        if (options.outWidth > options.outHeight) {
            options.inSampleSize = if ((options.outWidth >= w)) options.outWidth / w else 1
        } else {
            options.inSampleSize = if ((options.outHeight >= h)) options.outHeight / h else 1
        }
        options.inJustDecodeBounds = false
        val degree = getBitmapDegree(path)
        // Decodes again with the sample size, then rotates when EXIF reports 90, 180 or 270
        // degrees.
        return if (degree != 0) {
            rotateBitmapByDegree(BitmapFactory.decodeFile(path, options), degree)
        } else {
            BitmapFactory.decodeFile(path, options)
        }

    }

    private fun getBitmapDegree(path: String): Int {
        // Any other orientation value, a missing tag or an IOException while reading EXIF leaves
        // 0.
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation: Int =
                exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
        }
        return degree
    }

    private fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {
        var returnBm: Bitmap? = null
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        try {
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        } catch (e: OutOfMemoryError) {
        }
        // If createBitmap ran out of memory, the unrotated bitmap is returned as is.
        if (returnBm == null) {
            returnBm = bm
        }
        // The source is recycled only when a new bitmap was made, so the returned bitmap is never
        // a recycled one.
        if (bm != returnBm) {
            bm.recycle()
        }
        return returnBm
    }
}
