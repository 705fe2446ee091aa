/*
 * Hosts one lesson fragment in R.id.flMain and passes the launching intent's book and level extras
 * on to it. setupViews picks the fragment route by bookId, adds the fragment and attaches a Bundle
 * copying the four extras. initialized requests storage, camera and audio permissions through
 * PermissionHelper, and every onResume shows the fragment and calls its firstLoadData. Permission
 * results go to the helper first and reach the superclass only when the helper returns false.
 */
package student.main.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter

import ib.common.base.StatusBarUtil

import lib.common.base.BaseFragment
import lib.common.permission.PermissionHelper
import lib.common.permission.PermissionInterface
import lib.student.base.BaseStudentActivity
import lib.student.base.fragment.ErrFragment

import student.main.R

/**
 * function : 学生首页子模块----课程
 */
@Route(path = "/main/z")
class LessonMainActivity : BaseStudentActivity(), PermissionInterface {
    /**申请访问权限*/
    private var mPermissionHelper: PermissionHelper? = null

    /**fragment index*/
    private val LESSON_INDEX = 1

    /**操作fragment*/
    private lateinit var mLessonFragment: BaseFragment

    /**
     * Stays -1 only when the intent has no extras; when extras exist, a missing key reads as 0
     * through Bundle.getInt.
     */
    private var bookId = -1

    private var levelId = -1

    private var leveName: String? = ""

    private var isNewOrOldInterface = 0

    override fun permissionsRequestCode(): Int {
        return 10000
    }

    override fun permissions(): Array<String> {
        return arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)
    }

    override fun requestPermissionsSuccess() {}

    override fun requestPermissionsFail() {}

    override fun getLayoutID() = R.layout.lesson_activity_main

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                //获取传递参数
                bookId = extras.getInt("bookId")
                levelId = extras.getInt("levelId")
                leveName = extras.getString("leveName")
                isNewOrOldInterface = extras.getInt("isNewOrOldInterface")
            }
        }
        //获取ARouter跳转界面Fragment
        mLessonFragment =  if (bookId == 14 || bookId == 4) {
            ARouter.getInstance().build("/lesson/main/baowei").navigation()
                    ?: ErrFragment()
        } else {
            ARouter.getInstance().build("/lesson/main/f").navigation()
                    ?: ErrFragment()
        } as BaseFragment
        supportFragmentManager.beginTransaction()
                .add(R.id.flMain, mLessonFragment)
                .commitAllowingStateLoss()
        // The keys match the names read from the intent, so the fragment receives the same four
        // values.
        val bundle = Bundle()
        bundle.putInt("bookId", bookId)
        bundle.putInt("levelId", levelId)
        bundle.putString("leveName", leveName)
        bundle.putInt("isNewOrOldInterface", isNewOrOldInterface)
        mLessonFragment.arguments = bundle
    }


    override fun initialized() {
        mPermissionHelper = PermissionHelper(this, this)
        mPermissionHelper?.requestPermissions()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so firstLoadData is called again each time the activity
        // returns to the foreground.
        showFragment(LESSON_INDEX)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The empty branch means the helper handled the result; otherwise the superclass handles
        // it.
        if (mPermissionHelper!!.requestPermissionsResult(requestCode, permissions, grantResults)) {} else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * function : 切换Fragment
     * @param index :下标
     */
    private fun showFragment(index: Int) {
        val fm = supportFragmentManager
        val ts = fm.beginTransaction()
        // Only LESSON_INDEX maps to a fragment; any other index commits an empty transaction.
        if (index == LESSON_INDEX) {
            ts.show(mLessonFragment)
            mLessonFragment.firstLoadData()
        }
        ts.commitAllowingStateLoss()
    }
}
