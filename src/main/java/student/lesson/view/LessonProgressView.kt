/*
 * Draws a pill-shaped progress bar: a grey rounded rectangle across the whole view, overlaid by a
 * rounded rectangle filled with a two-colour gradient shader whose width is the done percentage of
 * the view width. Callers change the value only through updateDonePercent, which posts the change
 * to the view's queue and requests a redraw, and onDraw then reads mDonePercent.
 */
package student.lesson.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class LessonProgressView : View {
    private var mWidth = -1
    private var mHeight = -1

    private val mBackgroundColor = Color.parseColor("#CCCCCC")
    private val mDoneColors = intArrayOf(Color.parseColor("#FFE381"), Color.parseColor("#FFBC1F"))
    private val mDoneShader = LinearGradient(0f, 0f, 0f, measuredHeight.toFloat(), mDoneColors, null, Shader.TileMode.REPEAT)

    /**
     * Holds the percentage, 0 to 100, of the width drawn as done; only updateDonePercent changes
     * it.
     */
    private var mDonePercent = 0

    private var isDraw = false

    private var mDoneRect: RectF? = null
    private var mRect: RectF? = null

    private val mPaint: Paint
    private val mDonePaint: Paint

    constructor(context: Context?) : super(context) {
        mWidth = width
        mHeight = height

        mPaint = Paint()
        mDonePaint = Paint()

        mPaint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mWidth = width
        mHeight = height

        mPaint = Paint()
        mDonePaint = Paint()

        mPaint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mWidth = width
        mHeight = height

        mPaint = Paint()
        mDonePaint = Paint()

        mPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isDraw) { // 正在绘制
            return
        }

        // 加锁
        isDraw = true

        mPaint.color = mBackgroundColor
        mPaint.style = Paint.Style.FILL
        // A corner radius of half the height turns both ends into semicircles.
        val radius = height / 2f
        // Both rects are created on the first draw from the size at that moment and reused
        // afterwards; on each draw only the done rect's right edge changes.
        mRect ?: run {
            mRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        }
        mDoneRect ?: run {
            mDoneRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        }

        canvas.drawRoundRect(mRect!!, radius, radius, mPaint)
        // Example: a 300 px wide view at 40 percent gives right = 300 * 0.4 = 120 px.
        mDoneRect!!.right = width.toFloat() * (mDonePercent / 100f)

        mDonePaint.shader = mDoneShader

        canvas.drawRoundRect(mDoneRect!!, radius, radius, mDonePaint)

        isDraw = false
    }

    fun updateDonePercent(percent: Int) {
        // Values outside 0..100, such as -1 or 101, are dropped without effect and the bar keeps
        // its last value.
        post {
            if (percent in 0..100) {
                mDonePercent = percent
                invalidate()
            }
        }
    }
}
