/*
 * Lists MoreActivityBean activity entries in a RecyclerView, each row showing the entry's
 * activityUrl image with rounded corners through Glide. A listener given to setOnItemClickLitener
 * gets clicks on the row's ll_dub_root view along with the bound position. The listener is checked
 * at bind time, so only rows bound after it is set get a click handler.
 */
package student.grade.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import student.grade.R
import student.grade.beans.MoreActivityBean

/**
 * data is a public var that getItemCount and onBindViewHolder read directly; replacing it does not
 * notify the adapter by itself.
 */
class ProviewWorksAdapter(    var data:  ArrayList<MoreActivityBean.ResultBean.ActivityListBean> ,   val context: Context) : RecyclerView.Adapter<ProviewWorksAdapter.ViewHolder>() {

    private var ishow = false
    private var mOnItemClickLitener: ProviewWorksAdapter.OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: ProviewWorksAdapter.OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent and false gives the row RecyclerView-compatible layout params
        // without attaching it, which RecyclerView does itself.
        val root = LayoutInflater.from(context).inflate(R.layout.more_activityitem, parent, false)
        return  ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

                val  manager=Glide.with(context)
                /*******************加载圆角图片***********************/
                manager.load(data.get(position).activityUrl)
                    .centerCrop()
                    .transform(RoundedCorners(5))
                    .into(holder.mImage)
                /*******************加载圆角图片***********************/

                if (mOnItemClickLitener != null) {
                    // The position handed to the listener is the one captured when this holder was
                    // bound.
                    holder.rootView.setOnClickListener {
                        mOnItemClickLitener!!.onItemClick(holder.rootView, position)
                    }
                }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    companion object {

        private val MYLIVE_MODE_CHECK = 0
    }


  /**
   * Looks up the image and the ll_dub_root view once per inflated row, so binding does not repeat
   * findViewById.
   */
  class   ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      var mImage: ImageView
      var rootView: View

      init {
          mImage = itemView.findViewById(R.id.More_mImage)
          rootView = itemView.findViewById(R.id.ll_dub_root)
      }
  }

}
