/*
 * Shows a nullable list of strings as RecyclerView rows built from knowledge_item, writing the
 * same string into all three text views of each row. onCreateViewHolder inflates a row, MyHolder
 * looks up its views once, and onBindViewHolder fills them and attaches a tap handler. The tap
 * handler passes the row position to the listener given through setOnKotlinItemClickListener. That
 * listener must be set before any row is tapped.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import student.lesson.R

class KnowlwledgeAdapter(mContext: Context, private var list: ArrayList<String>?) :  RecyclerView.Adapter<KnowlwledgeAdapter.MyHolder>() {
    private var context: Context = mContext
    private var itemClickListener: IKotlinItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowlwledgeAdapter.MyHolder {
        return KnowlwledgeAdapter.MyHolder(LayoutInflater.from(context).inflate(R.layout.knowledge_item, parent, false))
    }

    override fun getItemCount(): Int {
        // The list is dereferenced with !!, so a null list throws here. The count follows the
        // list's current size.
        return list!!.size
    }

    override fun onBindViewHolder(holder: KnowlwledgeAdapter.MyHolder, position: Int) {
        holder.english_Name.text= list!![position]
        holder.english_About.text= list!![position]
        holder.english_PersonSum.text= list!![position]
        // A new click listener is set on every bind, replacing the one left from the view's
        // previous position.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                itemClickListener!!.onItemClickListener(position)
            }
        })
    }

    class MyHolder: RecyclerView.ViewHolder {
        var english_Name: TextView
        var english_About: TextView
        var english_PersonSum: TextView
        /**
         * Views are looked up once per holder, so later binds reuse them.
         */
        constructor(itemView: View): super(itemView) {
            english_Name = itemView.findViewById<TextView>(R.id.English_Name)
            english_About = itemView.findViewById<TextView>(R.id.English_About)
            english_PersonSum = itemView.findViewById<TextView>(R.id.English_PersonSum)
        }

    }
    interface IKotlinItemClickListener {
        fun onItemClickListener(position: Int)
    }

    fun setOnKotlinItemClickListener(itemClickListener: IKotlinItemClickListener) {
        this.itemClickListener = itemClickListener

    }

}
