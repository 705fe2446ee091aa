/*
 * Draws a round record button: a bitmap chosen by state inside a square, with a progress ring that
 * sweeps clockwise from the top over a given time. start builds or reuses a ValueAnimator that
 * runs from 0 to 360 degrees; each update sets mNowAngle and redraws. When the animation ends the
 * ring resets and state becomes FLAG_END. stop ends it early, setEnabled switches between the
 * normal and the disabled look, and detaching from the window drops the animator, so the next
 * start builds it again.
 */
package lib.student.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import lib.student.R

class RecordingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val bitmapPaint = Paint()
    private val progressPaint = Paint()
    private var animator: ValueAnimator? = null
    /**
     * Current sweep of the ring in degrees, from 0 to 360.
     */
    private var mNowAngle = 0f
    private var state =
        FLAG_UN_START//设置当前状态为未开始
    /**
     * Area for the bitmap and the ring, inset by the border width on each side; it is set in
     * onMeasure.
     */
    private var imageRect = RectF()

    private val borderWith: Int //圆环的宽度
    private var borderColor: Int //圆环颜色
    private var recordingBitmap: Bitmap? = null //录音中的图片
    private var normalBitmap: Bitmap? = null //默认的图片
    private var disableBitmap: Bitmap? = null//禁用的图片

    init {
        bitmapPaint.isAntiAlias = true
        progressPaint.isAntiAlias = true
        //获取自定义属性,TypedArray用完需要及时释放
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.RecordingView)
        // Defaults to 10 px when the attribute is missing.
        borderWith = typeArray.getDimensionPixelSize(R.styleable.RecordingView_borderWidth, 10)
        //获取录音中的图片
        val recordingId = typeArray.getResourceId(R.styleable.RecordingView_recordingDrawable, 0)
        //获取默认的图片
        val normalId = typeArray.getResourceId(R.styleable.RecordingView_normalDrawable, 0)
        //获取禁用的图片
        val disableId = typeArray.getResourceId(R.styleable.RecordingView_disableDrawable, 0)
        borderColor = typeArray.getColor(
            R.styleable.RecordingView_borderColor,
            Color.parseColor("#ff9805")
        )
        typeArray.recycle()
        progressPaint.strokeWidth = borderWith.toFloat()
        progressPaint.color = borderColor
        progressPaint.style = Paint.Style.STROKE
        //创建bitmap
        if (recordingId != 0) {
            recordingBitmap = BitmapFactory.decodeResource(context.resources, recordingId)
        }
        if (normalId != 0) {
            normalBitmap = BitmapFactory.decodeResource(context.resources, normalId)
        }
        if (disableId != 0) {
            disableBitmap = BitmapFactory.decodeResource(context.resources, disableId)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        //保持视图是正方形
        if (widthSize <= heightSize) {
            widthSize = heightSize
        }
        // With side 120 and border 10 the rect spans 10 to 110, so the stroke, which is centered
        // on that edge, stays inside the view.
        imageRect.set(
            borderWith.toFloat(),
            borderWith.toFloat(),
            widthSize - borderWith.toFloat(),
            widthSize - borderWith.toFloat()
        )
        setMeasuredDimension(widthSize, widthSize)
    }

    override fun onDraw(canvas: Canvas) {
        when (state) {
            //画图片
            FLAG_RUNNING -> {
                if (recordingBitmap != null) {
                    canvas.drawBitmap(recordingBitmap!!, null, imageRect, bitmapPaint)
                }
            }
            FLAG_DISABLE -> {
                if (disableBitmap != null) {
                    canvas.drawBitmap(disableBitmap!!, null, imageRect, bitmapPaint)
                }
            }
            else -> {
                if (normalBitmap != null) {
                    canvas.drawBitmap(normalBitmap!!, null, imageRect, bitmapPaint)
                }
            }
        }
//画圆环
        canvas.drawArc(imageRect, -90f, mNowAngle, false, progressPaint) //从顶部开始顺时针绘制
    }

    fun setNormalImageResource(id: Int) {
        // Id 0 is ignored and the previous bitmap is kept; this method does not redraw the view.
        if (id != 0) {
            normalBitmap = BitmapFactory.decodeResource(context.resources, id)
        }
    }

    fun setRecordingImageResource(id: Int) {
        if (id != 0) {
            recordingBitmap = BitmapFactory.decodeResource(context.resources, id)
        }
    }

    /**
     * 开始计时,参数表示要显示的时间总长度
     */
    fun start(time: Long) {
        if (state == FLAG_RUNNING) {
            return  //如果已经开始直接返回
        }
        // The animator and its listeners are made only once; later calls change the duration and
        // restart it, until onDetachedFromWindow clears the animator.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f)
            animator?.let {
                it.duration = time
                it.addUpdateListener { animation ->
                    val value = animation.animatedValue?.toString()?.toFloat() ?: 360.0f
                    if (mNowAngle != value) {
                        mNowAngle = value
                        invalidate() //执行view的绘制功能
                    }
                }
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // This also runs after cancel, because Android calls onAnimationEnd after
                    // onAnimationCancel.
                    override fun onAnimationEnd(animation: Animator) {
                        mNowAngle = 0f
                        invalidate()
                        state =
                            FLAG_END //播放完毕以后自动设置状态为FLAG_END
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                state = FLAG_RUNNING
                it.start()
            }
        } else {
            state = FLAG_RUNNING
            animator!!.duration = time
            animator!!.start()
        }
    }

    fun stop() {
        if (state != FLAG_RUNNING) return
        // Only a running animator is cancelled; its end listener also resets the angle and the
        // state.
        animator.takeIf {
            it != null && it.isRunning
        }?.let {
            it.cancel()
            state = FLAG_END
            mNowAngle = 0f
        }
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabling sets FLAG_UN_START and disabling sets FLAG_DISABLE, whatever the state was
        // before.
        state = if (enabled) {
            FLAG_UN_START
        } else {
            FLAG_DISABLE
        }
    }

    val isRunning: Boolean
        get() = state == FLAG_RUNNING

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listeners are removed before cancel, so no end callback touches the detached view.
        animator?.apply {
            removeAllUpdateListeners()
            removeAllListeners()
            if (isRunning) {
                cancel()
            }
        }
        animator = null
    }


    /**
     * This class only compares these values for equality; state always holds one of them.
     */
    companion object {
        const val FLAG_UN_START = 0x200//还没开始
        const val FLAG_RUNNING = 0x201//正在运行
        const val FLAG_END = 0x202//运行结束
        const val FLAG_DISABLE = 0x203//禁用
    }

}
