/*
 * Shows a lesson score report: the extras carry a SkipLessonData under "ENTER_DATA", which is
 * handed to the presenter to load report rows, and the presenter answers through updateReportData,
 * which fills the list adapter. The left button forwards the same SkipLessonData to the
 * error-practice screen. initialized and onClick rely on verifyExtras having stored mSkipData
 * first.
 */
package student.lesson.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sl_activity_lesson_report.*

import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.adapters.LessonReportAdapter
import student.lesson.beans.LessonReportBean
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LessonReportEntente
import student.lesson.presenters.LessonReportPresenter

/**
 * 说明：成绩报告页
 */
class LessonReportActivity : BaseStudentActivity<LessonReportEntente.IView, LessonReportPresenter>(), LessonReportEntente.IView, View.OnClickListener {

    /**
     * Created in setupViews, so updateReportData would throw if it were called before setupViews.
     */
    private lateinit var mAdapter: LessonReportAdapter
    private var isNewOrOldInterface: Int = 0


    override fun getLayoutID(): Int {
        return R.layout.sl_activity_lesson_report
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)

        findViewById<TextView>(R.id.tvTopTitle).text = "成绩报告"

        btnLeft.setOnClickListener(this)
        btnRight.setOnClickListener(this)

        rvList.layoutManager = LinearLayoutManager(this)
        mAdapter = LessonReportAdapter(this)
        rvList.adapter = mAdapter
    }

    override fun initialized() {
        mPresenter = LessonReportPresenter(this)
        // The !! throws unless verifyExtras has already stored a non-null SkipLessonData.
        mPresenter.updateReportDetail(mSkipData!!)
    }


    override fun updateReportData(data: ArrayList<LessonReportBean>) {
        mAdapter.setData(data)
    }

    /**
     * Returns true only when the bundle holds "ENTER_DATA" and it casts to a non-null
     * SkipLessonData. A missing bundle shows a toast and returns false, while a bundle without the
     * key returns false with no message.
     */
    override fun verifyExtras(): Boolean {
        var verify = false
        if (intent != null) {
            val bundle = intent.extras
            if (bundle == null) {
                toast("暂时没有内容")
            } else {
                if (bundle.containsKey("ENTER_DATA")) {
                    mSkipData = bundle.getSerializable("ENTER_DATA") as SkipLessonData?
                    if (mSkipData != null) {
                        verify = true
                    }
                }
            }
        }
        return verify
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnLeft -> {
                val bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", mSkipData)
                // Passes the same SkipLessonData on under the same key, so the next screen can
                // read it the way verifyExtras does here.
                toActivity(ErrorPracticeActivity::class.java, bundle)
            }
            R.id.btnRight -> {

            }
        }
    }

    private var mSkipData: SkipLessonData? = null

    companion object {
        /**
         * Stores data under "ENTER_DATA", the key verifyExtras reads. If data is null,
         * verifyExtras on the new screen returns false.
         */
        fun createIntent(context: Context, isNewOrOldInterface: Int, section: Int, data: SkipLessonData?): Intent {
            val mIntent = Intent(context, LessonReportActivity::class.java)
            val mBundle = Bundle()
            mBundle.putSerializable("ENTER_DATA", data)
            mBundle.putInt("isNewOrOldInterface",isNewOrOldInterface)
            mIntent.putExtras(mBundle)
            return mIntent
        }
    }


}
