/*
 * Lists the parts of one book and opens a detail screen for the part the user taps. setupViews
 * reads bookId, cardId and title from the launching intent, wires an empty backing list into
 * WrongWorkAdapter and clears LearnTaskUtil's consolidate sparse array. Each onResume asks the
 * presenter for data when bookId is set. The presenter answers through updateWrongWorkData, which
 * refills the shared list and seeds the sparse array for a positive cardId.
 */
package student.lesson.activities.wrong

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_wrongwork.*

import lib.student.base.mvp.BaseStudentActivity
import lib.student.utils.LearnTaskUtil

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.WrongWorkAdapter
import student.lesson.beans.WrongWorkBean
import student.lesson.ententes.WrongWorkEntente
import student.lesson.presenters.WrongWorkPresenter

@Route(path = "/lesson/wrong/a")
class WrongActivity : BaseStudentActivity<WrongWorkEntente.IView, WrongWorkPresenter>(), WrongWorkEntente.IView,
        View.OnClickListener, WrongWorkAdapter.OnItemClickLitener {

    private lateinit var dubWorksAdapter: WrongWorkAdapter

    /**
     * The adapter holds this same list instance, so updates must clear and refill it in place and
     * then notify the adapter; assigning a new list would leave the adapter showing stale rows.
     */
    private var adapterList: ArrayList<WrongWorkBean.ResultBean.PartListBean>? = null
    private var bookId: String? = null
    private var cardId = 0
    private var title = "错题本"
    private var num: Int = 0

    override fun getLayoutID(): Int {

        return R.layout.activity_wrongwork
    }

    override fun setupViews() {
        var intent = getIntent()
        bookId = intent.getStringExtra("bookId")
        cardId = intent.getIntExtra("cardId", 0)
        title = intent.getStringExtra("title") ?: "错题本"
        findViewById<TextView>(R.id.txt_title).setText(title)
        img_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()


            }
        })

        rlv_me_dub.setLayoutManager(LinearLayoutManager(applicationContext))
        rlv_me_dub.addItemDecoration(SpaceItemDecoration(0, 10))

        adapterList = ArrayList()
        dubWorksAdapter = WrongWorkAdapter(adapterList!!, this)
        rlv_me_dub.adapter = dubWorksAdapter
        dubWorksAdapter.setOnItemClickLitener(this)
        // Clearing here, before the first load, is what lets updateWrongWorkData seed the array on
        // this screen's first non-empty result.
        LearnTaskUtil.getConsolidateSparseArray()?.clear()
    }

    override fun initialized() {
        setMPresenter(WrongWorkPresenter(this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the list reloads each time; with no bookId
        // nothing is requested and the list stays empty.
        bookId?.let {
            mPresenter.updateTWrongWorkDetail(it, cardId)
        }
    }

    override fun updateWrongWorkData(data: List<WrongWorkBean.ResultBean.PartListBean>) {

        if (data.size == 0) {
            //没有数据
            linear_wrong.visibility = View.GONE
            mRela_erron_nothing.visibility = View.VISIBLE
        } else {
            //有数据
            linear_wrong.visibility = View.VISIBLE
            mRela_erron_nothing.visibility = View.GONE
        }
        num = data.size
        adapterList!!.clear()
        adapterList!!.addAll(data)
        dubWorksAdapter.notifyDataSetChanged()
        // Seeding happens only while the array is empty, e.g. cardId 3 with partIds 11, 12 and 13
        // stores "11", "12" and "13" as false; later reloads then leave these entries untouched.
        if (cardId > 0 && LearnTaskUtil.getConsolidateSparseArray()?.size == 0) {
            for (i in data.indices) {
                LearnTaskUtil.getConsolidateSparseArray()?.put(data[i].partId.toString(), false)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        var bundle = Bundle()
        bundle.putString("ENTER_TEXT", adapterList!!.get(position).partId.toString())
        bundle.putString("errorNum", adapterList!!.get(position).errorNum.toString())
        bundle.putString("partName", adapterList!!.get(position).partName.toString())
        // The partId goes out twice, as a string under ENTER_TEXT and as an int under partId.
        bundle.putInt("partId", adapterList!!.get(position).partId)
        bundle.putString("bookId", bookId)
        bundle.putInt("num", num)
        bundle.putInt("cardId", cardId)
        toActivity(WrongDetailActivity::class.java, bundle)
    }

    override fun onClick(v: View?) {


    }
}
