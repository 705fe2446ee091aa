/*
 * Shows a drawable under one matrix that the user pans with any number of fingers and pinch-zooms
 * between a lower and upper scale. On the first global layout that has a drawable, onGlobalLayout
 * centres the image and picks the start scale and limits from the view size and the crop size
 * passed to the constructor. Every gesture then changes mMatrix, runs checkBorder to pull the
 * image edges back over the centred crop box, and assigns imageMatrix again. clip draws the view
 * into a bitmap and cuts out the centred crop-size region, so it depends on that first layout
 * having set the view size.
 */
package lib.common.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

/**
 * 裁剪
 */
class CropImageView(context: Context, width: Int, height: Int) : AppCompatImageView(context), View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Created in initiaView, which the init block calls, so it is ready before any touch arrives.
     */
    private lateinit var mScaleDetector: ScaleGestureDetector
    /**
     * The one transform from drawable coordinates to view coordinates; it is changed in place by
     * postScale and postTranslate and copied into imageMatrix after each change.
     */
    private val mMatrix = Matrix()

    /**
     * Both limits are replaced in onGlobalLayout; onScale clamps the current scale to this range.
     */
    private var mMinScale = 1.0f
    private var mMaxScale = 1.0f

    /**
     * Scratch array reused by getScale so reading the scale allocates nothing.
     */
    private val mMartixValue = FloatArray(9)

    /**
     * Crop box size from the constructor; the crop rules only apply when both sides lie in 1..view
     * size.
     */
    private var mMinWidth = -1
    private var mMinHeight = -1
    /**
     * Stay -1 until the first layout that has a drawable.
     */
    private var mViewWidth: Int = -1
    private var mViewHeight: Int = -1


    /**
     * Only MSCALE_X is read, because every scale applied uses the same factor on both axes, so X
     * alone gives the zoom.
     */
    private fun getScale(): Float {
        mMatrix.getValues(mMartixValue)
        return mMartixValue[Matrix.MSCALE_X]
    }


    /**
     * Maps the drawable bounds (0, 0, intrinsic width, intrinsic height) through mMatrix to get
     * where the image sits on screen; with no drawable it returns an empty rect at the origin.
     */
    private fun getMatrixRectF(): RectF {
        val matrix = mMatrix
        val rectF = RectF()

        val d = drawable
        if (null != d) {
            rectF[0f, 0f, d.intrinsicWidth.toFloat()] = d.intrinsicHeight.toFloat()
            matrix.mapRect(rectF)
        }

        return rectF
    }

    private fun initiaView(context: Context) {
        setBackgroundColor(Color.BLACK)
        // MATRIX scale type is needed for imageMatrix to take effect instead of the view's own
        // fitting.
        scaleType = ImageView.ScaleType.MATRIX;
        mScaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {

            override fun onScaleEnd(detector: ScaleGestureDetector) {
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                return true
            }

            // Clamps the factor so the result lands exactly on a limit; e.g. scale 0.8, max 2.4,
            // factor 4 gives 3.2, so the factor becomes 2.4/0.8 = 3 and the new scale is 2.4.
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scale = getScale()
                var scaleFactor: Float = detector.getScaleFactor()

                if (null == drawable) {
                    return true
                }

                // The zoom is applied only when it moves toward a limit not yet reached, so
                // pinching further at a limit does nothing.
                if (scale < mMaxScale && scaleFactor > 1.0
                        || scale > mMinScale && scaleFactor < 1.0) {

                    if (scaleFactor * scale < mMinScale) {
                        scaleFactor = mMinScale / scale
                    }

                    if (scaleFactor * scale > mMaxScale) {
                        scaleFactor = mMaxScale / scale
                    }

                    mMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY())

                    // Scaling about the finger focus can pull an edge inside the box, so borders
                    // are checked after each step.
                    checkBorder()
                    imageMatrix = mMatrix
                }

                return true
            }


        })
        setOnTouchListener(this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The scale detector sees every event first, so pinching and panning can happen in one
        // gesture.
        mScaleDetector.onTouchEvent(event)
        val x: Float
        val y: Float

        var fPointerCount: Float = 0.0f
        var fDragNodeY: Float = 0.0f
        var fDragNodeX: Float = 0.0f

        val pointerCount: Int = event.pointerCount
        var i: Int = 0

        do {
            if (i < pointerCount) {
                fPointerCount += 1.0f
                fDragNodeX += event.getX(i)
                fDragNodeY += event.getY(i)

                i++
            } else {
                break
            }
        } while (true)

        // The drag anchor is the centroid of all pointers, e.g. fingers at (100,200) and (300,400)
        // give (200,300).
        val _x: Float = fDragNodeX / fPointerCount
        val _y: Float = fDragNodeY / fPointerCount


        // A change in finger count makes the centroid jump; resetting the anchor stops that jump
        // from becoming a translation.
        if (pointerCount != mLastPointCount) {
            mIsDrag = false
            mLastX = _x
            mLastY = _y
        }

        mLastPointCount = pointerCount

        when (event.getAction()) {

            MotionEvent.ACTION_DOWN -> {}


            MotionEvent.ACTION_MOVE -> {
                x = _x - mLastX
                y = _y - mLastY

                if (!mIsDrag)
                    // Any non-zero move starts a drag.
                    mIsDrag = Math.sqrt((x * x + y * y).toDouble()) > 0

                if (mIsDrag) {
                    val d = drawable
                    if (null != d) {
                        mMatrix.postTranslate(x, y)
                        checkBorder()
                        imageMatrix = mMatrix
                    }
                }

                mLastX = _x
                mLastY = _y
            }


            MotionEvent.ACTION_UP -> {
                // Zeroing the count makes the next ACTION_DOWN reset the anchor.
                mLastPointCount = 0
            }

            MotionEvent.ACTION_CANCEL -> {
                mLastPointCount = 0
            }
        }

        return true
    }

    // 限制图片边界，使其覆盖裁剪框（无有效裁剪尺寸时覆盖整个视图）
    private fun checkBorder() {
        // Works out one shift per axis that keeps the image over the crop box. Example: view width
        // 500 and crop 400 give offset 50; a left edge at 80 gives dW = -30. If both edges need a
        // fix, the right edge wins because it is assigned second.
        val rectF = getMatrixRectF()

        var dW: Float = 0.0f
        var dH: Float = 0.0f


        if (mMinWidth in 1..mViewWidth && mMinHeight in 1..mViewHeight) {
            val iOffsetX: Int = (mViewWidth - mMinWidth) / 2

            if (rectF.left > iOffsetX) {
                dW = iOffsetX.toFloat() - rectF.left
            }

            if (rectF.right < mViewWidth - iOffsetX) {
                dW = mViewWidth.toFloat() - iOffsetX.toFloat() - rectF.right
            }

        } else {

            // With no crop box, an axis is clamped only when the image is at least as wide as the
            // view (0.01 absorbs float rounding); a narrower image moves freely.
            if (rectF.width() + 0.01 >= mViewWidth) {

                if (rectF.left > 0) {
                    dW = -rectF.left
                }

                if (rectF.right < mViewWidth) {
                    dW = mViewWidth.toFloat() - rectF.right
                }
            }
        }


        if (mMinWidth in 1..mViewWidth && mMinHeight in 1..mViewHeight) {
            val iOffsetY: Int = (mViewHeight - mMinHeight) / 2

            if (rectF.top > iOffsetY) {
                dH = iOffsetY - rectF.top
            }

            if (rectF.bottom < mViewHeight - iOffsetY) {
                dH = mViewHeight.toFloat() - iOffsetY.toFloat() - rectF.bottom
            }

        } else {

            if (rectF.height() + 0.01 >= mViewHeight) {

                if (rectF.top > 0) {
                    dH = -rectF.top
                }

                if (rectF.bottom < mViewHeight) {
                    dH = mViewHeight.toFloat() - rectF.bottom
                }
            }

        }

        // Both shifts go into one translation after the matrix change that caused them.
        mMatrix.postTranslate(dW, dH)
    }

    private var mIsDrag = false

    private var mLastX = 0f
    private var mLastY = 0f
    private var mLastPointCount = 0

    /**
     * Stays true while there is no drawable, so setup runs again on the next layout.
     */
    private var isFirst = true

    override fun onGlobalLayout() {
        if (isFirst) {
            val d: Drawable = drawable ?: return

            val iWidth: Int = d.intrinsicWidth
            val iHeight: Int = d.intrinsicHeight

            mViewWidth = width
            mViewHeight = height

            var fOriScale: Float
            val fXScale: Float
            val fYScale: Float

            fXScale = mViewWidth.toFloat() / iWidth.toFloat()
            fYScale = mViewHeight.toFloat() / iHeight.toFloat()

            // Fit scale: the smaller ratio shows the whole image inside the view.
            fOriScale = Math.min(fXScale, fYScale)

            mMinScale = fOriScale

            if (mMinWidth in 1..mViewWidth && mMinHeight in 1..mViewHeight) {
                val fCropScaleX: Float = mMinWidth.toFloat() / iWidth.toFloat()
                val fCropScaleY: Float = mMinHeight.toFloat() / iHeight.toFloat()

                val fCropScale: Float = Math.max(fCropScaleX, fCropScaleY)

                // The lower limit lets the image shrink until it just covers the crop box, while
                // the starting scale is the larger of fitting the view and covering the box.
                // Example: 1000x500 image, 500x500 view, 400x400 crop gives fit 0.5 and cover 0.8,
                // so min 0.8 and start 0.8.
                mMinScale = fCropScale
                fOriScale = Math.max(fCropScale, fOriScale)
            }

            // The upper limit is three times the start scale.
            mMaxScale = fOriScale * 3

            // Centres the image at its intrinsic size, then scales about the view centre, which
            // keeps it centred; e.g. 1000x500 image in a 500x500 view at 0.8 spans x -150..650.
            mMatrix.postTranslate(((mViewWidth - iWidth) / 2).toFloat(), ((mViewHeight - iHeight) / 2).toFloat())
            mMatrix.postScale(fOriScale, fOriScale, (mViewWidth / 2).toFloat(), (mViewHeight / 2).toFloat())

            imageMatrix = mMatrix
            isFirst = false
        }
    }

    fun clip(): Bitmap {
        val clipViewWidth: Int

        clipViewWidth = mViewWidth

        // Drawing the view includes the black background wherever the image does not reach.
        val bitmap: Bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)

        // Uses the same centred offsets as checkBorder, so the cut region is the box the image is
        // kept over.
        return Bitmap.createBitmap(bitmap, (clipViewWidth - mMinWidth) / 2, (mViewHeight - mMinHeight) / 2, mMinWidth, mMinHeight)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The layout listener is registered on attach; onGlobalLayout does its setup only once.
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (Build.VERSION.SDK_INT > 16) {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }

        viewTreeObserver.removeGlobalOnLayoutListener(this)
    }

    init {
        // The constructor's width and height are the crop box size, not the view size.
        mMinWidth = width
        mMinHeight = height
        initiaView(context)
    }
}
