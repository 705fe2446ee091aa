/*
 * Shows a list of album folders in a popup that fills the screen width and slides in with the
 * bottom animation style. The directory list is handed once to an AlbumListAdapter, whose view
 * holder shows each folder's cover picture, name and picture count. When a row is tapped, its
 * position goes to the listener registered through setOnItemClickListener, and then the popup
 * closes. The listener is read at tap time, so it can be set any time before the user taps.
 */
package lib.common.picture

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import lib.common.R
import lib.common.base.BaseAdapter
import lib.common.utils.LoadTool

/**
 * 相册选择列表弹窗
 * */
class AlbumListPopup(mContext: Activity, mDataList: ArrayList<PictureDir>) : PopupWindow(mContext) {
    private var mClick: OnItemClickListener? = null// 列表点击事件
    /**
     * Created in a property initializer, which Kotlin runs before the init block below, so setData
     * can already use it there.
     */
    private val mAdapter = AlbumListAdapter(mContext)// 列表适配器

    init {
        //必须设置背景色后申明周边，否则点击空白处和点击返回键无法隐藏PopupWindow
        setBackgroundDrawable(BitmapDrawable())
        //第一步：添加布局并获得布局中的控件
        val contentView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.lc_pop_album_list, null)
        val mListView = contentView.findViewById<ListView>(R.id.lvList)
        //第二步：初始化内容到控件中
        mAdapter.setData(mDataList)
        mListView.adapter = mAdapter
        //第三步：绑定相关事件
        mListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The listener runs before dismiss; if none was set, the tap only closes the
                // popup.
                mClick?.onItemClick(position)
                dismiss()
            }
        }

        //第四步：完善PopupWindow的属性
        setContentView(contentView)//设置好布局
        // A focusable popup takes key events, so together with the background drawable set above,
        // the back key can close it.
        isFocusable = true// 可点击
        width = ViewGroup.LayoutParams.MATCH_PARENT// 宽度
        height = ViewGroup.LayoutParams.WRAP_CONTENT// 高度
        animationStyle = R.style.LCAnimation4Bottom//设置动画效果
    }

    /**
     * 设置尺寸大小
     * */
    fun setSize(width: Int, height: Int) {
        // Overrides the full-width, wrap-content sizes chosen in init.
        setWidth(width)// 宽度
        setHeight(height)// 高度
    }

    /**
     * 设置点击事件
     * */
    fun setOnItemClickListener(click: OnItemClickListener) {
        mClick = click
    }

    /**
     * Item点击事件
     * */
    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    /**
     * 相册列表适配器
     * */
    class AlbumListAdapter(mContext: Context):BaseAdapter<PictureDir>(mContext) {
        inner class MViewHolder(view: View):ViewHolder<PictureDir>(view){
            lateinit var ivPicture:ImageView
            lateinit var tvDirName:TextView
            lateinit var tvNumber:TextView

            override fun initView(view: View) {
                ivPicture = view.findViewById(R.id.ivPicture)
                tvDirName = view.findViewById(R.id.tvDirName)
                tvNumber = view.findViewById(R.id.tvNumber)
            }

            override fun bindData(data: PictureDir) {
                // Each PictureDir must hold at least one file, and its first entry is the
                // String path used as the cover image.
                LoadTool.loadPicture(mContext,data.files[0],ivPicture)
                tvDirName.text = data.dirName
                // The count comes from the fileSize field rather than from counting files; for
                // fileSize 12 the text reads 共12张.
                tvNumber.text = "共${data.fileSize}张"
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<PictureDir> {
            val view = LayoutInflater.from(mContext).inflate(R.layout.lc_item_album,null)
            return MViewHolder(view)
        }
    }
}
