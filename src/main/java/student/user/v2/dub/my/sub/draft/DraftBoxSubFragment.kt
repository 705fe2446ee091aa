/*
 * Shows the current user's locally saved draft dubs and lets them be opened or deleted. initData
 * builds the presenter and reads the user ids. The list reloads on every resume and after each
 * successful delete. Edit mode is toggled from outside through toggleEditModel. It shows
 * checkboxes and the delete button, and makes a row tap flip the selection instead of opening the
 * dubbing screen. Delete turns the selected items into DubProgress keys for the presenter.
 */
package student.user.v2.dub.my.sub.draft

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.db.DubProgress
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication
import student.user.R
import student.user.v2.dub.my.MyDubListActivity
import student.user.v2.dub.my.sub.Contract
import student.user.v2.dub.my.sub.MyDubAdapter
import student.user.v2.dub.my.sub.MyDubItem
import student.user.v2.dub.my.sub.MyDubListPresenter
import student.user.v2.dub.user.UserDubActivity

class DraftBoxSubFragment : BaseViewFragment(), Contract.View {

    companion object {
        const val RC_DUB = 256
    }

    private val myDubAdapter = MyDubAdapter(null, true)
    private var presenter: MyDubListPresenter? = null
    private var sid: String? = null
    private var uid: String? = null

    override fun getLayoutId() = R.layout.su_fragment_my_dub_list_sub

    /**
     * If mContext is null, presenter, sid and uid all stay null, so onResume and delete do
     * nothing.
     */
    override fun initData() {
        mContext?.let {
            presenter = MyDubListPresenter(it, this)
            sid = BaseStudentApplication.getAppContext().user_2.userId
            uid = BaseStudentApplication.getAppContext().user_2.uid
        }
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = myDubAdapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading here means the list reflects the database each time the fragment comes back to
        // the foreground.
        presenter?.getMyDraftDubList(uid)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<View>(R.id.btn_delete)
                .setOnClickListener(this)
        // In edit mode a tap flips the item's selection and rebinds only that row. Otherwise it
        // opens UserDubActivity for the draft id with request code RC_DUB.
        myDubAdapter.setOnItemClickListener { adapter, view, position ->
            val isEditModel = myDubAdapter.isEditModel
            val item = myDubAdapter.getItem(position)
            if (isEditModel) {
                item.isSelected = !item.isSelected
                myDubAdapter.notifyItemChanged(position)
            } else {
                this@DraftBoxSubFragment.mContext?.let {
                    startActivityForResult(
                            UserDubActivity.createIntent(it, item.id),
                            RC_DUB
                    )
                }
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id) {
            R.id.btn_delete -> {
                val data = myDubAdapter.data
                val list = mutableListOf<DubProgress>()
                for (item in data) {
                    if (item.isSelected) {
                        // Each DubProgress carries the selected item's id and the current uid. Its
                        // remaining constructor fields are zero or null.
                        list.add(DubProgress(uid, 0, 0, null, null, 0, null).apply {
                            this.id = item.id
                        })
                    }
                }
                // With nothing selected, only a toast is shown and no loading indicator starts.
                if (list.isEmpty()) {
                    showToast("请选择要删除的配音")
                    return
                }
                showLoading()
                presenter?.deleteMyDraftDubList(list)
            }
        }
    }

    /**
     * Also reached after a delete removes the last drafts, since deleteSuccess reloads the list.
     */
    override fun empty() {
        requireView().findViewById<View>(R.id.layout_no_data).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.recycler_view).visibility = View.GONE
        requireView().findViewById<View>(R.id.btn_delete).visibility = View.GONE
    }

    override fun loadMyDubFailed(ex: ApiException) {
        showToast(ex.message ?: "获取配音列表失败")
    }

    override fun loadMyDubSuccess(dubList: List<MyDubItem>) {
        (activity as? MyDubListActivity)?.setEditButtonIsVisible(dubList.isNotEmpty())
        myDubAdapter.setNewInstance(dubList.toMutableList())
        requireView().findViewById<View>(R.id.layout_no_data).visibility = View.GONE
        requireView().findViewById<View>(R.id.recycler_view).visibility = View.VISIBLE
    }

    override fun deleteSuccess() {
        // Reloads the drafts, and dismissLoading ends the indicator started in onClick.
        presenter?.getMyDraftDubList(uid)
        dismissLoading()
    }

    override fun deleteFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: "删除失败")
    }

    fun isEmpty() = myDubAdapter.data.isEmpty()

    /**
     * Returns the new mode so the caller can update its own controls. The delete button is shown
     * only while edit mode is on.
     */
    fun toggleEditModel(): Boolean {
        myDubAdapter.toggleEditModel()
        val isEditModel = myDubAdapter.isEditModel
        requireView().findViewById<View>(R.id.btn_delete).visibility =
                if (isEditModel) View.VISIBLE else View.GONE
        return isEditModel
    }
}
