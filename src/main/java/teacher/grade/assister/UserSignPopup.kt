/*
 * Shows a full-screen, focusable popup card with the sign-in day count, a picture, a date and time
 * taken from one string, and the user's and school's details read from StudentPreferences. The
 * constructor inflates the layout and binds every view, so setSignDay can run any time after
 * construction. The share button passes the card container to the listener given to
 * setOnActionListener. That listener must be set before the button is tapped, since the click
 * handler asserts it is non-null.
 */
package teacher.grade.assister

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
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
    /**
     * Null until setOnActionListener is called; a share tap before then throws
     * NullPointerException.
     */
    private var mAction: OnActionListener? = null
    private lateinit var tvDayNum: TextView
    private lateinit var llImage: ImageView
    /**
     * The container handed to onShareClick, so the listener receives the whole card, not just the
     * button.
     */
    private lateinit var llContent: FrameLayout
    private lateinit var userImage: ImageView
    private lateinit var userName: TextView
    private lateinit var dataTime: TextView
    private lateinit var dataData: TextView
    private lateinit var schoolName: TextView
    private lateinit var schoolPhone: TextView
    private lateinit var schoolAdd: TextView


    init {
        //设置背景
        setBackgroundDrawable(BitmapDrawable())
        //导入布局
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val content = inflater.inflate(R.layout.su_pop_usersign_new, null)
        //设置宽高
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Fills the screen by default; setSize can replace these values.
        this.height = ViewGroup.LayoutParams.MATCH_PARENT

        tvDayNum = content.findViewById(R.id.tv_do_card_number)
        llImage = content.findViewById(R.id.iv_share_pic)
        llContent = content.findViewById(R.id.ll_content)
        userImage = content.findViewById(R.id.user_image_share)
        userName = content.findViewById(R.id.tv_user_name)
        dataTime = content.findViewById(R.id.tv_data_time)
        dataData = content.findViewById(R.id.tv_data_data)
        schoolName = content.findViewById(R.id.tv_school_name)
        schoolPhone = content.findViewById(R.id.tv_school_phone)
        schoolAdd = content.findViewById(R.id.tv_school_location)

        val view = content.findViewById<View>(R.id.view_line)
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)


        //分享按钮点击事件
        content.findViewById<Button>(R.id.btn_sign_share).setOnClickListener { mAction!!.onShareClick(llContent) }
        content.findViewById<View>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        //设置所加载的布局
        contentView = content
        //设置可获取焦点
        this.isFocusable = true
    }

    /**
     * 监听事件
     */
    interface OnActionListener {
        fun onShareClick(view: View)
    }

    /**
     * Overwrites the MATCH_PARENT size set in init.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun setSignDay(signDay: Int, image: String, time: String) {
        tvDayNum.text = "累计打卡 $signDay 天"
        LoadTool.loadCirclePicture(mContext, image, llImage, 20.0f)
        val substring = time.substring(time.lastIndexOf("-") + 1)
        dataTime.text = substring
        val str = time.substring(0, time.lastIndexOf("-"))
        dataData.text = str.replace("-", ".")

        // Preferences are read on every call, so the card shows the values stored at that moment.
        val preferences = StudentPreferences(mContext)
        LoadTool.loadPicture(mContext, preferences.image, userImage, 2)
        userName.text = preferences.user_name
        schoolName.text = preferences.schoolName
        schoolPhone.text = preferences.schoolPhone
        schoolAdd.text = preferences.schoolAdd

    }

    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }
}
