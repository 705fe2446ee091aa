package lib.common.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * ListView adapter written in the RecyclerView style: subclasses create ViewHolders and bind them;
 * getView reuses the holder kept in the recycled row's tag. A null list counts as zero rows.
 */
abstract class BaseAdapter<D>(protected var mContext: Context) : android.widget.BaseAdapter() {

    var mData: ArrayList<D>? = null
        protected set

    fun setData(data: ArrayList<D>?) {
        mData = data
        notifyDataSetChanged()
    }

    /** Property form of mData / setData, for callers that read or assign `data`. */
    var data: ArrayList<D>?
        get() = mData
        /**
         * The JVM name differs because the setter would clash with setData(ArrayList), which has
         * the same signature.
         */
        @JvmName("dataAssign") set(value) = setData(value)

    override fun getCount(): Int = mData?.size ?: 0

    /**
     * Throws when mData is null; getCount is 0 then, so the list doesn't ask.
     */
    override fun getItem(position: Int): D = mData!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewType = getItemViewType(position)
        @Suppress("UNCHECKED_CAST")
        val holder = convertView?.tag as? ViewHolder<D>
            ?: onCreateViewHolder(parent, viewType).also { it.itemView.tag = it }
        onBindViewHolder(holder, position, viewType)
        return holder.itemView
    }

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<D>

    protected open fun onBindViewHolder(holder: ViewHolder<in D>, position: Int, viewType: Int) {
        holder.bindData(getItem(position))
    }

    abstract class ViewHolder<in D>(val itemView: View) {
        init {
            // Runs in the base constructor, before any property initializers of the subclass, so
            // initView must not rely on them.
            initView(itemView)
        }

        fun itemView(): View = itemView

        abstract fun initView(view: View)

        abstract fun bindData(data: D)
    }
}
