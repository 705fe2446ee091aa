/*
 * Draws a once-per-second countdown ring on the main thread. start() resets progress and schedules
 * the tick runnable. Each tick increments progress, redraws and notifies the listener, then
 * reschedules itself until max is reached. onDraw shows the part of max that is still left, so the
 * ring empties as time passes.
 */
package student.ai.pk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

/**
 * PK 答题倒计时圆环：start() 后每秒前进 1，progress 为已用秒数，到 max 时结束
 */
class RoundProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface ProgressChangeListener {
        fun onProgressChanged(progress: Int)
        fun onProgressFinish()
    }

    var max = 10
    var progress = 0
        private set
    private var listener: ProgressChangeListener? = null
    /**
     * Bound to the main looper, so ticks and listener callbacks run on the UI thread.
     */
    private val tickHandler = Handler(Looper.getMainLooper())
    /**
     * Four density-independent pixels converted to pixels; both paints and the inset in onDraw use
     * it.
     */
    private val strokeWidth = 4 * resources.displayMetrics.density
    private val backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@RoundProgressBar.strokeWidth
        color = Color.parseColor("#33FFFFFF")
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@RoundProgressBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FFC107")
    }
    private val oval = RectF()

    /**
     * With max 10, the tenth tick sets progress to 10, calls onProgressChanged(10) then
     * onProgressFinish, and posts nothing more.
     */
    private val tick = object : Runnable {
        override fun run() {
            progress++
            invalidate()
            listener?.onProgressChanged(progress)
            if (progress >= max) {
                listener?.onProgressFinish()
            } else {
                tickHandler.postDelayed(this, 1000)
            }
        }
    }

    fun setProgressChangeListener(listener: ProgressChangeListener?) {
        this.listener = listener
    }

    /**
     * 从 0 重新开始计时
     */
    fun start() {
        // Clears any pending tick first, so repeated start calls never run two timers at once.
        tickHandler.removeCallbacks(tick)
        progress = 0
        invalidate()
        listener?.onProgressChanged(progress)
        tickHandler.postDelayed(tick, 1000)
    }

    fun stopProgress() {
        tickHandler.removeCallbacks(tick)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        // Inset by half the stroke so the stroke stays inside the view bounds.
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, backPaint)
        // Sweep is the remaining fraction: max 10 with progress 3 gives 252 degrees, drawn
        // clockwise from the top; max 0 draws no arc.
        val sweep = if (max > 0) 360f * (max - progress) / max else 0f
        canvas.drawArc(oval, -90f, sweep, false, arcPaint)
    }

    override fun onDetachedFromWindow() {
        tickHandler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
