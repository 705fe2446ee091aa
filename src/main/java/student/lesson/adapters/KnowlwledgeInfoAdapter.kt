/*
 * Shows a nullable list of strings as rows built from kmowledge_infoitem, each with a picture and
 * two text fields. onCreateViewHolder inflates a row, MyHolder keeps references to its three
 * views, and onBindViewHolder fills them. The row's tap is routed to the listener stored by
 * setOnKotlinItemClickListener, which must be registered before a tap reaches a row. The list
 * itself must be non-null whenever the RecyclerView asks for its size or binds a row.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import student.lesson.R

/*
*
*  RecyclerView适配器
* */
class KnowlwledgeInfoAdapter(mContext: Context, private var list: ArrayList<String>?) :  RecyclerView.Adapter<KnowlwledgeInfoAdapter.MyHolder>() {
    private var context: Context = mContext
    private var itemClickListener: IKotlinItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KnowlwledgeInfoAdapter.MyHolder {
        return KnowlwledgeInfoAdapter.MyHolder(LayoutInflater.from(context).inflate(R.layout.kmowledge_infoitem, parent, false))
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException when the adapter was built with a null list.
        return list!!.size
    }

    override fun onBindViewHolder(holder: KnowlwledgeInfoAdapter.MyHolder, position: Int) {
        // Every row gets the same launcher drawable, whatever its string.
        holder.english_InfoPicture.setImageResource(R.drawable.ic_launcher)
        // Both text fields show the identical string from the list at this position.
        holder.english_InfoAbout.text= list!![position]
        holder.english_InfoTime.text= list!![position]
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // Uses the position captured at bind time. A null listener throws here on tap.
                itemClickListener!!.onItemClickListener(position)
            }
        })
    }
    class MyHolder: RecyclerView.ViewHolder {
        var english_InfoPicture: ImageView
        var english_InfoAbout: TextView
        var english_InfoTime: TextView
        constructor(itemView: View): super(itemView) {
            english_InfoPicture = itemView.findViewById<ImageView>(R.id.English_InfoPicture)
            english_InfoAbout = itemView.findViewById<TextView>(R.id.English_InfoAbout)
            english_InfoTime = itemView.findViewById<TextView>(R.id.English_InfoTime)
        }
    }

    interface IKotlinItemClickListener {
        fun onItemClickListener(position: Int)
    }
    fun setOnKotlinItemClickListener(itemClickListener: IKotlinItemClickListener) {
        this.itemClickListener = itemClickListener

    }

}
