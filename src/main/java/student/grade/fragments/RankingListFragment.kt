/*
 * Shows a ranking list whose first row groups the leading entries, followed by one row per
 * remaining entry, plus a drop-down for picking a ranking option. The host pushes data in:
 * setOptionListData fills the selector label and the option list, and updateListData hands entries
 * to RankingAdapter. Before the list refreshes, updateListData also sets the adapter's topSize and
 * bottom-filler flag. Choices made in the popup, and pull-to-refresh requests, go back out through
 * OnActionListener. The popup is built on the first tap and reused afterwards.
 */
package student.grade.fragments

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop

import lib.common.base.BaseFragment
import lib.common.base.BaseRecyclerAdapter
import lib.common.utils.DensityUtil
import lib.common.utils.LoadTool

import student.grade.R
import student.grade.assister.RankingLessonSelectPopup
import student.grade.beans.RankingBean
import student.grade.beans.RankingOptionBean

@Suppress("UNCHECKED_CAST")
class RankingListFragment : BaseFragment() {

    override fun getLayoutID() = R.layout.sg_fragment_ranking_list

    private var isLoadOn = false
    /**
     * Gates pull-to-refresh: initialized enables the SwipeRefreshLayout only when this is true,
     * and updateListData clears the spinner only then.
     */
    private var isUploadOn = false
    override fun setupViews(view: View) {
        // mAdapter is lateinit, so this must run before updateListData, which also casts it to
        // RankingAdapter.
        mAdapter = listAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvRanking).run {
            layoutManager = listLayoutManager()
            adapter = mAdapter
        }
        // Tapping the selector does nothing until setOptionListData has supplied at least one
        // option.
        requireView().findViewById<View>(R.id.llSelect).setOnClickListener {
            showLessonPop()
        }
    }

    override fun initialized() {
        // When isUploadOn is false the refresh gesture is disabled outright and no refresh
        // listener is installed.
        requireView().findViewById<View>(R.id.srView).isEnabled = isUploadOn
        if (isUploadOn) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srView).run {
                setOnRefreshListener {
                    // A pull asks the host for fresh data; the spinner keeps turning until the
                    // host calls updateListData.
                    mAction?.onUpdateListData(this@RankingListFragment)
                }
            }
        }
    }

    private var mAction: OnActionListener? = null

    /**
     * Callbacks to the host. onUpdateListData has an empty default body, so an implementer only
     * has to supply onOptionUpdate.
     */
    interface OnActionListener {
        fun onUpdateListData(fragment: BaseFragment){}
        fun onOptionUpdate(data: RankingOptionBean, fragment: BaseFragment)
    }

    fun setOnActionListener(action: OnActionListener) {
        mAction = action
    }

    /**
     * Stores the options and shows the first option's text as the current selection. The popup
     * receives this list only when it is first built, so later calls change the label and the
     * empty view but not an existing popup.
     */
    fun setOptionListData(data: ArrayList<RankingOptionBean>) {
        mOptionListData = data
        if (data.size > 0) {
            requireView().findViewById<TextView>(R.id.tvSelect).let {
                it.text = data[0].text
            }
        }
        if (data.size == 0) {
            requireView().findViewById<View>(R.id.llDataNull).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.llDataNull).visibility = View.GONE
        }
    }

    /**
     * An empty list only shows the empty-data view and leaves the adapter's previous rows in
     * place.
     */
    fun updateListData(data: ArrayList<RankingBean>){
        if(data.size==0){
            requireView().findViewById<View>(R.id.llDataNull).visibility = View.VISIBLE
        }else{
            requireView().findViewById<View>(R.id.llDataNull).visibility = View.GONE
            mAdapter.setData(data)
            (mAdapter as RankingAdapter).setTopSize(if (data.size > 3) 3 else data.size)
            // Three or fewer entries fit entirely in the header, so a filler row is appended to
            // pad the screen; longer lists use normal rows instead.
            if (data.size <= 3) {
                (mAdapter as RankingAdapter).setShowBottom(true)
            } else {
                (mAdapter as RankingAdapter).setShowBottom(false)
            }
            // topSize and the bottom flag must be set before this, because getItemCount and
            // getItemViewType read them during the refresh.
            mAdapter.notifyDataSetChanged()
        }

        // Ends a refresh started by a pull, whether or not the list was empty.
        if (isUploadOn) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srView).run {
                isRefreshing = false
            }
        }
    }

    private fun listLayoutManager() = LinearLayoutManager(mContext)

    private lateinit var mAdapter: BaseRecyclerAdapter<RankingBean>
    private fun listAdapter(): BaseRecyclerAdapter<RankingBean> {
        return RankingAdapter(mContext!!)
    }

    private var mLessonPop: RankingLessonSelectPopup? = null
    private var mOptionListData: ArrayList<RankingOptionBean>? = null
    /**
     * Returns without options. The popup is created once; its dismiss listener reads the
     * selection, updates the label and notifies the host, and skips both when getSelectData gives
     * null.
     */
    private fun showLessonPop() {
        if (mOptionListData == null || mOptionListData!!.size < 1) {
            return
        }
        if (mLessonPop == null) {
            // Without an attached activity the popup cannot be built, so the tap is ignored.
            val act = activity ?: return
            mLessonPop = RankingLessonSelectPopup(act)
            mLessonPop?.setOnDismissListener {
                val bean = mLessonPop?.getSelectData()
                bean?.let {
                    requireView().findViewById<TextView>(R.id.tvSelect).text = it.text
                    mAction?.onOptionUpdate(it, this@RankingListFragment)
                }
            }
            mLessonPop?.setData(mOptionListData!!)
            mLessonPop?.run {
                animationStyle = R.style.SGScaleAnim4Top
            }
        }
        showAsDropDown(mLessonPop!!, requireView().findViewById<View>(R.id.llSelect), 0, 0)
    }

    /**
     * On API 24 and above, the popup height is the space from the anchor's visible bottom to the
     * screen bottom. With a 1920-pixel screen and an anchor ending at y 300, the popup gets 1620
     * pixels. Lower versions show it at its own height.
     */
    fun showAsDropDown(pw: PopupWindow, anchor: View, xoff: Int, yoff: Int) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Limit the popup to the screen space below the anchor
            val visibleFrame = Rect()
            anchor.getGlobalVisibleRect(visibleFrame)
            val height = anchor.resources.displayMetrics.heightPixels - visibleFrame.bottom
            pw.setHeight(height)
            pw.showAsDropDown(anchor, xoff, yoff)
        } else {
            pw.showAsDropDown(anchor, xoff, yoff)
        }
    }

    /**
     * Maps entries to rows: row 0 is the header for the first topSize entries, and row 1 onward
     * maps to the entries after them. With few entries, a filler row follows the header.
     */
    private inner class RankingAdapter(mContext: Context) :
        BaseRecyclerAdapter<RankingBean>(mContext) {

        private var topSize = 0
        fun setTopSize(size: Int) {
            topSize = size
        }

        private var isShowBottom = false
        /**
         * Each call with true appends one filler bean marked isBottom to the current data. It must
         * therefore follow setData once per data set.
         */
        fun setShowBottom(isShow: Boolean) {
            isShowBottom = isShow
            if (isShow && mData != null) {
                mData!!.add(RankingBean(0, "", "", "", 0, "").apply { isBottom = true })
            }
        }

        // The first row holds the top entries together, the rest get one row each
        override fun getItemCount(): Int {
            if (mData == null) {
                return 0
            }
            // Without the filler, three entries share one row, so 10 entries give 10 - 2 = 8 rows.
            // With the filler there are just 2 rows: the header and the filler.
            return if (!isShowBottom) {
                mData!!.size - 2
            } else {
                2
            }
        }

        override fun getItemViewType(position: Int): Int {
            if (mData == null || mData!!.size == 0) {
                return 0
            }
            var position = position
            // Rows after the header skip the entries it already shows: with topSize 3, row 1 reads
            // entry 3 and row 2 reads entry 4.
            if (position > 0) {
                position += topSize - 1
            }
            val data = mData!![position]
            // The filler gives type 1, entries flagged isTop give type 0 (the header), and all
            // others give type 2.
            return if (data.isBottom) {
                1
            } else {
                if (data.isTop) 0 else 2
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // View types 0, 1 and 2 select the header, filler and normal row layouts.
            val holder: RecyclerView.ViewHolder = when (viewType) {
                0 -> RankingTopViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sg_item_ranking_top, parent, false))
                1 -> RankingBottomViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sg_item_ranking_bottom, parent, false))
                else -> RankingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sg_item_ranking, parent, false))
            }
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder<in RankingBean>, position: Int, viewType: Int) {
            // Guards against reading past the end of the data list.
            if (position >= mData!!.size) return
            when (viewType) {
                // The header and filler bind the entry at their own position. Normal rows bind
                // position + 2, so row 1 shows entry 3, matching the offset in getItemViewType
                // when topSize is 3.
                0, 1 -> holder.bindData(mData?.get(position)!!)
                else -> holder.bindData(mData?.get(position + 2)!!)
            }
        }

        private inner class RankingViewHolder(mView: View) : ViewHolder<RankingBean>(mView) {

            lateinit var llMain: RelativeLayout
            lateinit var ivIcon: ImageView
            lateinit var tvNum: TextView
            lateinit var tvName: TextView
            lateinit var tvScore: TextView
            lateinit var tvScoreRight: TextView

            override fun initView(view: View) {
                llMain = view.findViewById(R.id.llMain)
                ivIcon = view.findViewById(R.id.ivIcon)
                tvNum = view.findViewById(R.id.tvNum)
                tvName = view.findViewById(R.id.tvName)
                tvScore = view.findViewById(R.id.tvScore)
                tvScoreRight = view.findViewById(R.id.tvScoreRight)
            }

            override fun bindData(data: RankingBean) {

                tvName.text = data.studentName
                // Drops the last character of mark, so a four-character mark shows its first
                // three. mark must not be empty, or substring throws.
                tvScore.text = data.mark.substring(0, data.mark.length - 1)

                Glide.with(mContext)
                    .load(data.studentImg)
                    .centerCrop()
                    .placeholder(null)
                    .transform(CircleCrop())
                    .into(ivIcon)
                // The current user's row gets its own background, larger text and disabled text
                // views. The else branch resets all of these, because recycled holders keep the
                // previous entry's state.
                if (data.isOneself) {
                    llMain.setBackgroundResource(R.drawable.sg_ranking_item_mine_bg)
                    tvNum.isEnabled = false
                    tvName.isEnabled = false
                    tvName.textSize = 18F
                    tvScore.isEnabled = false
                    tvScore.textSize = 25F
                    tvScoreRight.isEnabled = false
                } else {
                    llMain.setBackgroundColor(resources.getColor(android.R.color.transparent))
                    tvNum.isEnabled = true
                    tvName.isEnabled = true
                    tvName.textSize = 17F
                    tvScore.isEnabled = true
                    tvScore.textSize = 16F
                    tvScoreRight.isEnabled = true
                }
                tvNum.visibility = View.VISIBLE
                // tvNum is set visible on every bind, and its text comes from order rather than
                // the row position.
                tvNum.text = data.order.toString()
            }
        }

        private inner class RankingBottomViewHolder(mView: View) : ViewHolder<RankingBean>(mView) {

            lateinit var llBottomDataNull: LinearLayout

            override fun initView(view: View) {
                llBottomDataNull = view.findViewById(R.id.llBottomDataNull)
            }

            override fun bindData(data: RankingBean) {
                val params = llBottomDataNull.layoutParams
                // The filler's height is the screen height less 400 dp, padding a short list down
                // the screen.
                params.height = DensityUtil.getScreenHeight(mContext) - DensityUtil.dp2px(mContext, 400)
                llBottomDataNull.layoutParams = params
            }

        }

        private inner class RankingTopViewHolder(mView: View) : ViewHolder<RankingBean>(mView) {

            lateinit var llItemFirst: LinearLayout
            lateinit var ivItemFirstIcon: ImageView
            lateinit var tvItemFirstName: TextView
            lateinit var tvItemFirstScore: TextView

            lateinit var llItemSecond: LinearLayout
            lateinit var ivItemSecondIcon: ImageView
            lateinit var tvItemSecondName: TextView
            lateinit var tvItemSecondScore: TextView

            lateinit var llItemThird: LinearLayout
            lateinit var ivItemThirdIcon: ImageView
            lateinit var tvItemThirdName: TextView
            lateinit var tvItemThirdScore: TextView

            private lateinit var mTopIcon: ArrayList<ImageView>
            private lateinit var mTopName: ArrayList<TextView>
            private lateinit var mTopScore: ArrayList<TextView>
            private lateinit var mTopItem: ArrayList<LinearLayout>

            override fun initView(view: View) {
                llItemFirst = view.findViewById(R.id.llItemFirst)
                ivItemFirstIcon = view.findViewById(R.id.ivItemFirstIcon)
                tvItemFirstName = view.findViewById(R.id.tvItemFirstName)
                tvItemFirstScore = view.findViewById(R.id.tvItemFirstScore)
                llItemSecond = view.findViewById(R.id.llItemSecond)
                ivItemSecondIcon = view.findViewById(R.id.ivItemSecondIcon)
                tvItemSecondName = view.findViewById(R.id.tvItemSecondName)
                tvItemSecondScore = view.findViewById(R.id.tvItemSecondScore)
                llItemThird = view.findViewById(R.id.llItemThird)
                ivItemThirdIcon = view.findViewById(R.id.ivItemThirdIcon)
                tvItemThirdName = view.findViewById(R.id.tvItemThirdName)
                tvItemThirdScore = view.findViewById(R.id.tvItemThirdScore)
                mTopIcon = arrayListOf(ivItemFirstIcon, ivItemSecondIcon, ivItemThirdIcon)
                mTopName = arrayListOf(tvItemFirstName, tvItemSecondName, tvItemThirdName)
                mTopScore = arrayListOf(tvItemFirstScore, tvItemSecondScore, tvItemThirdScore)
                mTopItem = arrayListOf(llItemFirst, llItemSecond, llItemThird)
            }

            /**
             * All three slots are hidden first, so a recycled header shows only the entries bound
             * now.
             */
            override fun bindData(data: RankingBean) {
                llItemFirst.visibility = View.GONE
                llItemSecond.visibility = View.GONE
                llItemThird.visibility = View.GONE
                // With three or fewer entries the last one is the bottom filler
                val size = if (mData!!.size > 3) 3 else mData!!.size - 1
                // With 5 entries size is 3. With 2 entries plus the filler, mData holds 3 and size
                // is 2, so only slots 0 and 1 are filled.
                for (i in 0..size - 1) {
                    val item = mData!![i]
                    mTopItem[i].visibility = View.VISIBLE
                    mTopName[i].text = item.studentName
                    // Unlike normal rows, the header shows mark in full, without dropping its last
                    // character.
                    mTopScore[i].text = item.mark
                    LoadTool.loadCirclePicture1(mContext, item.studentImg, mTopIcon[i], 0F, item.studentSex)
                }
            }
        }
    }
}
