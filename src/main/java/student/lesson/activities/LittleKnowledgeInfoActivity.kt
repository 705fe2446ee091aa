/*
 * Shows the detail list of English tips under the same header as the list screen. initialized
 * fills the list with 20 generated entries, binds them through KnowlwledgeInfoAdapter and
 * registers this activity as the click listener for Info_select. Tapping an entry only shows its
 * text in a toast. The presenter callbacks are empty.
 */
package student.lesson.activities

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
import student.lesson.adapters.KnowlwledgeInfoAdapter
import student.lesson.ententes.FoundKnowledgeEntente
import student.lesson.presenters.FoundKnowledgePresenter

class LittleKnowledgeInfoActivity: BaseStudentActivity<FoundKnowledgeEntente.IView, FoundKnowledgePresenter>(),
    FoundKnowledgeEntente.IView,
    View.OnClickListener{
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    override fun getLayoutID(): Int {
        return R.layout.knowledgeinfo_activity
    }

    override fun setupViews() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.LCBack001))
        StatusBarUtil.setLightMode(this, false)

        this.ivBack = findViewById(R.id.iv_cb_back)
        this.tvTitle = findViewById(R.id.tv_cb_title)
        this.ivBack.setOnClickListener(this)
        this.tvTitle.setText("英语小知识")
    }

    override fun updateFailed(msg: String) {

    }

    override fun updateKnowledgeList(data: String) {

    }


    /**
     * Holds the entries numbered 1 to 20. The item listener reads it at tap time, so position 4
     * toasts entry 5.
     */
    private var list:ArrayList<String>? = null
    override fun initialized() {
        list=ArrayList()
        for (i in 1..20){
            list!!.add("我是条目${i}")
        }

        val myRecyclerView=findViewById<RecyclerView>(R.id.Info_MyRecycleView)
        val linemanager=LinearLayoutManager(this) //创建线性布局
        // Info_select shares onClick with the back button, but onClick acts only on ivBack, so
        // tapping Info_select has no effect.
        findViewById<ImageView>(R.id.Info_select).setOnClickListener(this)
        linemanager.orientation=RecyclerView.VERTICAL//设置为垂直布局，默认值就是垂直布局
        myRecyclerView.layoutManager=linemanager
        var adapter= KnowlwledgeInfoAdapter(this,list)
        myRecyclerView.adapter=adapter
        adapter.setOnKotlinItemClickListener(object:KnowlwledgeInfoAdapter.IKotlinItemClickListener{
            override fun onItemClickListener(position: Int) {
                Toast.makeText(getApplicationContext(), list!!.get(position), Toast.LENGTH_SHORT).show()
            }
        });

    }
    /**
     * A null view throws at the !! check; only ivBack closes the screen.
     */
    override fun onClick(v: View?) {
        if (v!! == ivBack) {
            this.finish()
        }
    }
}
