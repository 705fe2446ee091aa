/*
 * Shows a full-screen popup card for a check-in. The init block inflates the layout, binds its
 * views and wires the share and close buttons. setSignDay then fills the card with the day count,
 * the check-in picture, the time and the date split from one string, and the user and school
 * details read from StudentPreferences. Tapping share passes the content FrameLayout to the
 * listener from setOnActionListener, so that listener must be set before the popup can be tapped.
 */
package student.user.assister

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import lib.common.utils.LoadTool
import lib.student.control.StudentPreferences

import student.user.R

class UserSignPopup(var mContext: Activity) : PopupWindow(mContext) {

    private val tvDayNum //累计天数
            : TextView
    private val llImage: ImageView//打卡图标
    private var llContent: FrameLayout//分享内容区域
    private val userImage: ImageView//用户头像
    private val userName: TextView//用户姓名
    private val dataTime: TextView//打卡时间
    private val dataData: TextView//打卡日期
    private val schoolName: TextView//学校名称
    private val schoolPhone: TextView//学校电话
    private val schoolAdd: TextView//学校地址
    private var mAction: OnActionListener? = null

    init {
        // A non-null background is set because on older platform versions a PopupWindow needs one
        // before outside taps and the back key dismiss it.
        setBackgroundDrawable(BitmapDrawable())
        val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with no parent, so any layout params on its root are dropped, and
        // the window size is set in the next two lines instead.
        val um: View = inflater.inflate(R.layout.su_pop_usersign_new, null, false)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        tvDayNum = um.findViewById(R.id.tv_do_card_number)
        llImage = um.findViewById(R.id.iv_share_pic)
        llContent = um.findViewById(R.id.ll_content)
        userImage = um.findViewById(R.id.user_image_share)
        userName = um.findViewById(R.id.tv_user_name)
        dataTime = um.findViewById(R.id.tv_data_time)
        dataData = um.findViewById(R.id.tv_data_data)
        schoolName = um.findViewById(R.id.tv_school_name)
        schoolPhone = um.findViewById(R.id.tv_school_phone)
        schoolAdd = um.findViewById(R.id.tv_school_location)

        // Only this line view is drawn in software; the rest of the popup keeps the default layer
        // type.
        um.findViewById<View>(R.id.view_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The !! means a tap with no listener set throws a NullPointerException rather than being
        // ignored.
        um.findViewById<Button>(R.id.btn_sign_share).setOnClickListener { mAction!!.onShareClick(llContent) }
        um.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
        contentView = um
        // Focusable lets the popup take key events such as back, which dismisses it.
        isFocusable = true
    }

    /**
     * Replaces the MATCH_PARENT defaults set in init; it must be called before the popup is shown
     * to take effect at once.
     */
    fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    //累计打卡天数
    fun setSignDay(signDay: Int, image: String, time: String) {
        // The count alone is bold and 21 dp (the true flag makes the size dip), e.g. signDay 5
        // gives "累计打卡 5 天" with only "5" styled.
        val string: SpannableStringBuilder = SpannableStringBuilder("累计打卡 ")
        val spanDayNum = SpannableString(signDay.toString())
        spanDayNum.setSpan(StyleSpan(Typeface.BOLD), 0, spanDayNum.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanDayNum.setSpan(AbsoluteSizeSpan(21, true), 0, spanDayNum.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvDayNum.text = string.append(spanDayNum).append(" 天")
        LoadTool.loadCirclePicture(mContext, image, llImage, 20f)
        // For "YYYY-MM-DD-HH:mm" the last dash gives time "HH:mm" and date "YYYY.MM.DD". A string
        // with no dash throws on the next line, because substring(0, -1) is out of range.
        dataTime.text = time.substring(time.lastIndexOf("-") + 1)
        dataData.text = time.substring(0, time.lastIndexOf("-")).replace("-", ".")
        // The preferences are read again on every call, so the card shows the values stored at
        // that moment.
        val pre: StudentPreferences = StudentPreferences(mContext)
        LoadTool.loadPicture(mContext, pre.userAvatar, userImage, 2)
        userName.text = pre.user_name
        schoolName.text = pre.schoolName
        schoolPhone.text = pre.schoolPhone
        schoolAdd.text = pre.schoolAdd
    }

    interface OnActionListener {
        fun onShareClick(view: View)
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }
}
