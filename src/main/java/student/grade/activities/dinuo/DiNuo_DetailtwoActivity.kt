/*
 * Shows a fixed list of seven module names for lessons 13-14. Any tap opens the "/lesson/DiNuo/a"
 * route through ARouter, passing ENTER_TEXT 1 and a lesson and module id in a Bundle. setupViews
 * binds the list and the title, then fills the adapter. The back image just finishes the activity.
 */
package student.grade.activities.dinuo

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter

import ib.common.base.StatusBarUtil

import lib.common.base.BaseActivity

import student.grade.R

/**
 * //ListViewd的二级界面
 */
class DiNuo_DetailtwoActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Rows appear in this array's order, because the adapter wraps the array directly with the
     * platform's one-line row layout.
     */
    var nameList: Array<String> = arrayOf("听力", "词汇", "词汇跟读", "句子", "语法", "课文跟读", "应用")
    lateinit var listview: ListView
    override fun getLayoutID(): Int {
        return R.layout.sl_activity_dinuo_detail
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        // listview is lateinit, so it must be assigned here before addString reads it, or Kotlin
        // throws UninitializedPropertyAccessException.
        listview=findViewById(R.id.list_detail)
        listview.setOnItemClickListener(this)
        val textView=findViewById<TextView>(R.id.tv_dub_exam_title)
        textView!!.setText("lesson13-14")
        addString();
    //设置返回键
        (findViewById(R.id.iv_dub_exam_back) as ImageView).setOnClickListener {
            finish()
        }
    }

    private fun addString() {
        val adapter=ArrayAdapter(this, android.R.layout.simple_list_item_1,nameList)
        listview.adapter=adapter;
    }

    override fun onItemClick(
        adapter: AdapterView<*>?,
        view: View?,
        position: Int,
        l: Long
    ) {
        listview.getItemAtPosition(position)
        var bundle = Bundle()
        //  跳页面逻辑    条目点击跳转    id跟模块
        bundle!!.putInt("ENTER_TEXT", 1)
        bundle!!.putInt("lessonId", 13)//课程id
        bundle!!.putInt("moduleId", 1)//功能页id
        ARouter.getInstance().build("/lesson/DiNuo/a")
            .with(bundle)
            .navigation(this)

    }

    override fun initialized() {

    }
}
