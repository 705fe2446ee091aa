/*
 * Wraps another RecyclerView adapter and appends footer views after its items. Positions below the
 * inner item count pass through to the inner adapter, and the remaining positions map to footers
 * by their offset. Changes in the inner adapter are forwarded through a registered observer, so
 * the wrapper's counts stay in step.
 */
package student.user.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 包一层列表适配器，在列表末尾加上底部视图(如完成按钮)
 */
class HeaderViewAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast lets the wrapper pass its own ViewHolder type to the inner adapter's create and
     * bind methods.
     */
    @Suppress("UNCHECKED_CAST")
    private val mAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private val mFooterViews = ArrayList<View>()

    init {
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
            // Inserts and removes refresh the whole list rather than a range, because footer
            // positions shift with the inner count.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    fun addFooterView(view: View) {
        mFooterViews.add(view)
        notifyDataSetChanged()
    }

    /**
     * For example, 5 inner items and 1 footer give 6 rows.
     */
    override fun getItemCount() = mAdapter.itemCount + mFooterViews.size

    // 底部视图的类型取负数，与内层适配器的类型区分
    override fun getItemViewType(position: Int): Int =
            if (position < mAdapter.itemCount) mAdapter.getItemViewType(position) else FOOTER_TYPE - (position - mAdapter.itemCount)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Footer types count down from FOOTER_TYPE. With 5 inner items, position 5 gets -1000 and
        // position 6 gets -1001, which map back to footer indexes 0 and 1. Inner adapters must
        // therefore use view types above -1000.
        if (viewType <= FOOTER_TYPE) {
            return object : RecyclerView.ViewHolder(mFooterViews[FOOTER_TYPE - viewType]) {}
        }
        return mAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footers need no binding, because their views are already built.
        if (position < mAdapter.itemCount) mAdapter.onBindViewHolder(holder, position)
    }

    companion object {
        private const val FOOTER_TYPE = -1000
    }
}
