package student.grade.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 数字滚动显示的 TextView: counts up from 0 to the number in the text given to setShowNum, keeping
 * any text around the number (e.g. a "%" suffix).
 */
class NumberRunningTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var showText: String = ""
    private var decimals = 0
    private var runCount = 100
    private var animator: ValueAnimator? = null

    /** text: the final text; decimals: digits after the point while counting. */
    fun setShowNum(text: String?, decimals: Int) {
        showText = text ?: ""
        // Negative decimals are treated as 0.
        this.decimals = decimals.coerceAtLeast(0)
    }

    /** Number of steps the count takes to reach the final value. */
    fun setRunCount(count: Int) {
        // runCount is at least 1, so the division by runCount in startRun never divides by zero.
        runCount = count.coerceAtLeast(1)
    }

    fun startRun() {
        animator?.cancel()
        // Only the first number is animated. For "85.5%", the target is 85.5, the prefix is "" and
        // the suffix is "%".
        val match = Regex("\\d+(\\.\\d+)?").find(showText)
        val target = match?.value?.toFloatOrNull()
        // With no number, an unparsable number or zero, the final text is shown at once without
        // counting.
        if (match == null || target == null || target == 0f) {
            text = showText
            return
        }
        val prefix = showText.substring(0, match.range.first)
        val suffix = showText.substring(match.range.last + 1)
        animator = ValueAnimator.ofInt(0, runCount).apply {
            // Duration grows with the step count: the default 100 steps × 12 ms gives 1.2 s.
            duration = runCount * STEP_MS
            addUpdateListener {
                val step = it.animatedValue as Int
                // The last step shows showText itself, so the end state matches the given text
                // exactly. A mid step with decimals 0, such as step 50 of 85.5%, shows "43%".
                text = if (step >= runCount) showText
                else prefix + String.format("%.${decimals}f", target * step / runCount) + suffix
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops updates to a view that is no longer attached.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STEP_MS = 12L
    }
}
