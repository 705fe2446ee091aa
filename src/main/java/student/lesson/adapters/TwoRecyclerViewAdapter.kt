/*
 * Shows one row per unit or theme, titled with its lesson title and name. Under each title it
 * builds one child view per module, with an image, a name, a completion percentage and a progress
 * bar. Data arrives through setData, which redraws the whole list. A tap on a child sends both the
 * row position and the module index to the listener given to the constructor.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.common.imageloader.ImageLoader
import student.lesson.R
import student.lesson.beans.UnitOrThemeItem

class TwoRecyclerViewAdapter(private val context: Context?, private val listener: TwoRecyclerViewAdapter.OnItemClickListener?) : RecyclerView.Adapter<TwoRecyclerViewAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onTwoRecyclerViewAdapterClick(position: Int,spostion: Int)
    }

    /**
     * Stays null until setData is called, and getItemCount and onBindViewHolder dereference it
     * with !!, so setData must run before the list is laid out.
     */
    private var mlist: List<UnitOrThemeItem>? = null

    fun setData(mlist: List<UnitOrThemeItem>?) {
        this.mlist = mlist
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_baowei, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        val position=i
        val data=mlist!![position]
        viewHolder.title.setText("${data.lessonTitle} ${data.lessonName}")
        // Children are rebuilt on each bind because a recycled holder still contains the module
        // views of the row it showed before.
        viewHolder.lin_answer.removeAllViews()
        for (spostion in 0 until data.moduleArr.size) {
            val lin1 = LayoutInflater.from(context).inflate(R.layout.two_child, viewHolder.lin_answer, false) as LinearLayout
            val img = lin1.findViewById<ImageView>(R.id.img)
            val name = lin1.findViewById<TextView>(R.id.name)
            val proportion = lin1.findViewById<TextView>(R.id.proportion)
            val progressbar = lin1.findViewById<ProgressBar>(R.id.progressbar)
            val data1=data.moduleArr[spostion]


            ImageLoader.loadCornerImage(context,img,data1.sectionImg,7f)
            name.text = data1.sectionName
            // The same proportion value feeds both the label and the bar, so 40 shows "已完成40%"
            // (completed 40%) and sets the progress to 40.
            proportion.text = "已完成" + data1.proportion + "%"
            progressbar.progress=data1.proportion
            viewHolder.lin_answer.addView(lin1)
            // The lambda captures this row's position and this module's index, so a tap on the
            // third module of the first row reports (0, 2).
            lin1.setOnClickListener {
                listener?.onTwoRecyclerViewAdapterClick(position,spostion)
            }
        }
    }

    override fun getItemCount(): Int {
        return mlist!!.size
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var title: TextView = v.findViewById<TextView>(R.id.title)
        var lin_answer: LinearLayout = v.findViewById<LinearLayout>(R.id.lin_answer)
    }

}
