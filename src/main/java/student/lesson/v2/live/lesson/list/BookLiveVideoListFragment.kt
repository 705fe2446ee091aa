/*
 * Displays BookVideo items in a two-column grid, where each cell shows a rounded cover image and a
 * name, and forwards taps to a ListActionListener. The listLayoutManager and listAdapter overrides
 * supply the grid and the adapter to the base list fragment. mAction stays null until
 * setOnActionListener is called, and taps are ignored while it is null. ListActionListener gives
 * empty defaults for the load and update callbacks, so a host needs to implement only onItemClick.
 */
package student.lesson.v2.live.lesson.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter
import lib.common.imageloader.ImageLoader
import student.lesson.R
import student.lesson.v2.live.BookVideo

class BookLiveVideoListFragment : BaseListDataFragment<BookVideo>() {
    /**
     * GridLayoutManager extends LinearLayoutManager, so a grid with a span count of 2 satisfies
     * the return type.
     */
    override fun listLayoutManager(): LinearLayoutManager = GridLayoutManager(mContext,2)

    override fun listAdapter(): BaseRecyclerAdapter<BookVideo> {
        // mContext must be non-null here, because the adapter inflates its item views from it.
        return ListDataAdapter(mContext!!)
    }

    override var mAction: ListActionListener? = null

    fun setOnActionListener(action: ListActionListener) {
        mAction = action
    }

    private inner class ListDataAdapter(context: Context) : BaseRecyclerAdapter<BookVideo>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_book_video,parent,false))
        }

        override fun onBindViewHolder(holder: ViewHolder<in BookVideo>, position: Int, type: Int) {
            super.onBindViewHolder(holder, position, type)
            (holder as MViewHolder).itemView.setOnClickListener {
                mAction?.onItemClick(mData?.get(position)!!, this@BookLiveVideoListFragment)
            }
        }

        private inner class MViewHolder(view: View) : ViewHolder<BookVideo>(view) {

            private lateinit var ivImg: ImageView
            private lateinit var tvTitle: TextView
            private lateinit var tvPeopleNum: TextView
            override fun initView(view: View) {
                ivImg = view.findViewById(R.id.img_cover)
                tvTitle = view.findViewById(R.id.txt_live_name)
                tvPeopleNum = view.findViewById(R.id.txt_people_num_tips)
            }

            override fun bindData(data: BookVideo) {
                // Corners are rounded with a radius of 8 and the image is center-cropped.
                ImageLoader.loadCornerImageCenterCrop(this@BookLiveVideoListFragment.context,ivImg,data.coverImg,8f)
                tvTitle.text = data.name
                // The people-count label is always hidden for these items.
                tvPeopleNum.visibility = View.GONE
            }
        }

    }


    interface ListActionListener: OnActionListener {
        override fun onLoadListData(fragment: BaseFragment) {
        }

        override fun onUpdateListData(fragment: BaseFragment) {
        }

        /**
         * Does nothing by default. The activity overrides it to open the detail screen.
         */
        fun onItemClick(data: BookVideo, fragment: BaseFragment){}
    }
}
