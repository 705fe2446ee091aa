/*
 * Shows a vertical picker wheel of strings. It is a ListView of fixed-height rows under an overlay
 * that frames the centre row, with a blank padding row at each end so the first and last entries
 * can reach the centre. Row height is measured after the first layout as list height divided by
 * the visible row count, then pushed to the list, adapter and overlay. When scrolling goes idle,
 * the list animates to the nearest row boundary, records the new centre position and notifies the
 * end listener. Call setItemSum and setFirstSelectedIndex before the first layout.
 */
package lib.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Scroller
import android.widget.TextView
import kotlin.math.abs
import lib.common.R

class WheelView : RelativeLayout, AbsListView.OnScrollListener {

	/**
	 * Placeholder until the first layout replaces it with measured height divided by mItemSum; the
	 * adapter is first built with this value, so rows start 10 px tall.
	 */
	private var mItemHeight = 10 // item的实际高度，由控件自行计算
	private var mItemSum = 5 // item的可见数目
	private lateinit var mListView: WheelListView // 列表
	private lateinit var mAdapter: WheelViewAdapter // 列表适配器
	/**
	 * Only read at the first layout; values below 1 leave the list at its top.
	 */
	private var mFirstSelectedIndex = -1 // 初始化时第一次所选中的index
	private var mOnScrollEndListener: OnWheelScrollEndListener? = null // 滚动结束的监听

	private lateinit var mContext: Context

	constructor(context: Context) : super(context) {
		mContext = context
		initView()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		mContext = context
		initView()
	}

	constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
		mContext = context
		initView()
	}

	// 中心覆盖层
	private lateinit var mCoverageView: WheelViewCoverageView

	/**
	 * 设置item可见的总行数<br></br>
	 * 这个设置的时候需要在setData前面
	 * @param itemSum size 默认5，最小3，内部已经会进行设置3
	 */
	fun setItemSum(itemSum: Int) {
		// Any value of 3 or less becomes 3, so 0 or 2 both give 3 visible rows.
		mItemSum = if (itemSum <= 3) 3 else itemSum
	}

	/**
	 * 设置初始的时候，在显示数据的哪条
	 * @param index 初始选择的index(1 ~ ) 小于1则不改变当前展示
	 */
	fun setFirstSelectedIndex(index: Int) {
		mFirstSelectedIndex = index
	}

	/**
	 * 设置item的字体大小
	 */
	fun setItemTextSize(size: Float) {
		mAdapter.setItemTextSize(size)
	}

	/**
	 * 设置wheel的数据
	 */
	fun setData(data: ArrayList<String>) {
		// 适配器设置数据
		mAdapter.setData(data)
		// 通知数据更新了~
		notifyData()
	}

	/**
	 * The JVM name differs so this getter does not clash with the explicit getPresentItem method
	 * of the same signature.
	 */
	val presentItem: String @JvmName("presentItemValue") get() = getPresentItem()

	/**
	 * 获取当前按中心点显示的item数据
	 */
	fun getPresentItem(): String {
		// The centre index is an adapter position, where position 1 holds data[0]; the adapter
		// returns an empty string for the padding positions or any index past the data.
		return mAdapter.getItem(mListView.getCenterItemIndex())
	}

	/**
	 * 获取当前按中心店显示的index(0 ~ )
	 */
	fun getPresentIndex(): Int {
		// Subtracting 1 turns the adapter position into a zero-based data index.
		return mListView.getCenterItemIndex() - 1
	}

	/**
	 * 设置滚动结束通知的监听
	 */
	fun setOnScrollEndListener(onScrollEndListener: OnWheelScrollEndListener) {
		this.mOnScrollEndListener = onScrollEndListener
	}

    private fun initView() {
        // 加入列表
        this.mListView = WheelListView(mContext)
        // 加入中心覆盖层
        this.mCoverageView = WheelViewCoverageView(mContext)
        addView(mListView)
        addView(mCoverageView)
        mListView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        mCoverageView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        // 监听大小变化
        mListView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs after layout, when mListView.measuredHeight is known; initItemHeight depends on
            // it.
            override fun onGlobalLayout() {
                viewTreeObserver.removeGlobalOnLayoutListener(this)
                // 计算
                // viewHeight是rl的高度,这里只需要算listView的单个高度，这里的itemSum 要跟 高度相符。
                initItemHeight(mListView.measuredHeight)
            }
        })

        // 适配器
        mAdapter = WheelViewAdapter(mContext, mItemHeight, mItemSum)
        // The adapter was created with the placeholder height; real row and padding heights arrive
        // later through notifyHeight.
        mListView.adapter = mAdapter
        mListView.setOnScrollListener(this)
        mListView.isVerticalScrollBarEnabled = false
        mListView.divider = null
    }

	/** 计算item的高度  */
	private fun initItemHeight(viewHeight: Int) {
		// Integer division: a 203 px list with 5 rows gives 40 px rows, leaving 3 px unused.
		mItemHeight = viewHeight / mItemSum
		mListView.setHeight(mItemHeight, mItemSum)
		// 为适配器设置数据
		mAdapter.notifyHeight(mItemHeight, mItemSum)
		mCoverageView.setCentreViewHeight(mItemHeight)

		// listView滚动完毕的回调
		mListView.setOnScrollListEndListener(object : WheelListView.OnListScrollEndListener {
			// Called when a snap animation ends; by then mStartScroll has already set the list's
			// centre index, which getPresentItem reads.
			override fun onScrollEnd() {
				mAdapter.selectedId(mListView.getCenterItemIndex())
				mOnScrollEndListener?.onScrollEnd()
			}
		})

		if (mFirstSelectedIndex >= 1){
			// 滑动一下
			val offset = mItemHeight * (mFirstSelectedIndex - 1)
			// Scrolls by one row per index step, so index 3 with 40 px rows moves 80 px. The
			// adapter reset and setSelection then put position index-1 at the top and set the
			// centre index to index.
			mListView.startScroll(0, offset)
			// 重新设置适配器（刷新适配器）
			mListView.adapter = mListView.adapter
			// 选择一个项
			mListView.setSelection(mFirstSelectedIndex - 1)
		}
	}

	/** 通知数据更新  */
	private fun notifyData() {
		// 为适配器设置数据
		mListView.setHeight(mItemHeight, mItemSum)
		mAdapter.notifyHeight(mItemHeight, mItemSum)
		// Resets the centre to adapter position 1, the first data entry, matching setSelection(0)
		// below.
		mAdapter.selectedId(1)
		mCoverageView.setCentreViewHeight(mItemHeight)

		// Reassigning the same adapter makes the ListView drop its recycled views and rebuild
		// every row with the current layout params.
		mListView.adapter = mListView.adapter
		mListView.setSelection(0)
	}

	/**
	 * 停止滑动的回调，用来重新定位的
	 */
	override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
		// Snapping starts only when the list is at rest and the scrolling flag is clear.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (!mListView.isScrollEnd()) {
				try {
					val childView = mListView.getChildAt(0)
					// child.top is zero or negative, so itemTop is the number of pixels of the
					// first visible row scrolled off the top.
					mListView.itemTop = -childView.top
					mListView.topPosition = mListView.firstVisiblePosition
					// startScroll()中已包含invalidate()
					mListView.mStartScroll(mListView.itemTop)
				} catch (e: Exception) {
				}
			}
		}
	}

	override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}

	/** 中心覆盖层  */
	private class WheelViewCoverageView : LinearLayout {
		/**
		 * Transparent spacer whose height is set to the row height, so the two divider lines sit
		 * one row apart around the centre.
		 */
		private lateinit var vCenter: View

		constructor(context: Context) : super(context) {
			orientation = LinearLayout.VERTICAL

			// 设置图片阴影
			val paramsCenter = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
			val paramsLine = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)

			// Both shade images share these params, so weight 1 splits the space left after the
			// lines and spacer evenly above and below.
			paramsCenter.weight = 1f
			// 上面阴影
			val ivUp = ImageView(context)
			ivUp.setImageResource(R.drawable.lc_lucency_up)
			ivUp.scaleType = ImageView.ScaleType.FIT_XY
			ivUp.layoutParams = paramsCenter

			addView(ivUp)

			// 上面分割线
			val vUp = View(context)
			vUp.layoutParams = paramsLine
			vUp.setBackgroundColor(0xFFBEBEBE.toInt())
			addView(vUp)

			// Added without params; it takes the row height only when setCentreViewHeight is
			// called.
			vCenter = View(context)
			vCenter.setBackgroundColor(0)
			addView(vCenter)

			// 下面分割线
			val vDown = View(context)
			vDown.layoutParams = paramsLine
			vDown.setBackgroundColor(0xFFBEBEBE.toInt())
			addView(vDown)

			// 下面阴影
			val ivDown = ImageView(context)
			ivDown.setImageResource(R.drawable.lc_lucency_up)
			ivDown.layoutParams = paramsCenter
			ivDown.scaleType = ImageView.ScaleType.FIT_XY
			addView(ivDown)
		}

		fun setCentreViewHeight(height: Int) {
			val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
			vCenter.layoutParams = params
		}
	}

	/** 适配器  */
	private class WheelViewAdapter(private val mContext: Context, viewHeight: Int, itemSum: Int) : BaseAdapter() {

		private var mData: ArrayList<String> = ArrayList() // 源数据
		private var mSelectedId: Int = 0 // 被选择的id

		private var mTextSize = 15f

		private var mItemParams: AbsListView.LayoutParams? = null // 每个item的参数
		/**
		 * Height of the blank first and last rows, sized so the first or last entry can sit in the
		 * centre band.
		 */
		private var mHeadParams: AbsListView.LayoutParams? = null // 顶部（补充）的view

		init {
			notifyHeight(viewHeight, itemSum)
		}

		/** 通知高度变化了  */
		fun notifyHeight(viewHeight: Int, itemSum: Int) {
			// Heights below 10 or counts below 3 are ignored and the previous params stay. For 5
			// rows of 40 px the padding is 40*(5/2)=80 px; for 4 rows it is 40*3/2=60 px, one and
			// a half rows.
			if (viewHeight >= 10 && itemSum >= 3) {
				this.mItemParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight)
				// 上下两头个多出来一个高度
				if (itemSum % 2 == 0) {
					this.mHeadParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight * (itemSum - 1) / 2)
				} else {
					this.mHeadParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewHeight * (itemSum / 2))
				}
			}
		}

		/** 设置数据  */
		fun setData(data: ArrayList<String>?) {
			// 先清空
			mData.clear()
			if (data != null && data.size > 0) {
				mData.addAll(data)
			}
			// 通知数据变化
			notifyDataSetChanged()
		}

		/** 设定默认选中的id  */
		fun selectedId(selected: Int) {
			this.mSelectedId = selected
			// 通知被选中的id变化
			notifyDataSetInvalidated()
		}

		/** 设置item的字体大小  */
		fun setItemTextSize(size: Float) {
			this.mTextSize = size
		}

		override fun getCount(): Int {
			// +2 是因为 要在上下各添加一个空的
			return mData.size + 2
		}

		/**
		 * Position 0 and positions beyond the data return an empty string instead of throwing.
		 */
		override fun getItem(position: Int): String {
			return if (position >= 1 && mData.size >= position) {
				mData[position - 1]
			} else ""
		}

		override fun getItemId(position: Int): Long {
			return position.toLong()
		}

		/**
		 * Reuses the ViewCache kept in a recycled view's tag; text size is reapplied on every
		 * call, so setItemTextSize reaches rows bound afterwards.
		 */
		override fun getView(position: Int, convertView: View?, pa: ViewGroup): View {
			val view: View
			val cache: ViewCache
			if (convertView == null) {
				cache = ViewCache()
				val layout = ItemViewLayout(mContext)
				view = layout

				cache.cacheText = layout.tvText
				view.setTag(cache)
			} else {
				view = convertView
				cache = convertView.tag as ViewCache
			}
			cache.cacheText?.setTextSize(mTextSize)
			// 第一个 和 最后一个 加入一个空白的（因为里面包含设置）
			if (position == 0 || position == count - 1) {
				cache.cacheText?.setText("") // 不放东西
				// Padding rows get empty text and the padding height; real rows read mData at
				// position-1 and use the row height.
				view.layoutParams = mHeadParams
			} else {
				cache.cacheText?.setText(mData[position - 1])
				view.layoutParams = mItemParams
			}
			return view
		}

		/**
		 * 缓存item中的TextView
		 */
		inner class ViewCache {
			var cacheText: TextView? = null
		}

		/**
		 * ItemView
		 */
		inner class ItemViewLayout(context: Context) : LinearLayout(context) {

			var tvText = TextView(context)

			init {
				setBackgroundColor(-0x1)
				gravity = Gravity.CENTER

				// 设置文字颜色
				tvText.setTextColor(-0x1000000)
				addView(tvText)
			}

		}

	}

	/**
	 * Animates its own scroll with a Scroller by placing row topPosition at -(itemTop + currY),
	 * and tracks which adapter position sits in the centre.
	 */
	private class WheelListView : ListView {

		private var mScroller: Scroller // 移动滚动器  Scroller通常用来处理滚动
		/**
		 * While true, computeScroll drives the scroller and keeps the list disabled; it is cleared
		 * once the scroller finishes.
		 */
		private var mIsScrollFlag = true // 是否处于滚动状态
		private var mCenterItemIndex = 1 // 中间Itemd的index
		private var mItemHeight = 0
		private var mItemSum = 0
		private lateinit var mContext: Context

		// 监听
		private var mOnScrollListEndListener: OnListScrollEndListener? = null // 控件滚动结束的监听
		/**
		 * Base of the snap animation: the first visible adapter position, and below it how many
		 * pixels of that row are off the top.
		 */
		var topPosition: Int = 0
		var itemTop: Int = 0

		constructor(context: Context) : super(context) {
			this.mContext = context
			// 插值器使滚动循序变化（先快后慢）
			this.mScroller = Scroller(mContext, DecelerateInterpolator())
		}

		constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
			this.mContext = context
			this.mScroller = Scroller(mContext, DecelerateInterpolator())
		}

		constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
			this.mContext = context
			this.mScroller = Scroller(mContext, DecelerateInterpolator())
		}

		override fun computeScroll() {
			if (mIsScrollFlag) {
				if (mScroller.computeScrollOffset()) {
					// currY runs from 0 to dy, so the row ends itemTop + dy pixels above the top;
					// itemTop 50 and dy -10 leave it 40 px scrolled.
					val y = itemTop + mScroller.currY
					setSelectionFromTop(topPosition, -y) // 位移
					postInvalidate() // 更新UI
				} else {
					// Clearing the flag here means the end listener fires once per finished
					// animation.
					mIsScrollFlag = false // 处于暂停状态
					if (mOnScrollListEndListener != null) {
						mOnScrollListEndListener!!.onScrollEnd()
					}
				}
			}
			// 滑动的时候禁用列表选中该项(待确认)
			this.isEnabled = !mIsScrollFlag
			super.computeScroll()
		}

		override fun setSelection(position: Int) {
			super.setSelection(position)
			// Keeps the centre index one past the top position; setSelection(0) gives centre 1,
			// the first data row.
			mCenterItemIndex = position + 1
		}

		/**
		 * 根据当前的偏移量，计算滚动的高度<br></br>
		 * 其定位的原理如下：
		 * 1、将当前的偏移健计算成高度
		 * 2、计算整行的偏移量
		 * 3、将余数当做是否跳到下一个的判断方式<br></br>
		 * @param offset 偏移量/也就是当前偏移的高度
		 */
		fun mStartScroll(offset: Int) {
			// With the top padding row visible (topPosition 0), the offset itself gives the
			// centre. With 40 px rows and 50 px scrolled, the centre is 50/40+1=2 with a 10 px
			// remainder. That is under half a row, so the list scrolls back 10 px and the centre
			// stays 2. Otherwise the centre is topPosition plus half the row count.
			mIsScrollFlag = true
			// 以顶部第一个view的来计算 偏移的高度
			var height = offset
			// 极端计算（没有偏移的，2种取值方式）
			if (topPosition == 0) {
				// 一个高度
				mCenterItemIndex = 1
				// 首次偏移超过一个高度需要计算出索引
				mCenterItemIndex = height / mItemHeight + 1
				// 超过了模式（计算一个高度多少）
				height %= mItemHeight
			} else {
				// 当滚动结束的时候，执行我们的对齐，重新计算我们首先的偏移量为多少
				mCenterItemIndex = topPosition + mItemSum / 2
				// With an even row count the target is half a row past the row top, and the
				// remainder test below is skipped.
				if (mItemSum % 2 == 0) { // 偶数需要多偏移半个mItemHeight的高度
					mStartScroll(0, mItemHeight / 2 - height) // 总偏移的大小，加上半个条目的高度
					return
				}
			}

			// 偏移超0个总高度
			if (height < mItemHeight / 2) {
				mStartScroll(0, -height) // 偏移负数表示 往上滚动。从y = -height --> y = 0 也就是正对（居中的）
				// mCenterItemIndex 不变
			} else {
				// Rounding forward: a 25 px remainder of a 40 px row scrolls 15 px more and moves
				// the centre one row down.
				mStartScroll(0, mItemHeight - height) // 从y = height --> y = mItemHeight
				mCenterItemIndex++
			}
		}

		private fun mStartScroll(startY: Int, dy: Int) {
			// Duration is 10 ms per pixel, so a 15 px snap lasts 150 ms.
			mScroller.startScroll(0, startY, 0, dy, abs(dy) * 10)
			invalidate()
		}

		/**
		 * Must run before mStartScroll, which divides by mItemHeight.
		 */
		fun setHeight(mItemHeight: Int, itemSum: Int) {
			this.mItemHeight = mItemHeight
			this.mItemSum = itemSum
		}

		/** 滑动到指定位置<br></br>
		 * 参数parame startY 当前的Y跳，也就是被滚出去的部分
		 * 参数parame dy 下冲高度，负数代表上移
		 */
		fun startScroll(startY: Int, dy: Int) {
			// 1是系数，你可改变滑动速度
			mScroller.startScroll(0, startY, 0, dy, abs(dy) * 1)
			// Public variant used for the initial jump, lasting 1 ms per pixel instead of 10.
			invalidate()
		}


		/** 滚动完毕通知的监听  */
		interface OnListScrollEndListener {
			fun onScrollEnd()
		}

		fun setOnScrollListEndListener(onListener: OnListScrollEndListener) {
			this.mOnScrollListEndListener = onListener
		}

		/**
		 * Returns the scrolling flag itself: true means an animation is still flagged as running.
		 */
		fun isScrollEnd(): Boolean {
			return mIsScrollFlag
		}

		/** 获取当前位于中心的索引位置  */
		fun getCenterItemIndex(): Int {
			return mCenterItemIndex
		}
	}


	/**
	 * 停留在正中间的监听<br></br>
	 */
	interface OnWheelScrollEndListener {
		fun onScrollEnd()
	}
}
