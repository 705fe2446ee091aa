/*
 * Wraps Glide requests so callers can load a URL or resource id into an ImageView, with an
 * optional placeholder, error image, rounded-corner or circle crop, cache choice and GIF loop
 * count. Every method first returns silently when the context is null. Otherwise it builds one
 * Glide request tied to that context and hands it to the view. The GIF overloads that take a count
 * replace the default target with a DrawableImageViewTarget subclass, which sets the loop count on
 * the decoded GifDrawable before it is shown. clear cancels whatever request is attached to a
 * view.
 */
package lib.common.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import lib.common.utils.DensityUtil

object ImageLoader {
    /**
     * A placeholder id of 0, the default, means Glide shows no placeholder while the image loads.
     */
    fun loadImage(context: Context?, imageView: ImageView, imageUrl: String?, placeholderId: Int = 0) {
        if (context == null) return
        Glide.with(context)
            .load(imageUrl)
            .placeholder(placeholderId)
            .into(imageView)
    }

    fun loadCornerImage(context: Context?, imageView: ImageView, imageUrl: String?, corners: Float, placeHolder: Int = 0) {
        if (context == null) return
        // corners is taken in dp and converted to pixels here, because RoundedCorners expects a
        // pixel radius.
        val radius = DensityUtil.dp2px(context, corners)
        Glide.with(context)
            .load(imageUrl)
            .placeholder(placeHolder)
            .transform(RoundedCorners(radius))
            .into(imageView)
    }

    fun loadCornerImageCenterCrop(context: Context?, imageView: ImageView, imageUrl: String?, corners: Float, placeHolder: Int = 0) {
        if (context == null) return
        val radius = DensityUtil.dp2px(context, corners)
        // The two transforms run in order: the image is first cropped to fill the view, then its
        // corners are rounded. In the reverse order the crop could cut the rounded corners away.
        Glide.with(context)
            .load(imageUrl)
            .apply(
                RequestOptions()
                .transform(CenterCrop(), RoundedCorners(radius)))
            .placeholder(placeHolder)
            .into(imageView)
    }

    fun loadCircleImage(context: Context?, imageView: ImageView, imageUrl: String?, placeHolder: Int = 0) {
        if (context == null) return
        Glide.with(context)
            .load(imageUrl)
            .placeholder(placeHolder)
            .transform(CircleCrop())
            .into(imageView)
    }

    fun loadCircleImage(context: Context?, imageView: ImageView, imageId: Int = 0, placeHolder: Int = 0) {
        if (context == null) return
        Glide.with(context)
            .load(imageId)
            .placeholder(placeHolder)
            .transform(CircleCrop())
            .into(imageView)
    }

    /**
     * This overload defaults to DiskCacheStrategy.NONE, so unless a strategy is passed, the URL is
     * never written to disk and is fetched again on each load that misses the memory cache.
     */
    fun loadCircleImage(
        context: Context?,
        imageView: ImageView,
        imageUrl: String?,
        cacheStrategy: DiskCacheStrategy = DiskCacheStrategy.NONE,
        placeHolder: Int = 0,
        errorId: Int = 0
    ) {
        if (context == null) return
        Glide.with(context)
            .load(imageUrl)
            .placeholder(placeHolder)
            .error(errorId)
            .transform(CircleCrop())
            .diskCacheStrategy(cacheStrategy)
            .into(imageView)
    }

    /**
     * 加载gif
     * @param imageResource Int
     * @param skipMemoryCache Boolean
     */
    fun loadGif(
        context: Context?,
        imageView: ImageView, imageResource: Int, skipMemoryCache: Boolean = false) {
        // Glide.with needs a non-null context. Returning early leaves the view showing whatever it
        // already had.
        if (context == null) {
            return
        }
        // asGif forces GIF decoding, so a resource that is not a GIF fails to load instead of
        // showing as a still image.
        Glide.with(context)
            .asGif()
            .load(imageResource)
            .skipMemoryCache(skipMemoryCache)
            .into(imageView)
    }

    /**
     * 加载gif
     * @param context Context
     * @param imageView ImageView
     * @param imageResource Int
     * @param count Int 播放次数
     * @param doOnResourceReady Function0<Unit>
     */
    fun loadGif(context: Context?, imageView: ImageView, imageResource: Int, count: Int, doOnResourceReady: () -> Unit = {}) {
        if (context == null) {
            return
        }
        // Without asGif the result is any Drawable. The safe cast below applies count only when
        // the resource decoded as a GIF, and static images display unchanged.
        Glide.with(context)
            .load(imageResource)
            .into(object : DrawableImageViewTarget(imageView) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    (resource as? GifDrawable)?.setLoopCount(count)
                    super.onResourceReady(resource, transition)
                    // super has already set the drawable on the view and started it animating, so
                    // the callback runs with the image on screen.
                    doOnResourceReady()
                }
            })
    }

    /**
     * 加载gif
     * @param imageResource Int
     */
    fun loadGif(context: Context?, imageView: ImageView, imageResource: Int, count: Int, skipMemoryCache: Boolean) {
        if (context == null) {
            return
        }
        Glide.with(context)
            .load(imageResource)
            .skipMemoryCache(skipMemoryCache)
            .into(object : DrawableImageViewTarget(imageView) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    (resource as? GifDrawable)?.setLoopCount(count)
                    super.onResourceReady(resource, transition)
                }
            })
    }

    /**
     * 加载gif
     * @param imageUrl String
     * @param loopCount Int 播放次数，不大于0时不限制播放次数
     * @param placeholderId Int
     * @param errorId Int
     */
    fun loadGif(
        context: Context?,
        imageView: ImageView, imageUrl: String,
        loopCount:Int,
        placeholderId: Int = 0,
        errorId: Int = 0
    ) {
        if (context == null) {
            return
        }
        Glide.with(context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(placeholderId)
            .error(errorId)
            .into(object : DrawableImageViewTarget(imageView) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    (resource as? GifDrawable)?.let {
                        // A loopCount of 3 makes the GIF play three times. A loopCount of 0 or
                        // less skips the call, so the drawable keeps the loop setting Glide
                        // decoded it with.
                        if (loopCount > 0) {
                            it.setLoopCount(loopCount)
                        }
                    }
                    super.onResourceReady(resource, transition)
                }
            })
    }

    fun clear(context: Context?, imageView: ImageView) {
        if (context == null) {
            return
        }
        // Cancels any pending load for this view and releases its resource through the request
        // manager of the given context.
        Glide.with(context).clear(imageView)

    }


}
