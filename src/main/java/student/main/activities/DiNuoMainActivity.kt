/*
 * Hosts a tab bar of four radio buttons that switch between four routed fragments sharing one
 * container, reacts to two app-wide broadcasts, and asks for runtime permissions. setupViews
 * resolves the fragments through ARouter and adds all four to R.id.flMain at once. After that,
 * showFragment only hides and shows them, so each fragment keeps its state between tab switches.
 * initialized opens the lesson tab, registers MainReceiver (which onDestroy unregisters) and
 * starts the permission request. onCheckedChanged unchecks the other three buttons itself.
 */
package student.main.activities

import android.Manifest
import androidx.fragment.app.Fragment
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.NonNull
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import ib.common.base.StatusBarUtil

import lib.common.base.BaseFragment
import lib.common.permission.PermissionHelper
import lib.common.permission.PermissionInterface
import lib.student.base.BaseStudentActivity
import lib.student.base.BaseStudentApplication

import student.main.R
import student.main.fragments.ErrFragment

@Route(path = "/main/d")
class DiNuoMainActivity : BaseStudentActivity(), CompoundButton.OnCheckedChangeListener, PermissionInterface {
	private lateinit var mGradeFragment: BaseFragment
	private lateinit var mLessonFragment: BaseFragment
	private lateinit var mRankingFragment: BaseFragment
	private lateinit var mMineFragment: BaseFragment
	private lateinit var mMain_home: BaseFragment

	/**
	 * showFragment compares its argument against these indices, and each tab button passes one of
	 * them.
	 */
	private var GRADE_INDEX = 0
	private val LESSON_INDEX = 1
	private val RANKING_INDEX = 2
	private val MINE_INDEX = 3

	override fun getLayoutID(): Int {
		return R.layout.dinuo_activity_main
	}

	override fun setupViews() {

		ImmersedStatusbarUtils.initAfterSetContentView(this, topView)
		StatusBarUtil.setLightMode(this, true)
		// Each navigation() result falls back to ErrFragment when the route gives null and is then
		// cast. A non-null result that is not a BaseFragment would throw ClassCastException here.
		mGradeFragment = (ARouter.getInstance().build("/grade/dinuo/m").navigation()
				?: ErrFragment()) as BaseFragment
		mLessonFragment = (ARouter.getInstance().build("/lesson/work/d").navigation() ?: ErrFragment()) as BaseFragment
		mRankingFragment = (ARouter.getInstance().build("/grade/ranking/d").navigation()
				?: ErrFragment()) as BaseFragment
		mMineFragment = (ARouter.getInstance().build("/user/main/d").navigation() ?: ErrFragment()) as BaseFragment
		// All four fragments are added to the same container up front, and showFragment relies on
		// them being present because it never adds any. commitAllowingStateLoss lets the commit go
		// through even after state has been saved, but the change can be lost on restore.
		val mTransaction = supportFragmentManager.beginTransaction()
		mTransaction.add(R.id.flMain, mLessonFragment as Fragment)
		mTransaction.add(R.id.flMain,  mGradeFragment as Fragment)
		mTransaction.add(R.id.flMain, mMineFragment as Fragment)
		mTransaction.add(R.id.flMain, mRankingFragment as Fragment)
		mTransaction.commitAllowingStateLoss()

		initListener()

		findViewById<TextView>(R.id.tvMessageCount).visibility = View.GONE
	}


	private fun initListener() {
		// Tapping the rlUser row checks rbUser, which fires onCheckedChanged and switches to the
		// mine fragment.
		findViewById<RelativeLayout>(R.id.rlUser).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				findViewById<RadioButton>(R.id.rbUser).isChecked = true
			}
		})
		findViewById<RadioButton>(R.id.rbHome).setOnCheckedChangeListener(this)
		findViewById<RadioButton>(R.id.rbLesson).setOnCheckedChangeListener(this)
		findViewById<RadioButton>(R.id.rbGrade).setOnCheckedChangeListener(this)
		findViewById<RadioButton>(R.id.rbUser).setOnCheckedChangeListener(this)
	}

	override fun initialized() {
		// Opening the lesson tab first makes the lesson fragment visible and calls its
		// firstLoadData before any tap.
		showFragment(LESSON_INDEX)
		val intentFilter = IntentFilter()
		topView = findViewById(R.id.lin)
		intentFilter.addAction("QU_XUE_STUDENT_LOGOUT")
		intentFilter.addAction("QU_XUE_STUDENT_MESSAGE")
		mReceiver = MainReceiver()
		// MainReceiver handles both actions. It stays registered until onDestroy.
		registerReceiver(mReceiver, intentFilter)

		mPermissionHelper = PermissionHelper(
				this@DiNuoMainActivity, this)
		// PermissionHelper receives this activity as its PermissionInterface, so it takes the
		// request code from permissionsRequestCode and the permission list from permissions.
		mPermissionHelper!!.requestPermissions()
	}

	private var mPermissionHelper: PermissionHelper? = null

	override fun permissionsRequestCode(): Int {
		return 10000
	}

	override fun permissions(): Array<String> {
		return arrayOf(
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO
		)
	}

	override fun onRequestPermissionsResult(requestCode: Int, @NonNull permissions: Array<String>, @NonNull grantResults: IntArray) {
		// When the helper reports that it handled the result, the superclass is skipped.
		if (mPermissionHelper!!.requestPermissionsResult(requestCode, permissions, grantResults)) {
			return
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	override fun requestPermissionsSuccess() {

	}

	override fun requestPermissionsFail() {

	}

	override fun onDestroy() {
		super.onDestroy()
		unregisterReceiver(mReceiver)
	}

	private fun showFragment(index: Int) {
		// Every fragment is hidden first and the chosen one shown in the same transaction, so at
		// most one is visible afterwards. An index that matches no branch leaves all four hidden.
		// firstLoadData runs on every switch, not only the first.
		val mTransaction = supportFragmentManager.beginTransaction()
		mTransaction.hide( mLessonFragment as Fragment)
		mTransaction.hide(mGradeFragment as Fragment)
		mTransaction.hide(mMineFragment as Fragment)
		mTransaction.hide(mRankingFragment as Fragment)
		if (index == GRADE_INDEX) {
			mTransaction.show(mGradeFragment as Fragment)
			mGradeFragment.firstLoadData()
		} else if (index == GRADE_INDEX) {
			mTransaction.show(mMain_home as Fragment)
			mMain_home.firstLoadData()
		} else if (index == LESSON_INDEX) {
			mTransaction.show(mLessonFragment as Fragment)
			mLessonFragment.firstLoadData()
		} else if (index == RANKING_INDEX) {
			mTransaction.show(mRankingFragment as Fragment)
			mRankingFragment.firstLoadData()
		} else if (index == MINE_INDEX) {
			mTransaction.show(mMineFragment as Fragment)
			mMineFragment.firstLoadData()
		}
		mTransaction.commitAllowingStateLoss()
	}

	override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
		// Unchecking the other buttons fires this listener again with isChecked false, and this
		// guard ignores those calls, so only the newly checked button drives the switch. For
		// example, tapping rbGrade unchecks rbHome, rbLesson and rbUser and shows the ranking
		// fragment.
		if (isChecked) {
			when (buttonView?.id) {
				R.id.rbHome -> {

					findViewById<RadioButton>(R.id.rbLesson).isChecked = false
					findViewById<RadioButton>(R.id.rbGrade).isChecked = false
					findViewById<RadioButton>(R.id.rbUser).isChecked = false
					showFragment(GRADE_INDEX)
				}
				R.id.rbLesson -> {

					findViewById<RadioButton>(R.id.rbHome).isChecked = false
					findViewById<RadioButton>(R.id.rbGrade).isChecked = false
					findViewById<RadioButton>(R.id.rbUser).isChecked = false
					showFragment(LESSON_INDEX)
				}

				R.id.rbGrade -> {

					findViewById<RadioButton>(R.id.rbHome).isChecked = false
					findViewById<RadioButton>(R.id.rbLesson).isChecked = false
					findViewById<RadioButton>(R.id.rbUser).isChecked = false
					showFragment(RANKING_INDEX)
				}
				R.id.rbUser -> {

					findViewById<RadioButton>(R.id.rbHome).isChecked = false
					findViewById<RadioButton>(R.id.rbLesson).isChecked = false
					findViewById<RadioButton>(R.id.rbGrade).isChecked = false
					showFragment(MINE_INDEX)
				}
			}
		}
	}

	private lateinit var mReceiver: MainReceiver
	private var topView: View? = null

	private inner class MainReceiver : BroadcastReceiver() {

		override fun onReceive(context: Context, intent: Intent) {
			val action = intent.action
			if (TextUtils.isEmpty(action)) {
				return
			}
			when (action) {
				"QU_XUE_STUDENT_LOGOUT" -> {
					     // phone and usetNameAllSet are read before user.clear() and written back
					     // afterwards, so they survive the logout. firstLaunchStatus is set to
					     // false, then the phone login route opens and this screen finishes.
					     var user = BaseStudentApplication.appContext.user_2
					val usetNameAllSet = user.usetNameAllSet
					val phone = user.phone
					user.clear()
					user.phone = phone
					user.usetNameAllSet = usetNameAllSet
					user.firstLaunchStatus = false
					ARouter.getInstance().build("/user/phone_login/a").navigation()
					finish()
				}
				"QU_XUE_STUDENT_MESSAGE" -> {
					     var user = BaseStudentApplication.appContext.user_2
					// The count comes from the shared user object, not from the intent.
					updateMessageCount(user.messageCount)
				}
			}
		}
	}

	private fun updateMessageCount(messageCount: Int) {

		findViewById<TextView>(R.id.tvMessageCount).visibility = View.VISIBLE
		// Counts 1 to 9 show as digits, counts above 9 show as "9+", and zero or negative counts
		// hide the badge. For example, 12 shows "9+" and 0 hides it.
		if (1 <= messageCount && 9 >= messageCount) {
			findViewById<TextView>(R.id.tvMessageCount).text = messageCount.toString()
		} else if (messageCount > 9) {
			findViewById<TextView>(R.id.tvMessageCount).text = "9+"
		} else {
			findViewById<TextView>(R.id.tvMessageCount).visibility = View.GONE
		}
	}

}
