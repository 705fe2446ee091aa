/*
 * Shows the PK ranking for one class. initData takes classId from the intent, shows a loading
 * indicator and asks RankingListPresenter for the current user's ranking. The presenter answers
 * through the RankingListContractView callbacks. On success with at least one entry, the header
 * gets the returned name, score and avatar and the list goes to the adapter. Otherwise an empty
 * view shows the locally stored user name and avatar.
 */
package student.ai.pk.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication
import lib.student.control.StudentPreferences
import student.ai.R
import student.ai.pk.adapter.PkRankingListAdapter
import student.ai.pk.bean.RankingListData
import student.ai.pk.contract.RankingListContractView
import student.ai.pk.contract.RankingListPresenter

class RankingListActivity : BaseActivity(), RankingListContractView {

    override fun getLayoutId() = R.layout.activity_ranking_list
    private var classId = ""

    private var mAdapter: PkRankingListAdapter? = null

    override fun initData() {
        intent?.let {
            // getStringExtra returns null when "classId" was absent or put as null; the field then
            // keeps its empty default.
            classId = it.getStringExtra("classId") ?: classId
        }
        // The presenter is only held in this local; results arrive through onRankingListSuccess or
        // onRankingListFailure.
        val rankingListPresenter = RankingListPresenter(this)
        showLoading()
        // Uses the logged-in user's id from the application context together with classId, which
        // is "" when none was passed.
        rankingListPresenter.getRankingListData(BaseStudentApplication.appContext.user.getUserId(), classId)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTopTitle).text = "排行榜"
        // The adapter starts with no items; onRankingListSuccess fills it later through
        // setNewInstance.
        mAdapter = PkRankingListAdapter(null)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivTopLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun onRankingListSuccess(data: RankingListData?) {
        dismissLoading()
        // A null response and an empty studentRankList both take the empty branch. An example is
        // data with size 0.
        if (null != data && data.studentRankList.size > 0) {
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_ranking_name).text = data.name
            // Appending "" just turns the numeric score into a String for the TextView.
            findViewById<TextView>(R.id.tv_ranking_score).text = data.score.toString() + ""
            ImageLoader.loadCircleImage(this, findViewById<ImageView>(R.id.iv_my_head_ready), data.headImg, R.drawable.su_icon_no)
            // setNewInstance replaces the adapter's whole data set with this response's list.
            mAdapter?.setNewInstance(data.studentRankList)
        } else {
            // No ranking yet: show the empty view with the current user's own name and avatar
            findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            val instance = StudentPreferences(this)
            findViewById<TextView>(R.id.tv_ranking_name).text = instance.user_name
            ImageLoader.loadCircleImage(this, findViewById<ImageView>(R.id.iv_my_head_ready), instance.userAvatar, R.drawable.su_icon_no)
        }
    }

    /**
     * On failure only the loading indicator is hidden; neither the list nor the empty view is
     * switched, so the layout keeps its initial visibility.
     */
    override fun onRankingListFailure(exception: ApiException) {
        dismissLoading()
    }

    companion object {

        fun createIntent(activity: Activity, classId: String?): Intent {
            val intent = Intent(activity, RankingListActivity::class.java)
            intent.putExtra("classId", classId)
            return intent
        }
    }
}
