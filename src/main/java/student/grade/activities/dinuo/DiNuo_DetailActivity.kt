/*
 * Lists seven lesson titles in a ListView under a fixed header. A tap on any row opens the route
 * "/lesson/DiNuoDetail/a" and then DiNuoDemoActivity, whichever row was tapped.
 */
package student.grade.activities.dinuo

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

class DiNuo_DetailActivity : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var listview: ListView
    /**
     * Rows appear in array order, so a row's position is its index here.
     */
    var nameList: Array<String> = arrayOf("1-2 Excuse me！",
        "3-4 sorry, sir",
        "5-6 Nice to meet you",
        "7-8 Are you a teacher",
        "9-10 How are you today",
        "11-12 Is this your shirt",
        "13-14 A new dress")
    override fun getLayoutID(): Int {
        return R.layout.sl_activity_dinuo_detail
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        listview = findViewById<ListView>(R.id.list_detail) as ListView
        listview.onItemClickListener = this
        listview = findViewById<ListView>(R.id.list_detail) as ListView
        // The header text is a fixed string and is not read from any extra.
        findViewById<TextView>(R.id.tv_dub_exam_title).let {
            it.text = "lesson13-14"
        }
        addString()
        findViewById<ImageView>(R.id.iv_dub_exam_back).let {
            //设置监听点击事件
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                }
            })
        }
    }

    private fun addString() {
        // simple_list_item_1 draws each string as a single line of text.
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList)
        listview!!.adapter = adapter
        listview!!.onItemClickListener = this
    }

    override fun initialized() {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        listview.getItemAtPosition(position)
        // The position does not change where a tap leads: every tap starts the routed screen and
        // then DiNuoDemoActivity.
        ARouter.getInstance().build("/lesson/DiNuoDetail/a").navigation()
        toActivity(DiNuoDemoActivity::class.java)
    }
}
