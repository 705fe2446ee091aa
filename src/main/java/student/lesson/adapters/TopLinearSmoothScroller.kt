/*
 * Smooth scroller that finishes a vertical scroll with the target item aligned to the top of the
 * list.
 */
package student.lesson.adapters

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return LinearSmoothScroller.SNAP_TO_START
    }
}
