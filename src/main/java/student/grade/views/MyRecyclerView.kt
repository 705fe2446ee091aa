/*
 * Makes the RecyclerView measure to the full height of its items instead of the height its parent
 * offers.
 */
package student.grade.views

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

/**
 * 嵌在滚动布局中、按全部内容高度测量的 RecyclerView
 */
class MyRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Replaces the height spec with AT_MOST and a very large size; shr 2 keeps that size
        // within the bits a measure spec holds.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
