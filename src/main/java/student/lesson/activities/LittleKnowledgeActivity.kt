/*
 * Lists English tips in a vertical RecyclerView under a header with a back button and a fixed
 * title. initialized fills the list with 20 generated entries and hands it to KnowlwledgeAdapter.
 * Tapping an entry opens LittleKnowledgeInfoActivity. The presenter callbacks are empty, so no
 * loaded data ever replaces the generated entries.
 */
package student.lesson.activities

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ib.common.base.StatusBarUtil

import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.adapters.KnowlwledgeAdapter
import student.lesson.ententes.FoundKnowledgeEntente
import student.lesson.presenters.FoundKnowledgePresenter

class LittleKnowledgeActivity: BaseStudentActivity<FoundKnowledgeEntente.IView,FoundKnowledgePresenter>(),
    FoundKnowledgeEntente.IView,
    View.OnClickListener{
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    override fun getLayoutID(): Int {
        return R.layout.knowledge_activity
    }

    override fun setupViews() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.LCBack001))
        StatusBarUtil.setLightMode(this, false)

        ivBack = findViewById(R.id.iv_cb_back)
        tvTitle = findViewById(R.id.tv_cb_title)
        ivBack.setOnClickListener(this)
        tvTitle.setText("英语小知识")
    }

    override fun updateFailed(msg: String) {

    }

    override fun updateKnowledgeList(data: String) {

    }


    /**
     * Holds the entries numbered 1 to 20. The click listener reads it at tap time, and position 0
     * maps to entry 1.
     */
    private var list:ArrayList<String>? = null
    override fun initialized() {
        list=ArrayList()
        for (i in 1..20){
            list!!.add("我是条目${i}")
        }

        val myRecyclerView=findViewById<RecyclerView>(R.id.my_recyclerView)
        val linemanager=LinearLayoutManager(this) //创建线性布局
        linemanager.orientation=RecyclerView.VERTICAL//设置为垂直布局，默认值就是垂直布局
        myRecyclerView.layoutManager=linemanager
        var adapter=KnowlwledgeAdapter(this,list)
        myRecyclerView.adapter=adapter
        adapter.setOnKotlinItemClickListener(object:KnowlwledgeAdapter.IKotlinItemClickListener{
            // Starts the detail screen and then shows the tapped entry's text as a toast. No data
            // is put into the Intent.
            override fun onItemClickListener(position: Int) {
                val intent=Intent()
                intent.setClass(this@LittleKnowledgeActivity,LittleKnowledgeInfoActivity::class.java)
                startActivity(intent)
                Toast.makeText(getApplicationContext(), list!!.get(position), Toast.LENGTH_SHORT).show()
            }
        });
    }
    /**
     * A null view throws at the !! check; any view other than ivBack is ignored.
     */
    override fun onClick(v: View?) {
        if (v!! == ivBack) {
            this.finish()
        }
    }
}
