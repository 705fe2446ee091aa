/*
 * Shows the module menu for "Unit 5 My clothes" as seven fixed layout rows, and each row opens the
 * "/lesson/DiNuo/a" route through ARouter. onCreate sets the layout and title, then initView gives
 * each row its own click lambda. That lambda builds a fresh Bundle with ENTER_TEXT 2, lessonId 5,
 * a moduleId for that row and the row's title. The back image goes through the activity's own
 * onClick, which matches on its id, and initData is called but does nothing.
 */
package student.grade.activities.dinuo

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter

import ib.common.base.StatusBarUtil

import student.grade.R

class DiNuo_PersonActivity  : Activity(), View.OnClickListener {
    var imghei: ImageView? = null
    //获取到px/dp转化密度
    fun dip2px(context: Context, dpValue: Float): Float {
        // Converts dp to pixels by multiplying by the screen density and adding 0.5 before
        // truncating to Int, so positive values round to the nearest whole pixel. For example,
        // density 1.5 and 3 dp give 4.5 + 0.5 = 5.0, and density 2 with 10.2 dp gives 20.4 + 0.5 =
        // 20.9, which truncates to 20.0.
        val scale :Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt().toFloat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ex_itemperson)
        val tv_dub_exam_title :TextView = findViewById(R.id.tv_dub_exam_title)
        tv_dub_exam_title.setText("Unit 5 My clothes")
        // initView must follow setContentView: before the layout is inflated, findViewById finds
        // no row, and calling setOnClickListener on that missing row would throw.
        initView()
        initData()
        StatusBarUtil.transparentStatusBar(this)
        val mIvDubExamBack = findViewById<ImageView>(R.id.iv_dub_exam_back)
        mIvDubExamBack.setOnClickListener(this)
    }

    /**
     * 设置各模块条目的点击跳转
     */
    private fun initView() {
        // Rows map to moduleIds in this order: 1, 2, 7, 3, 4, 8, 5, so a row's position is not its
        // moduleId. Each moduleId is paired with its title string, and the items in
        // DiNuo_XinGaiNianActivity use the same title-to-number pairs.
        val mex_item_layout1 = findViewById<LinearLayout>(R.id.ex_item_layout1)
        mex_item_layout1.setOnClickListener {
            var bundle = Bundle()
            //  跳页面逻辑    条目点击跳转    id跟模块
            bundle!!.putInt("ENTER_TEXT", 2)
            bundle!!.putInt("lessonId", 5)//课程id
            bundle!!.putInt("moduleId", 1)//功能页id
            bundle!!.putString("title", "听力")
            // navigation() is called here without a Context, unlike the list screen, which passes
            // the activity.
            ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation()
        }
        val mex_item_layout2 = findViewById<LinearLayout>(R.id.ex_item_layout2)
        mex_item_layout2.setOnClickListener {
            var bundle = Bundle()
            //  跳页面逻辑    条目点击跳转    id跟模块
            bundle!!.putInt("ENTER_TEXT", 2)
            bundle!!.putInt("lessonId", 5)//课程id
            bundle!!.putInt("moduleId", 2)//功能页id
            bundle!!.putString("title", "词汇")
            ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation()
        }
        val mex_item_layout3 = findViewById<LinearLayout>(R.id.ex_item_layout3)
        mex_item_layout3.setOnClickListener {
            var bundle = Bundle()
            //  跳页面逻辑    条目点击跳转    id跟模块
            bundle!!.putInt("ENTER_TEXT", 2)
            bundle!!.putInt("lessonId", 5)//课程id
            bundle!!.putInt("moduleId", 7)//功能页id
            bundle!!.putString("title", "词汇跟读")
            ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation()
        }
        val mex_item_layout4 = findViewById<LinearLayout>(R.id.ex_item_layout4)
        mex_item_layout4.setOnClickListener {
            var bundle = Bundle()
            //  跳页面逻辑    条目点击跳转    id跟模块
            bundle!!.putInt("ENTER_TEXT", 2)
            bundle!!.putInt("lessonId", 5)//课程id
            bundle!!.putInt("moduleId", 3)//功能页id
            bundle!!.putString("title", "句子")
            ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation()
        }
        val mex_item_layout5 = findViewById<LinearLayout>(R.id.ex_item_layout5)
        mex_item_layout5.setOnClickListener {
            var bundle = Bundle()
            //  跳页面逻辑    条目点击跳转    id跟模块
            bundle!!.putInt("ENTER_TEXT", 2)
            bundle!!.putInt("lessonId", 5)//课程id
            bundle!!.putInt("moduleId", 4)//功能页id
            bundle!!.putString("title", "语法")
            ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation()
        }
        val mex_item_layout6 = findViewById<LinearLayout>(R.id.ex_item_layout6)
        mex_item_layout6.setOnClickListener {
            var bundle = Bundle()
            //  跳页面逻辑    条目点击跳转    id跟模块
            bundle!!.putInt("ENTER_TEXT", 2)
            bundle!!.putInt("lessonId", 5)//课程id
            bundle!!.putInt("moduleId", 8)//功能页id
            bundle!!.putString("title", "课文跟读")
            ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation()
        }
        val mex_item_layout7 = findViewById<LinearLayout>(R.id.ex_item_layout7)
        mex_item_layout7.setOnClickListener {
            var bundle = Bundle()
            //  跳页面逻辑    条目点击跳转    id跟模块
            bundle!!.putInt("ENTER_TEXT", 2)
            bundle!!.putInt("lessonId", 5)//课程id
            bundle!!.putInt("moduleId", 5)//功能页id
            bundle!!.putString("title", "应用")
            ARouter.getInstance().build("/lesson/DiNuo/a").with(bundle).navigation()
        }

    }

    /**
     * 点击事件
     * @param v View
     */
    override fun onClick(v: View?) {
        // v may be null, and then the when matches no branch. Only the back image is registered
        // with this listener, so any other id falls through with no action.
        when (v?.id) {
            R.id.iv_dub_exam_back->finish()
        }
    }

    /**
     * 数据
     */
    private fun initData() {

    }

}
