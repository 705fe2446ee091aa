/*
 * Offers a bottom popup with three actions: take a photo, pick from the album, or close. The
 * camera and album buttons call the matching method on the listener set through setOnClickListener
 * and then dismiss; the close button only dismisses. Every way the popup closes, whether by a
 * button, an outside tap or the back key, ends in the dismiss listener, which passes the host
 * Activity's window to ViewTool.updateBackgroundAlpha with true.
 */
package lib.common.picture

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import lib.common.R
import lib.common.utils.ViewTool

/**
 * 拍照或从相册选择弹窗
 * */
class CameraOrAlbumPopup(private val mContext: Activity) : PopupWindow(mContext) {
    /**
     * Null until setOnClickListener is called; taps before then close the popup without a
     * callback.
     */
    private var mClick: OnClickListener? = null// 点击事件

    init {
        //必须设置背景色后申明周边，否则点击空白处和点击返回键无法隐藏PopupWindow
        setBackgroundDrawable(BitmapDrawable())

        //第一步：添加布局并获得布局中的控件
        val contentView =
            (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.lc_pop_camera_album, null)

        //第二步：绑定相关事件

        //拍照
        contentView.findViewById<View>(R.id.tvCamera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The callback fires before dismiss, so it runs ahead of the dismiss listener's
                // background update.
                mClick?.onCameraClick()
                dismiss()
            }
        })

        //从相册中选择图片
        contentView.findViewById<View>(R.id.tvAlbum).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mClick?.onAlbumClick()
                dismiss()
            }
        })

        //关闭
        contentView.findViewById<View>(R.id.tvClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })

        //第三步：完善PopupWindow的属性
        setContentView(contentView)
        isFocusable = true// 可点击
        width = ViewGroup.LayoutParams.MATCH_PARENT// 宽度
        height = ViewGroup.LayoutParams.WRAP_CONTENT// 高度
        animationStyle = R.style.LCAnimation4Bottom//设置动画效果
        // Runs for button, outside-tap and back-key closes alike.
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val window = mContext.window// 从底部上弹后恢复透明度
                ViewTool.updateBackgroundAlpha(window, true)
            }
        })
    }

    /**
     * 设置尺寸大小
     * */
    fun setSize(width: Int, height: Int) {
        // Replaces the MATCH_PARENT width and WRAP_CONTENT height set in init.
        setWidth(width)
        setHeight(height)
    }

    /**
     * 设置点击事件
     * */
    fun setOnClickListener(click: OnClickListener) {
        this.mClick = click
    }

    /**
     * 点击事件
     * */
    interface OnClickListener {
        /**
         * 拍照
         * */
        fun onCameraClick()

        /**
         * 相册
         * */
        fun onAlbumClick()
    }

}
