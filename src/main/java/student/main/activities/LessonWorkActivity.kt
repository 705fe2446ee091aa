/*
 * Hosts the in-lesson screen. It builds a fragment through the router, adds it to the flMain
 * container and shows or hides it from three radio tabs. setupViews must run before initialized,
 * because initialized calls showFragment, and showFragment uses the lateinit mGradeFragment.
 * initialized also registers MainReceiver for two broadcast actions and starts the permission
 * request, and onDestroy unregisters the receiver. On a logout broadcast the receiver wipes the
 * stored user data and routes to login; on a message broadcast it refreshes the message badge.
 */
package student.main.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import lib.common.base.BaseFragment
import lib.common.permission.PermissionHelper
import lib.common.permission.PermissionInterface
import lib.student.base.BaseStudentActivity
import lib.student.base.BaseStudentApplication

import student.main.R
import student.main.fragments.ErrFragment

/**
 * 上课进行页面
 */
@Route(path = "/main/w")
class LessonWorkActivity : BaseStudentActivity(), CompoundButton.OnCheckedChangeListener, PermissionInterface {
    /**
     * Tab indices passed to showFragment; only GRADE_INDEX makes the routed fragment visible.
     */
    private val GRADE_INDEX = 0
    private val LESSON_INDEX = 1

    private var topView: View? = null

    private var mMain_home: BaseFragment? = null
    private lateinit var mGradeFragment: BaseFragment

    /**
     * Registered in initialized and unregistered in onDestroy, so it stays registered for as long
     * as the activity lives.
     */
    private var mReceiver: MainReceiver? = null

    override fun getLayoutID(): Int {
        return R.layout.sm_activity_work
    }


    override fun setupViews() {

        ImmersedStatusbarUtils.initAfterSetContentView(this, topView)

        // navigation() can return null when nothing is bound to the path; ErrFragment is used in
        // that case, so the cast always receives a non-null object.
        mGradeFragment = (ARouter.getInstance()
                .build("/lesson/work/f")
                .navigation() ?: ErrFragment()) as BaseFragment
        var transaction = this.supportFragmentManager.beginTransaction()

        transaction.add(R.id.flMain, mGradeFragment)
        // commitAllowingStateLoss does not throw if the state was already saved, but the added
        // fragment can then be missing after a restore.
        transaction.commitAllowingStateLoss()

        initListener()
        // The badge starts hidden and only becomes visible again through updateMessageCount when a
        // message broadcast arrives.
        findViewById<TextView>(R.id.tvMessageCount).visibility = View.GONE

    }


    private fun initListener() {
        // Tapping anywhere on the user row checks rbUser, which then goes through onCheckedChanged
        // just like a direct tap.
        findViewById<RelativeLayout>(R.id.rlUser).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var rbUser = findViewById<RadioButton>(R.id.rbUser)
                rbUser.isChecked = true
            }
        })
        findViewById<RadioButton>(R.id.rbHome).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbLesson).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbUser).setOnCheckedChangeListener(this)
    }

    override fun initialized() {

        // The screen opens on the lesson tab, which leaves the routed fragment hidden.
        showFragment(LESSON_INDEX)

        var intentFilter = IntentFilter()
        topView = findViewById<View>(R.id.lin)
        intentFilter.addAction("QU_XUE_STUDENT_LOGOUT")
        intentFilter.addAction("QU_XUE_STUDENT_MESSAGE")
        mReceiver = MainReceiver()
        registerReceiver(mReceiver, intentFilter)
        // The helper is kept in a field because onRequestPermissionsResult passes the system's
        // answer back through it.
        mPermissionHelper = PermissionHelper(this, this)
        mPermissionHelper!!.requestPermissions()
    }

    /**
     * 动态获取存储、相机、录音权限
     */
    private var mPermissionHelper: PermissionHelper? = null

    override fun permissionsRequestCode(): Int {
        return 10000
    }

    /**
     * The storage, camera and audio permissions that this helper requests.
     */
    override fun permissions(): Array<String> {
        return arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Neither result changes this screen; both callbacks are empty.
     */
    override fun requestPermissionsSuccess() {
    }

    override fun requestPermissionsFail() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // When the helper reports that it handled the result, the base class is not called.
        if (mPermissionHelper!!.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unchecking the other two buttons below fires this listener again with isChecked false,
        // and returning here stops those calls from running showFragment again.
        if (!isChecked) return
        if (R.id.rbHome == buttonView?.id) {
            findViewById<RadioButton>(R.id.rbLesson).isChecked = false
            findViewById<RadioButton>(R.id.rbUser).isChecked = false
            showFragment(GRADE_INDEX)
        } else if (R.id.rbLesson == buttonView?.id) {
            findViewById<RadioButton>(R.id.rbHome).isChecked = false
            findViewById<RadioButton>(R.id.rbUser).isChecked = false
            showFragment(LESSON_INDEX)
        } else if (R.id.rbUser == buttonView?.id) {
            findViewById<RadioButton>(R.id.rbHome).isChecked = false
            findViewById<RadioButton>(R.id.rbLesson).isChecked = false
            showFragment(LESSON_INDEX)
        }
    }

    /**
     * Builds one transaction that first hides mGradeFragment and shows it again only for
     * GRADE_INDEX, so any other index leaves it hidden. Example: showFragment(1) commits only the
     * hide.
     */
    private fun showFragment(index: Int) {
        var transaction = this.supportFragmentManager.beginTransaction()
        transaction.hide(mGradeFragment)
        if (index == GRADE_INDEX) {
            transaction.show(mGradeFragment)
            // firstLoadData is called on every switch to GRADE_INDEX, before the transaction
            // commits.
            mGradeFragment.firstLoadData()  //这里单独为这页面设置调用
        }
        transaction.commitAllowingStateLoss()

    }

    /**
     *  更新消息数目；
     *
     *  大于9显示9+; 消息数为0即隐藏提示框
     */
    private fun updateMessageCount(messageCount: Int) {
        var tvMsg = findViewById<TextView>(R.id.tvMessageCount)
        // The badge is made visible first, and the else branch hides it again for zero or negative
        // counts. Examples: 5 shows "5", 12 shows "9+", and both 0 and -3 hide the badge.
        tvMsg.visibility = View.VISIBLE
        if (0 < messageCount && 9 >= messageCount) {
            tvMsg.text = messageCount.toString()
        } else {
            when {
                messageCount > 9 -> findViewById<TextView>(R.id.tvMessageCount).text = "9+"
                else -> findViewById<TextView>(R.id.tvMessageCount).visibility = View.GONE

            }
        }
    }

    /**
     * An inner class, so it can update this activity's views and finish the activity. Receivers
     * registered without a handler run onReceive on the main thread, so touching views here is
     * allowed.
     */
    private inner class MainReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A broadcast with an empty or null action is ignored.
            if (TextUtils.isEmpty(action)) {
                return
            }
            when (action) {
                "QU_XUE_STUDENT_LOGOUT" -> {
                    val sharePreference = BaseStudentApplication.getAppContext().user_2
                    // phone and usetNameAllSet are read before clear() and written back after it,
                    // so they survive logout while clear() resets the rest.
                    val usetNameAllSet = sharePreference.usetNameAllSet
                    val phone = sharePreference.phone
                    sharePreference.clear()
                    sharePreference.phone = phone
                    sharePreference.usetNameAllSet = usetNameAllSet
                    // The first-launch flag is written after clear(), so clear() cannot overwrite
                    // it.
                    sharePreference.setFirstLaunchStatus(false)
                    // 跳转到登录页
                    ARouter.getInstance().build("/user/phone_login/a").navigation()
                    // Finishing after navigating takes this screen off the back stack, so pressing
                    // back from the login screen does not return here.
                    this@LessonWorkActivity.finish()
                }
                "QU_XUE_STUDENT_MESSAGE" -> {
                    // The count is read from the shared user store, not from the intent's extras.
                    updateMessageCount(BaseStudentApplication.getAppContext().user_2.messageCount)
                }

                else -> {
                }
            }

        }
    }

}
