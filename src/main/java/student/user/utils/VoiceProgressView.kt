/*
 * Draws a grey ring with an orange arc that grows clockwise from the top over a given time. start
 * resets the angle and sets the drawing flag, then a background thread adds 3 degrees per step and
 * posts redraws until 360. Once the flag is cleared, onDraw draws nothing and calls the end
 * callback instead.
 */
package student.user.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class VoiceProgressView : View {
    private val mBackgroundColor = Color.parseColor("#cccccc")
    private val mDoneColor = Color.parseColor("#ff9805")
    private val mPaint = Paint()
    private lateinit var mRectF: RectF
    private var mNowAngle = 0f
    private var mIsDraw = false

    private var mCallBack: OnEndCallBack? = null

    constructor(context: Context?) : super(context) {
        mPaint.strokeWidth = 10f
        mPaint.isAntiAlias = true
        mRectF = RectF(6f, 6f, 6f, 6f)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.strokeWidth = 10f
        mPaint.isAntiAlias = true
        mRectF = RectF(6f, 6f, 6f, 6f)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPaint.strokeWidth = 10f
        mPaint.isAntiAlias = true
        mRectF = RectF(6f, 6f, 6f, 6f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The callback runs on every draw pass while the flag is false, including passes before
        // start is ever called.
        if (!mIsDraw) {
            mCallBack?.onEnd(this)
            return
        }

        //画底部
        mPaint.color = mBackgroundColor
        mPaint.style = Paint.Style.STROKE
        // The grey circle is sized from height only, while the arc's rect uses width and height,
        // so the two line up only when the view is square.
        canvas.drawCircle(height / 2f, height / 2f, height / 2f - 6, mPaint)

        //画完成
        mRectF.right = width - 6f
        mRectF.bottom = height - 6f

        mPaint.color = mDoneColor
        canvas.drawArc(mRectF, -90f, mNowAngle, false, mPaint)
    }

    /**
     * 开始
     */
    fun start(time: Long) {
        mNowAngle = 0f
        mIsDraw = true
        invalidate()
        Thread {
            while (mNowAngle < 360) {
                // 120 steps of time/100 ms take about 1.2 times the given time: 3000 gives 30 ms
                // sleeps and about 3600 ms in all.
                Thread.sleep(time / 100)
                mNowAngle += 3

                postInvalidate()
            }
            mIsDraw = false
            postInvalidate()
        }.start()
    }

    /**
     * 是否正在绘制
     */
    val isDrawing: Boolean @JvmName("isDrawingValue") get() = isDrawing()

    fun isDrawing(): Boolean {
        return mIsDraw
    }

    fun setOnEndCallBack(callBack: OnEndCallBack) {
        this.mCallBack = callBack
    }


    interface OnEndCallBack {
        fun onEnd(view: VoiceProgressView)
    }
}
