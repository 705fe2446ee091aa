/*
 * Lists the current user's ear-training albums and opens a chosen one in the parent screen's
 * player area. initData reads the user id, shows a loading state and asks EarIndexPresenter for
 * the list. The presenter answers through the Contract.View methods, which show the list, a
 * no-data state or an error. Tapping the loading view repeats the request.
 */
package student.ai.ears.v2.index

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.exoplayer.EarBookItem
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication

import student.ai.R
import student.ai.ears.v2.detail.EarSongPlayFragment

class EarBookListFragment : BaseViewFragment(), View.OnClickListener, Contract.View {
    private val adapter = EarBookAdapter(null)
    private var presenter: EarIndexPresenter? = null

    /**
     * User id read in initData and reused for every retry.
     */
    private var sid: String? = null

    companion object {
        fun createInstance() = EarBookListFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.sa_fragment_ear_book_list
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user.userId
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter = EarIndexPresenter(this).apply {
            getEarBookList(sid)
        }
    }

    override fun initView() {
        val txtTitle = view!!.findViewById<TextView>(R.id.txt_title)
        txtTitle.text = "每日磨耳朵"

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)

        // A player already in layout_play is reused, so a second pick only reloads it with the new
        // book and level instead of replacing the fragment.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as EarBookItem
            val playFragment = parentFragmentManager.findFragmentById(R.id.layout_play)
            if (playFragment is EarSongPlayFragment) {
                playFragment.reload(item.bookId, item.levelId)
            } else {
                val transaction = parentFragmentManager.beginTransaction()
                // The enter animation slides the player up from the bottom; 0 gives the replaced
                // fragment no exit animation.
                transaction.setCustomAnimations(
                    R.anim.sa_enter_from_bottom_to_top,
                    0
                )
                transaction.replace(R.id.layout_play, EarSongPlayFragment.createInstance(item.bookId, item.levelId))
                transaction.commit()
            }
        }

        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(this)
    }

    override fun onClick(v: android.view.View?) {
        when (v?.id) {
            R.id.img_back -> {
                activity?.finish()
            }
            // Tapping the loading view, for example after a failure or an empty result, reruns the
            // request; the presenter calls cancel on the earlier one first.
            R.id.loading_view -> {
                presenter?.getEarBookList(sid)
            }
        }
    }

    override fun showBookList(bookList: MutableList<EarBookItem>) {
        view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        adapter.setNewInstance(bookList)
    }

    /**
     * Only the loading view changes; the list keeps whatever visibility it already had.
     */
    override fun empty() {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
    }

    override fun loadFailed(ex: ApiException) {
        view!!.findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    override fun onDestroy() {
        // Stops the presenter's pending request before the base class handles destruction.
        presenter?.unSubscribe()
        super.onDestroy()
    }
}
