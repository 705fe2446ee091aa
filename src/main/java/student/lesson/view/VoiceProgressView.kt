/*
 * Draws a circular countdown ring: a grey circle outline with an orange arc that grows clockwise
 * from the top. start launches a background thread that adds 3 degrees per step and requests
 * redraws with postInvalidate. When the arc reaches 360 the thread clears mIsDraw, and the next
 * draw pass calls the end callback instead of drawing.
 */
package student.lesson.view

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

    private var mNowAngle = 0f

    private var mIsDraw = false

    private var mCallBack: OnEndCallBack? = null

    private val mPaint = Paint()

    /**
     * Left and top stay at 6 px; onDraw moves right and bottom 6 px in from the view edges,
     * matching the circle's radius minus 6.
     */
    private var mRectF = RectF(6f, 6f, 6f, 6f)

    constructor(context: Context?) : super(context) {
        mPaint.strokeWidth = 10f
        mPaint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.strokeWidth = 10f
        mPaint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPaint.strokeWidth = 10f
        mPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Any draw pass while not running, including one before start, draws nothing and notifies
        // the callback.
        if (!mIsDraw) {
            mCallBack?.onEnd(this)
            return
        }

        mPaint.color = mBackgroundColor

        mPaint.style = Paint.Style.STROKE

        // Centre and radius both come from the height alone, so the ring is laid out for a square
        // view.
        val center = height / 2f

        canvas.drawCircle(center, center, center - 6, mPaint)

        mRectF.right = width - 6f
        mRectF.bottom = height - 6f

        mPaint.color = mDoneColor

        canvas.drawArc(mRectF, -90f, mNowAngle, false, mPaint)
    }

    fun start(time: Long) {
        mNowAngle = 0f
        mIsDraw = true
        invalidate()

        Thread(object : Runnable {
            override fun run() {
                // The loop takes 120 steps of time/100 ms each; for time = 5000 the thread sleeps
                // 50 ms per step, about 6000 ms in total.
                while (mNowAngle < 360f) {
                    Thread.sleep(time / 100)
                    mNowAngle += 3
                    postInvalidate()
                }

                mIsDraw = false
                postInvalidate()
            }
        }).start()
    }

    /**
     * Exposes isDrawing() as a property, renamed on the JVM so its getter does not clash with that
     * method.
     */
    val isDrawing: Boolean @JvmName("isDrawingValue") get() = isDrawing()

    fun isDrawing(): Boolean {
        return mIsDraw
    }

    fun setIsDraw(isDraw: Boolean) {
        mIsDraw = isDraw
    }

    fun setOnEndCallBack(callBack: OnEndCallBack) {
        mCallBack = callBack
    }

    interface OnEndCallBack {
        fun onEnd(view: VoiceProgressView)
    }
}
