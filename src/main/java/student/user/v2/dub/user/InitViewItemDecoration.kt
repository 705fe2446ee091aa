/*
 * Gives only the last row a bottom offset of bottomMargin pixels. With 10 items, position 9 gets
 * it. A view without an adapter position (NO_POSITION) gets none, and so does every view when the
 * adapter is absent, because count is then 0.
 */
package student.user.v2.dub.user

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 最后一条句子下方留出底部按钮的高度，使其可以滚动到按钮之上
 */
class InitViewItemDecoration(private val bottomMargin: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position != RecyclerView.NO_POSITION && position == count - 1) {
            outRect.bottom = bottomMargin
        }
    }
}
