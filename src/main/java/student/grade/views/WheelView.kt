/*
 * Shows class names as a vertical wheel: each item is a TextView in one LinearLayout inside a
 * ScrollView. The view's height is fixed to 2 * offset + 1 rows, using the height measured from
 * the first item view. When a touch ends, a posted task waits until scrolling stops, snaps to the
 * nearest row and reports the row at offset below the top as selected. Scroll changes recolour the
 * centre row dark and all others light. offset should be set before items so the measured height
 * and centre row agree.
 */
package student.grade.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import student.lesson.beans.ClassDetail

/**
 * 班级滚轮：显示 offset * 2 + 1 行，中间一行为选中项。
 * 列表两端的占位项由调用方加入，选中下标即为列表下标。
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, item: ClassDetail)
    }

    /**
     * The only child of the ScrollView; items rebuilds its children.
     */
    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var offset = 1
    private var selectedIndex = 1
    /**
     * Zero until the first item view is created. While it is zero, snapping, recolouring and the
     * fixed height are all skipped.
     */
    private var itemHeight = 0
    private var listener: OnWheelViewListener? = null
    private var lastScrollY = 0

    var items: List<ClassDetail> = emptyList()
        set(value) {
            // The list is copied, so later changes to the caller's list do not change the wheel.
            field = value.toList()
            container.removeAllViews()
            field.forEach { container.addView(createItemView(it.className ?: "")) }
            refreshItemView(scrollY)
            requestLayout()
        }

    /**
     * Checks every 50 ms until scrollY holds still between two checks, then snaps. For example,
     * with itemHeight 100 and scrollY 260, the remainder is 60, which is more than 50, so it
     * scrolls to 300 and selects list index 4 when offset is 1.
     */
    private val scrollStopTask = object : Runnable {
        override fun run() {
            if (itemHeight == 0) return
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY
                postDelayed(this, 50)
                return
            }
            val remainder = scrollY % itemHeight
            val divided = scrollY / itemHeight
            if (remainder == 0) {
                selected(divided)
            } else if (remainder > itemHeight / 2) {
                smoothScrollTo(0, (divided + 1) * itemHeight)
                selected(divided + 1)
            } else {
                smoothScrollTo(0, divided * itemHeight)
                selected(divided)
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        addView(container)
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    /**
     * Scrolling is posted so it runs after the pending layout, when the container has its full
     * height.
     */
    fun setSeletion(position: Int) {
        selectedIndex = position + offset
        post {
            scrollTo(0, position * itemHeight)
            refreshItemView(position * itemHeight)
        }
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener?) {
        this.listener = listener
    }

    private fun selected(topIndex: Int) {
        // The index is clamped to the list, so a scroll beyond the last row still reports the last
        // item. An empty list reports nothing.
        val index = (topIndex + offset).coerceIn(0, (items.size - 1).coerceAtLeast(0))
        selectedIndex = index
        refreshItemView(topIndex * itemHeight)
        items.getOrNull(index)?.let { listener?.onSelected(index, it) }
    }

    private fun createItemView(text: String): TextView {
        val padding = (12 * resources.displayMetrics.density).toInt()
        val view = TextView(context)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        view.isSingleLine = true
        view.textSize = 18f
        view.gravity = Gravity.CENTER
        view.setPadding(padding, padding, padding, padding)
        view.text = text
        if (itemHeight == 0) {
            // Only the first item is measured; every row is taken to share that height.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            itemHeight = view.measuredHeight
        }
        return view
    }

    private fun refreshItemView(y: Int) {
        if (itemHeight == 0) return
        // Picks the child at the centre of the window. For example, y 260, itemHeight 100 and
        // offset 1 give 2 + 1 + 1, which is child 4.
        val center = y / itemHeight + offset + if (y % itemHeight > itemHeight / 2) 1 else 0
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? TextView)?.setTextColor(if (i == center) Color.parseColor("#333333") else Color.parseColor("#BBBBBB"))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (itemHeight > 0) {
            // For example, offset 1 and itemHeight 100 give a fixed height of 300, which shows
            // three rows.
            val height = itemHeight * (offset * 2 + 1)
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        refreshItemView(t)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            lastScrollY = scrollY
            // Removing any pending run first keeps only one stop check queued after repeated
            // touches.
            removeCallbacks(scrollStopTask)
            postDelayed(scrollStopTask, 50)
        }
        return super.onTouchEvent(ev)
    }

    override fun fling(velocityY: Int) {
        // 放慢惯性滚动，便于停在某一项上
        super.fling(velocityY / 3)
    }
}
