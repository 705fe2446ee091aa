/*
 * Draws a horizontal progress track with a thumb image on top of it, in place of ProgressBar's own
 * drawing. Each onDraw scales a drawable to 24×33 dp and reserves the thumb's width so that it
 * stays inside the paddings. It then splits the remaining track at the progress fraction: the
 * reached part lies left of the thumb centre and the unreached part lies right of it. Last, it
 * draws the thumb centred on that split point. One Paint is reused for all three draws, and its
 * colour is reset before each bar.
 */
package student.grade.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar

import lib.common.utils.BitmapUtil
import lib.common.utils.DensityUtil

import student.grade.R

class AudioProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int= 0):
    ProgressBar(context,attrs,defStyleAttr){

    companion object{
        private val TAG = "AudioProgressBar"

        val DEFAULT_UNREACHED_COLOR =R.color.SGBackground03
        val DEFAULT_REACHED_COLOR = R.color.SGBackground05
    }

    /**
     * 画笔对象
     */
    private val mPaint = Paint()
    /**
     * 未到达的颜色
     */
    private val unReachedColor = DEFAULT_UNREACHED_COLOR

    /**
     * 已到达（进度条）的颜色
     */
    private val reachedColor = DEFAULT_REACHED_COLOR

    /**
     * 模式1 进度条的高度
     */
    private var progressHeight = 8

    /**
     * Sets the stroke and bar height in pixels, which onDraw reads the next time it runs.
     */
    fun setProgressHeight(height: Int) {
        progressHeight = height
    }

    override fun onDraw(canvas: Canvas) {
        val measureWidth = width *1.0f

        val measureHeight = height *1.0f

        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.sg_progress)
        val btWidth = DensityUtil.dp2px(context, 24f)
        val btHeight = DensityUtil.dp2px(context, 33f)

        // 调整至正确的大小
        val converBitmap = BitmapUtil.setImgSize(bitmap, btWidth, btHeight)
        // Length of track the thumb centre can travel: the view width minus both paddings minus
        // one thumb width, so half a thumb fits at each end.
        val realLeftProgressX =
            measureWidth - paddingLeft - paddingRight - converBitmap.width * 1f
        // 剩余（未到达）部分的长度，取整
        val leftProgressX = ((1 - progress *1.0f / max) * realLeftProgressX).toInt() * 1.0f

        mPaint.color = resources.getColor(reachedColor)
        mPaint.strokeWidth = progressHeight *1.0f
        mPaint.strokeCap = Paint.Cap.ROUND

        // Example: width 300, no padding and a thumb 60 px wide give realLeftProgressX = 240.
        // Progress 25 of max 100 gives leftProgressX = 0.75 × 240 = 180, and reachedRectX = 30.
        // The split lands at 240 − 180 + 30 = 90, so the reached bar spans 30–90 and the unreached
        // bar spans 90–270.
        val reachedRectX = paddingLeft + converBitmap.width / 2
        // progressHeight / 2 is integer division, so an odd height such as 9 puts the top only 4
        // px above the centre line.
        val top = (measureHeight/ 2)-(progressHeight/ 2) *1.0f
        canvas.drawRoundRect(
            RectF(
                reachedRectX *1.0f,
                top,
                realLeftProgressX - leftProgressX + reachedRectX,
                top + progressHeight
            ),
            20f,20f,mPaint
        )

        // 未到达的颜色
        mPaint.color = resources.getColor(unReachedColor)
        mPaint.isAntiAlias = true
        canvas.drawRoundRect(
            RectF(
                realLeftProgressX - leftProgressX + reachedRectX,
                top,
                leftProgressX + (realLeftProgressX - leftProgressX + reachedRectX),
                top + progressHeight
            ),
            20f,20f,mPaint
        )

        // The thumb is centred on the same x where the reached bar ends and the unreached bar
        // begins.
        val archLineCenterX =
            realLeftProgressX - leftProgressX + reachedRectX

        val archLineCenterY = measureHeight /2
        canvas.drawBitmap(
            converBitmap,
            null,
            RectF(
                archLineCenterX - converBitmap.width / 2,
                (archLineCenterY - converBitmap.height/ 2)*1.0f,
                (archLineCenterX + converBitmap.width/ 2)*1.0f,
                (archLineCenterY + converBitmap.height/ 2)*1.0f
            ),
            mPaint
        )
    }
}
