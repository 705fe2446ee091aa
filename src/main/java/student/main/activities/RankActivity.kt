/*
 * Shows a ranking fragment in R.id.flMain, with a row of radio buttons and a message-count badge.
 * setupViews gets the fragment from the router, adds it and wires the click and checked-change
 * listeners. It then hides the badge and passes the class id and interface flag from the intent as
 * fragment arguments. initialized shows the fragment and then requests permissions, and each
 * onResume or check of rbGrade shows it again. Permission results go to PermissionHelper first and
 * reach the superclass only when the helper does not handle them.
 */
package student.main.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter

import lib.common.base.BaseFragment
import lib.common.permission.PermissionHelper
import lib.common.permission.PermissionInterface
import lib.student.base.BaseStudentActivity
import lib.student.base.fragment.ErrFragment

import okhttp3.OkHttpClient

import student.main.R

@Route(path = "/main/r")
class RankActivity : BaseStudentActivity(), CompoundButton.OnCheckedChangeListener, PermissionInterface {

    /**申请访问权限*/
    private var mPermissionHelper: PermissionHelper? = null

    /**fragment index*/
    private val RANKING_INDEX = 2

    /**操作fragment*/
    private lateinit var mRankingFragment: BaseFragment

    /**
     * Filled from the ENTER_TEXT extra and later parsed with toInt, so it must hold a decimal
     * integer string such as "12".
     */
    private var classId = ""

    private var okHttpClient: OkHttpClient? = null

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

    override fun getLayoutID() = R.layout.rank_activity_main

    override fun setupViews() {
        //获取ARouter跳转界面Fragment
        mRankingFragment = (ARouter.getInstance().build("/grade/ranking/f").navigation() ?: ErrFragment()) as BaseFragment
        supportFragmentManager.beginTransaction().add(R.id.flMain, mRankingFragment).commitAllowingStateLoss()
        initListener()

        val tvMessageCount = findViewById<TextView>(R.id.tvMessageCount)
        // The badge starts hidden; updateMessageCount is the only code here that makes it visible.
        tvMessageCount.visibility = View.GONE

        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                //获取传递参数
                classId = extras.getString("ENTER_TEXT")

                // Bundle.getInt returns 0 when the key is missing.
                isNewOrOldInterface = extras.getInt("isNewOrOldInterface")
                Log.d("isNewOrOldInterface","----"+isNewOrOldInterface)
            }
        }

        val bundle = Bundle()
        // The class id is passed on under the key ClassId as an Int, while isNewOrOldInterface
        // keeps its name.
        bundle.putInt("ClassId",classId.toInt())
        bundle.putInt("isNewOrOldInterface",isNewOrOldInterface)
        mRankingFragment.arguments = bundle
    }

    private fun initListener() {
        val rlUser = findViewById<RelativeLayout>(R.id.rlUser)
        // Tapping the user row checks rbUser, which fires onCheckedChanged, but that method acts
        // only on rbGrade.
        rlUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val rbUser = findViewById<RadioButton>(R.id.rbUser)
                rbUser.isChecked = true;
            }

        });
        // This activity receives checked-change events from all four buttons.
        findViewById<RadioButton>(R.id.rbHome).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbLesson).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbGrade).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbUser).setOnCheckedChangeListener(this)
    }


    override fun initialized() {
        // Shows the fragment before requesting permissions, and onResume shows it once more.
        showFragment(RANKING_INDEX)
        mPermissionHelper = PermissionHelper(this, this)
        mPermissionHelper?.requestPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (mPermissionHelper!!.requestPermissionsResult(requestCode, permissions, grantResults)) {} else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        showFragment(RANKING_INDEX)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unchecking events are ignored here, including those caused by the two isChecked = false
        // lines below, so those lines do not re-enter this branch.
        if (isChecked) {
            when (buttonView?.id) {
                R.id.rbGrade -> {

                    findViewById<RadioButton>(R.id.rbHome).isChecked = false
                    findViewById<RadioButton>(R.id.rbUser).isChecked = false

                    showFragment(RANKING_INDEX)


                }
            }
        }
    }

    /**
     * function : 切换Fragment
     * @param index :下标
     */
    private fun showFragment(index: Int) {
        val fm = supportFragmentManager
        val ts = fm.beginTransaction()
        // Hiding first means any index other than RANKING_INDEX leaves the fragment hidden; for
        // RANKING_INDEX, the show in the same transaction overrides the hide.
        ts.hide(mRankingFragment)
        if (index == RANKING_INDEX) {
            ts.show(mRankingFragment)
            mRankingFragment.firstLoadData()
        }
        ts.commitAllowingStateLoss()
    }

    private fun updateMessageCount(count: Int) {
        val tvMessageCount = findViewById<TextView>(R.id.tvMessageCount)
        tvMessageCount.visibility = View.VISIBLE
        // Example: 5 shows "5", 12 shows "9+", and 0 or a negative count hides the badge again
        // after it was made visible above.
        when (count) {
            in 1..9 -> {
                val tvMessageCount2 = findViewById<TextView>(R.id.tvMessageCount)
                tvMessageCount2.text = count.toString()
            }
            in 10..Int.MAX_VALUE -> {
                val tvMessageCount3 = findViewById<TextView>(R.id.tvMessageCount)
                tvMessageCount3.text = "9+"
            }
            else -> {
                val tvMessageCount4 = findViewById<TextView>(R.id.tvMessageCount)
                tvMessageCount4.visibility = View.GONE
            }

        }

    }

}
