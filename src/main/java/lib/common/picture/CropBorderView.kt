/*
 * Draws a crop frame of fixed size centred in the view, with a translucent dark shade over
 * everything outside the frame and then a white outline around it.
 */
package lib.common.picture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
* 图片裁剪边框
* @param context
* @param mWidth 裁剪区域宽度
* @param mHeight 裁剪区域高度
* */
class CropBorderView(context: Context,private var mWidth:Int,private var mHeight:Int) : View(context) {
    private val mBorderColor = Color.parseColor("#FFFFFF")
    private val mBorderWidth = 5
    private val mPaint:Paint = Paint()
    init {
        mPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = getWidth();// 控件宽
        val height = getHeight();// 控件高

        // Integer division floors odd differences: width 1081 and mWidth 800 give 140, leaving an
        // 801-pixel opening.
        val cropLeftRight = (width - mWidth)/2;// 距离左右边框距离
        val cropTopBottom = (height - mHeight)/2;// 距离顶部和底部边框距离

        //绘制4个阴影
        mPaint.color = Color.parseColor("#AA000000")
        // With a 1080x1920 view and an 800x800 frame, the offsets are 140 and 560, and the four
        // rectangles tile the surround without overlap: left x 0–140 by y 0–1360, top 140–1080 by
        // 0–560, right 940–1080 by 560–1920, bottom 0–940 by 1360–1920.
        mPaint.style = Paint.Style.FILL
        //左
        canvas.drawRect(0F,0F,cropLeftRight.toFloat(),(height - cropTopBottom).toFloat(),mPaint)
        //上
        canvas.drawRect(cropLeftRight.toFloat(),0F,width.toFloat(),cropTopBottom.toFloat(),mPaint)
        //右
        canvas.drawRect((width - cropLeftRight).toFloat(),cropTopBottom.toFloat(),width.toFloat(),height.toFloat(),mPaint)
        //下
        canvas.drawRect(0F,(height - cropTopBottom).toFloat(),(width - cropLeftRight).toFloat(),height.toFloat(),mPaint)

        //绘制框
        mPaint.color = mBorderColor
        mPaint.strokeWidth = mBorderWidth.toFloat()
        // The shared Paint ends each draw in stroke mode, which is why the shade phase sets FILL
        // again first.
        mPaint.style = Paint.Style.STROKE
        canvas.drawRect(cropLeftRight.toFloat(),cropTopBottom.toFloat(),(width - cropLeftRight).toFloat(),(height - cropTopBottom).toFloat(),mPaint)
    }
}
