/*
 * Builds two fixed lists of module entries on a worker thread, one tagged "13" and one tagged
 * "14". Then, on the UI thread, it adds both to mdatalist and refreshes a horizontal RecyclerView
 * whose adapter was created over that same list. onCreate inflates the layout, looks up the views,
 * starts the loading thread, and then wires up the adapter and layout manager. The title text and
 * back handler are set only when the worker's UI-thread block runs, and the View.OnClickListener
 * method is empty.
 */
package student.grade.activities.dinuo

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ib.common.base.StatusBarUtil

import student.grade.R
import student.grade.adapters.dinuo.Excuseme_Adapter
import student.grade.beans.Excuseme_Baen
import student.grade.views.MyRecyclerView

class DiNuo_XinGaiNianActivity : Activity(), View.OnClickListener {
    private var mRecyclerView: MyRecyclerView? = null
    private var imageView: ImageView? = null
    private var textView: TextView? = null
    private  var mExcuseme_adapter: Excuseme_Adapter? = null
    /**
     * The outer list handed to Excuseme_Adapter holds the two inner lists in order, mlist1 first,
     * and is changed only on the UI thread.
     */
    val mdatalist : ArrayList<List<*>> = ArrayList()
    val mlist1 : ArrayList<Excuseme_Baen> = ArrayList()
    val mlist2 : ArrayList<Excuseme_Baen> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_excuseme)
        this.initView()
        // initData starts the worker before the adapter exists. But runOnUiThread, called from
        // that worker, posts its block to the main thread, which cannot run it until onCreate
        // returns. So mExcuseme_adapter is set by the time notifyDataSetChanged is called.
        this.initData()
        StatusBarUtil.transparentStatusBar(this)
        mExcuseme_adapter = Excuseme_Adapter(this,mdatalist)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.HORIZONTAL;
        this.mRecyclerView!!.setNestedScrollingEnabled(false);
        this.mRecyclerView!!.setLayoutManager(manager);
        this.mRecyclerView!!.setAdapter(mExcuseme_adapter)
    }

    private fun initView() {
        this.mRecyclerView = findViewById<MyRecyclerView>(R.id.excuseme_recycler)
        this.imageView = findViewById<ImageView>(R.id.iv_dub_exam_back)
        this.textView = findViewById<TextView>(R.id.tv_dub_exam_title)
    }

    private fun initData() {
        // The fourth argument of each entry uses the same title-to-number pairs as the moduleIds
        // in DiNuo_PersonActivity. The "14" list has no 词汇跟读 or 课文跟读 entry but adds 阅读 with 6.
        Thread(Runnable {
            mlist1.add(
                Excuseme_Baen("听力", "Listening", R.drawable.ex_tingli, 1, "A new dress","13")
            )

            mlist1.add(
                Excuseme_Baen("词汇", "Words", R.drawable.ex_cihui, 2, "A new dress","13")
            )

            mlist1.add(
                Excuseme_Baen("词汇跟读", "Listen and repeat", R.drawable.ex_cihuigendu, 7, "What colours your…？","13")
            )

            mlist1.add(
                Excuseme_Baen("句子", "Sentences", R.drawable.ex_juzi, 3, "A new dress","13")
            )

            mlist1.add(
                Excuseme_Baen("语法", "Grammer", R.drawable.ex_yufa, 4, "A new dress","13")
            )

            mlist1.add(
                Excuseme_Baen("课文跟读", "Listen and repeat", R.drawable.ex_kewengendu, 8, "What colours your…？","13")
            )

            mlist1.add(
                Excuseme_Baen("应用", "Use in life", R.drawable.ex_yingyong, 5, "A new dress","13")
            )

            mlist2.add(
                    Excuseme_Baen("听力", "Listening", R.drawable.ex_tingli, 1, "What colours your…？","14")
            )

            mlist2.add(
                    Excuseme_Baen("词汇", "Words", R.drawable.ex_cihui, 2, "What colours your…？","14")
            )

            mlist2.add(
                    Excuseme_Baen("句子", "Sentences", R.drawable.ex_juzi, 3, "What colours your…？","14")
            )

            mlist2.add(
                    Excuseme_Baen("语法", "Grammer", R.drawable.ex_yufa, 4, "What colours your…？","14")
            )

            mlist2.add(
                    Excuseme_Baen("应用", "Use in life", R.drawable.ex_yingyong, 5, "What colours your…？","14")
            )
            mlist2.add(
                    Excuseme_Baen("阅读", "Reading", R.drawable.ex_yuedu, 6, "What colours your…？","14")
            )

            // The outer list is changed only here, on the UI thread, and notifyDataSetChanged
            // follows at once, so the recycler view learns of both inner lists in a single
            // refresh.
            runOnUiThread {
                mdatalist.add(mlist1)
                mdatalist.add(mlist2)
                mExcuseme_adapter?.notifyDataSetChanged()
                this@DiNuo_XinGaiNianActivity.textView!!.setText("Lesson13-14")
                this@DiNuo_XinGaiNianActivity.imageView!!.setOnClickListener{
                    finish()
                }
            }
        }).start()
    }

    override fun onClick(v: View?) {
    }
}
