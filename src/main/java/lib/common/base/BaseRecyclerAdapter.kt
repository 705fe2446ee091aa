/*
 * Generic RecyclerView adapter holding one nullable list of items. setData replaces the list and
 * addData appends to it; both redraw the whole list. The framework's bind call is routed to an
 * overridable three-argument bind, which hands each item to a ViewHolder subclass.
 */
package lib.common.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<D>(mContext:Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    @get:JvmName("mContextValue")
    protected var mContext:Context=mContext;
    protected fun getMContext() = mContext

    var mData: java.util.ArrayList<D>?=null
        @JvmName("mDataValue") get
        protected set;
    fun getMData() = mData

    /**
     * The given list is kept as it is, not copied, so a later addData appends into that same list
     * object.
     */
    fun setData(data:ArrayList<D>?){
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * A null argument leaves the items unchanged but still triggers a redraw; the first append to
     * an empty adapter creates the backing list.
     */
    fun addData(data:ArrayList<D>?){
        if(data!=null){
            if (mData==null){
                mData= ArrayList();
            }
            mData!!.addAll(data);
        }
        notifyDataSetChanged();
    }
    fun getData():java.util.ArrayList<D>?{
        return mData;
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so binding is never asked for while mData is null.
        return mData?.size ?: 0;
    }

    fun getItem(position:Int):D{
        return mData!![position];
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is an unchecked cast, so every holder this adapter creates must extend ViewHolder.
        onBindViewHolder(holder as ViewHolder<D>, position, getItemViewType(position));
    }

    protected open fun onBindViewHolder(holder:ViewHolder<in D>, position:Int,@Suppress("UNUSED_PARAMETER") viewType:Int){
        holder.bindData(mData?.get(position)!!);
    }

    abstract class ViewHolder<in D>(protected val iView:View): RecyclerView.ViewHolder(iView){
        init {
            // initView runs from the base constructor, before a subclass's own property
            // initializers, so fields set in their declarations are not yet assigned inside
            // initView.
            initView(iView);
        }

        abstract fun initView(view:View);

        abstract fun bindData(data:D);
    }
}
