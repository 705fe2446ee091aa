/*
 * Shows the student's profile page: a header with the name, grade, school, coin count and message
 * badge, a class panel with mastery counts, and a grid of shortcuts. initData reads the stored
 * preferences and asks MinePresenter for storage info and class info. The presenter answers
 * through the IView callbacks: showUserClassInfo hides the loading view and then requests the
 * mastery data that updateAttained draws. onResume refreshes the mastery and user info each time,
 * and reloads the class info when the stored class id has changed. The fields classId,
 * mIsExistGrade, mSkipData and isNewOrOldInterface are written by these callbacks and read by the
 * click handlers.
 */
package student.user.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.SimpleAdapter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.su_fragment_newmine.*

import lib.common.base.BaseApplication
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.common.utils.LoadTool
import lib.common.views.LoadingStatusView
import lib.student.arouter.ARouterLaunch
import lib.student.assister.GuidePopup
import lib.student.base.BaseStudentApplication.Companion.appContext
import lib.student.beans.user.UserInfoBean
import lib.student.control.StudentConfig
import lib.student.control.StudentPreferences
import lib.student.utils.GuideUtil

import student.user.R
import student.user.activities.UserInfoActivity
import student.user.activities.UserMessageActivity
import student.user.activities.UserSettingActivity
import student.user.activities.UserSignActivity
import student.user.bean.AttainedBean
import student.user.bean.GradeBean1
import student.user.bean.OssPathBean
import student.user.ententes.MineEntente
import student.user.presenters.MinePresenter
import student.user.utils.ButtonUtil
import student.user.v2.dub.my.MyDubListActivity

import util.ClassUtil

@Route(path = "/user/main/f")
class MineFragment : BaseViewFragment() , MineEntente.IView , View.OnClickListener{

	/**
	 * Holds 0 until the first updateAttained result arrives. It is copied from that result and
	 * passed on when grid position 0 is opened.
	 */
	private var isNewOrOldInterface: Int = 0
	private var sim_adapter: SimpleAdapter? = null
	/**
	 * Backs the grid adapter. Each entry maps "image" to a drawable id and "text" to a label. It
	 * is created in initView.
	 */
	private var data_list: MutableList<MutableMap<String, Any>>? = null

	/**
	 * Parallel arrays: index i gives the icon and label at grid position i, and the when in
	 * initListener dispatches on that same index. Reordering either array changes which screen
	 * each tile opens.
	 */
	private val icon = intArrayOf(R.drawable.my_phb, R.drawable.my_wdbj, R.drawable.my_ctb, R.drawable.my_pyzp, R.drawable.my_xxjl, R.drawable.my_jsls, R.drawable.my_setting)
	private val iconName = arrayOf("排行榜", "我的班级", "错题本", "配音作品", "学习记录", "解锁历史", "设置")

	/**
	 * Copied from preferences in initData. bookId is what grid position 2 passes on.
	 */
	private var bookId = 0
	private var leveId = 0
	private var classId : String?= null

	private var mPresenter : MinePresenter?=null
	/**
	 * Decides whether grid positions 0 and 1 open or show a toast, and which class panel
	 * updateAttained shows.
	 */
	private var mIsExistGrade : Boolean = false


	/**
	 * Last UserInfoBean from showStudentInfo. It is null until that arrives, so early taps pass a
	 * null channel name or a null ENTER_DATA extra.
	 */
	private var mSkipData : UserInfoBean?=null

	/**
	 * Assigned in initData. onResume reads it, so initData must have run first.
	 */
	lateinit var user : StudentPreferences

	 /**
	  * Appends one map per entry of icon to data_list and returns that list. data_list must be
	  * non-null or the !! throws. A second call appends all seven entries again, giving duplicate
	  * tiles.
	  */
	 fun getGetdata(): List<Map<String, Any>>? {
		val length = icon.size
		for (i in 0 until length) {
			val map = HashMap<String, Any>()
			map["image"] = icon[i]
			map["text"] = iconName[i]
			data_list!!.add(map)
		}
		return data_list
	}

	override fun getLayoutId(): Int {
        return R.layout.su_fragment_newmine
    }

    override fun initData() {
		user = appContext.user_2
		mPresenter = MinePresenter(this)

		bookId = user.classBookId
		leveId = user.classLevelId
		classId = user.classId

		// A first guess from the stored class id. showUserClassInfo replaces it with the server's
		// class id.
		mIsExistGrade = ClassUtil.hasClass(classId)
		// Stays in the loading state until showUserClassInfo hides it or loadFailed switches it to
		// an error state.
		loading_view.statusType = LoadingStatusView.NETWORK_LOADING
		mPresenter?.updateOss()//更新oss信息
		mPresenter?.getUserClassInfo(classId)
    }


    override fun initView() {
		// The list must exist before getGetdata, which fills it through data_list!!.
		data_list = ArrayList()
		getGetdata()
		val from = arrayOf("image", "text")
		val to = intArrayOf(R.id.image, R.id.text)
		// SimpleAdapter binds each map's "image" value to R.id.image and its "text" value to
		// R.id.text in gird_item.
		sim_adapter = SimpleAdapter(activity, data_list, R.layout.gird_item, from, to)
		val gridView = requireView().findViewById<GridView>(R.id.My_GridView)
		gridView!!.adapter = sim_adapter
    }

    override fun initListener() {
        super.initListener()
		llUserInfo.setOnClickListener(this)
		loading_view.setOnClickListener(this)
		my_message.setOnClickListener(this)
		my_seeting.setOnClickListener(this)
		mBtn_Class_Add.setOnClickListener(this)
		ll_stu_coin.setOnClickListener(this)
		tvSign.setOnClickListener(this)
        // Every branch except position 2 first asks ButtonUtil.isFastDoubleClick1() and drops the
        // tap when it returns true. Positions 0 and 1 also require mIsExistGrade.
        My_GridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> if (ButtonUtil.isFastDoubleClick1()) {
					return@OnItemClickListener
				} else {
                    if (mIsExistGrade){
                        val mBundles2 = Bundle()
                        mBundles2.putString("ENTER_TEXT", classId.toString())
                        mBundles2.putInt("isNewOrOldInterface", isNewOrOldInterface)
                        ARouter.getInstance().build("/main/r").with(mBundles2).navigation()
                    }else{
                        showToast("请先加入班级")
                    }
				}
                1 -> if (ButtonUtil.isFastDoubleClick1()) {
					return@OnItemClickListener
				} else {
                    if (mIsExistGrade){
                        val mBundle6 = Bundle()
                        mBundle6.putString("ENTER_TEXT", classId.toString())
						mBundle6.putString("channelName",mSkipData?.channelName)
                        ARouter.getInstance().build("/grade/grade/detail/a").with(mBundle6).navigation()
                    }else{
                        showToast("请先加入班级")
                    }
				}
                2 -> {
                    ARouterLaunch.toCorrectBookActivity(bookId)
                }
                3 -> if (ButtonUtil.isFastDoubleClick1()) {
                    return@OnItemClickListener
                } else {
                    startActivity(Intent(mContext, MyDubListActivity::class.java))
                }
                4 -> if (ButtonUtil.isFastDoubleClick1()) {
                    return@OnItemClickListener
                } else {
                    ARouter.getInstance().build("/lesson/learn/record/a").navigation()
                }
                5 -> if (ButtonUtil.isFastDoubleClick1()) {
                    return@OnItemClickListener
                } else {
                    ARouter.getInstance().build("/lesson/open/record/a").navigation()
                }
                6 -> if (ButtonUtil.isFastDoubleClick1()) {
                    return@OnItemClickListener
                } else {
                    // Opened for a result so onActivityResult can turn a RESULT_OK under
                    // REQUEST_LOGOUT into the logout broadcast.
                    startActivityForResult(Intent(mContext, UserSettingActivity::class.java),REQUEST_LOGOUT)
				}
                else -> {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
		// When the presenter reports isDestroy (for example after onDestroyView unsubscribed it),
		// it is rebound to this view so callbacks arrive again.
		if (mPresenter != null && mPresenter!!.isDestroy){
			mPresenter?.rebind(this)
		}

		// The field classId is only updated by showUserClassInfo, so a class change stored
		// elsewhere shows up here. For example, field "A" against stored "B" calls
		// getUserClassInfo("B").
		val lastClassId = user.classId
		if (classId != lastClassId){
			mPresenter?.getUserClassInfo(lastClassId)
		}
		mPresenter?.updateAttained()
		mPresenter?.getStudentUserInfo()
		GuideUtil.showNoGradePop(activity, ll_mine_container, GuidePopup.MINE)

		val schoolName = user.schoolName
		if (!TextUtils.isEmpty(schoolName)){
			tvSchool.text = schoolName
		}

    }

    /**
     * Hides the third panel first, then fills slots from entries 0, 1 and 2 of the list. Entries
     * past index 2 are ignored. The third panel reappears only when the list has at least three
     * entries. Types 1 and 2 use the same unit suffix, type 3 uses another, and any other type
     * leaves that slot's labels unchanged.
     */
    override fun updateAttained(data: AttainedBean.ResultBean) {
		//先默认口语模块关闭
		mLinea_Kouyu.visibility = View.GONE

		isNewOrOldInterface = data.isNewOrOldInterface

		if (mIsExistGrade) {
			Have_Class.visibility = View.VISIBLE
			mRelat_noClass.visibility = View.GONE
		} else {
			Have_Class.visibility = View.GONE
			mRelat_noClass.visibility = View.VISIBLE
		}

		val arrInt = data.userLevelAttained.userLevelAttained
		val length = arrInt.size
		for (i in 0 until length) {
			when (i) {
				0 -> {
					mText_Danci.text = data.userLevelAttained.userLevelAttained[i].graspNum.toString()
					when (data.userLevelAttained.userLevelAttained[i].type) {
						1 -> {
							tv_content_1.text = "单词已掌握"
							Have_Danci.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "个"
						}
						2 -> {
							tv_content_1.text = "句型已掌握"
							Have_Danci.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "个"
						}
						3 -> {
							tv_content_1.text = "口语已掌握"
							Have_Danci.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "句"
						}
						else -> {
						}
					}
				}
				1 -> {
					mText_Juxing.text = data.userLevelAttained.userLevelAttained[i].graspNum.toString()
					when (data.userLevelAttained.userLevelAttained[i].type) {
						1 -> {
							tv_content_2.text = "单词已掌握"
							Have_Juxing.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "个"
						}
						2 -> {
							tv_content_2.text = "句型已掌握"
							Have_Juxing.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "个"
						}
						3 -> {
							tv_content_2.text = "口语已掌握"
							Have_Juxing.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "句"
						}
						else -> {
						}
					}
				}
				2 -> {
					//显示口语模块
					mLinea_Kouyu.visibility = View.VISIBLE
					mText_Kouyu.text = data.userLevelAttained.userLevelAttained[i].graspNum.toString()
					when (data.userLevelAttained.userLevelAttained[i].type) {
						1 -> {
							tv_content_3.text = "单词已掌握"
							Have_Kouyu.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "个"
						}
						2 -> {
							tv_content_3.text = "句型已掌握"
							Have_Kouyu.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "个"
						}
						3 -> {
							tv_content_3.text = "口语已掌握"
							Have_Kouyu.text = "共" + data.userLevelAttained.userLevelAttained[i].sumCount + "句"
						}
						else -> {
						}
					}
				}
				else -> {
				}
			}
		}
	}
	/**
	 * Stores the storage bucket, object key and STS address in the shared preferences object for
	 * later use by other code.
	 */
	override fun updateOss(data: OssPathBean) {
		appContext.user_2.bucket = data.bucket                  //bucket
		appContext.user_2.objectkey = data.objectKey            //obj
		appContext.user_2.stsUrl = data.stsUrl					//stsUrl
	}

	override fun showStudentInfo(data: UserInfoBean) {
		val spannableString = SpannableString("当前共有${data.quxueCoin}个趣学币")
		// The prefix is four characters, so the span starts at index 4, the first digit of the
		// coin count. The text always has at least 9 characters, so index 8 is in range.
		spannableString.setSpan(ForegroundColorSpan(Color.DKGRAY), 4, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		rlGoldCoin.text = spannableString
		LoadTool.loadCirclePicture1(mContext, data.userIcon, ivUserIcon, 0f, data.userSex)
		mSkipData = data
		tvName.text = data.userName
		tvGrade.text = StudentConfig.getGradeName4Index(data.grade)
		// Also sends the message broadcast, so every user-info refresh produces one.
		updateMessageCount(data.messageCount)
	}

	/**
	 * Runs after getUserClassInfo succeeds. It updates classId and mIsExistGrade from the server
	 * and then requests the mastery data, so updateAttained picks the panel from the new class
	 * state.
	 */
	override fun showUserClassInfo(data: GradeBean1) {
		loading_view.statusType = LoadingStatusView.HIDE_LAYOUT
		scroll_view.visibility = View.VISIBLE

		tvSchool.text = data.channelInfo?.channelName
		// If user info has not arrived yet, the channel name is not kept, and grid position 1
		// sends null until a later call stores it.
		if (mSkipData != null){
			mSkipData?.channelName = data.channelInfo?.channelName ?: ""
		}
		classId = data.classId
		mIsExistGrade = ClassUtil.hasClass(data.classId)

		mPresenter?.updateAttained()
	}

	/**
	 * The error state stays until the loading view is tapped, which in onClick retries
	 * getUserClassInfo.
	 */
	override fun loadFailed(ex: ApiException) {
		loading_view.setApiExceptionStatus(ex)
	}

	/**
	 * Counts 1 to 9 show exactly, anything above 9 shows "9+" (for example 12 gives "9+"), and 0
	 * or negative hides the badge.
	 */
	private fun updateMessageCount(messageCount: Int) {
		tvMessageCount.visibility = View.VISIBLE
		when {
			messageCount in 1..9 -> tvMessageCount.text = messageCount.toString()
			messageCount > 9 -> tvMessageCount.text = "9+"
			else -> tvMessageCount.visibility = View.GONE
		}
		val intent = Intent()
		intent.action = "QU_XUE_STUDENT_MESSAGE"
		activity?.sendBroadcast(intent)
	}




	/**
	 * Tell apart the three screens opened for a result: info editing, settings and messages.
	 */
	private var REQUEST_UPDATE = 9
	private var REQUEST_LOGOUT = 8
	private var REQUEST_MESSAGE = 7

	/**
	 * Results other than RESULT_OK, and unknown request codes, are ignored. Editing or messages
	 * refresh the user info. Logout is announced through LocalBroadcastManager, so only receivers
	 * registered in this process get it.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (resultCode == RESULT_OK){
			when (requestCode) {
				REQUEST_UPDATE, REQUEST_MESSAGE -> {
					mPresenter?.getStudentUserInfo()
				}
				REQUEST_LOGOUT -> {
					context?.let {
						val intent = Intent()
						intent.action = "QU_XUE_STUDENT_LOGOUT"
						LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
					}
				}
			}
		}
	}


	override fun onClick(v: View?) {
		when (v?.id){
			R.id.loading_view ->{
				mPresenter?.getUserClassInfo(classId)
			}
			R.id.tvSign ->{//签到
				startActivity(Intent(mContext, UserSignActivity::class.java).putExtra("ENTER_TEXT", classId).putExtra("title", "签到"))
			}
			R.id.my_message ->{//消息
				startActivityForResult(Intent(mContext, UserMessageActivity::class.java), REQUEST_MESSAGE)
			}
			R.id.my_seeting ->{//设置
                val bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", mSkipData)
                val intent = Intent(mContext, UserInfoActivity::class.java)
                intent.putExtras(bundle)
				startActivityForResult(intent, REQUEST_UPDATE)
			}
			// Opens the class-joining route with no extras.
			R.id.mBtn_Class_Add ->{//加入班级
				val mBundle4 = Bundle()
				mBundle4.putString("ENTER_TEXT","1")
				ARouter.getInstance().build("/main/a").navigation()
			}
			R.id.ll_stu_coin -> {
				val bundle = Bundle()
				// The page address carries the app-level uid and the student's userId as query
				// parameters.
				bundle.putString("ENTER_TEXT","https://h5.student.example/student_coin/?uid=${BaseApplication.getBaseAppContext().uid}&sid=${appContext.user_2.userId}&os=1#/")
				ARouter.getInstance().build("/grade/found/web/a").with(bundle).navigation()
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Stops the presenter's subscriptions when the view goes away. onResume rebinds the
		// presenter if it then reports isDestroy.
		mPresenter?.unSubscribe()
	}
}
