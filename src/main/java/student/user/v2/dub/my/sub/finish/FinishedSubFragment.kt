/*
 * Shows the current user's finished dubs in a list backed by MyDubAdapter, and lets the user
 * select and delete several of them. Loading and deleting go through MyDubListPresenter, which
 * answers through the Contract.View callbacks below, and every successful delete reloads the list.
 * The host activity calls toggleEditModel to switch modes. In browsing mode a tap opens the dub
 * preview. In edit mode a tap marks the item and the delete button appears. The list is fetched
 * again on each onResume.
 */
package student.user.v2.dub.my.sub.finish

import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication

import student.user.R
import student.user.v2.dub.my.MyDubListActivity
import student.user.v2.dub.my.sub.Contract
import student.user.v2.dub.my.sub.MyDubAdapter
import student.user.v2.dub.my.sub.MyDubItem
import student.user.v2.dub.my.sub.MyDubListPresenter
import student.user.v2.dub.preview.UserDubPreviewActivity

class FinishedSubFragment : BaseViewFragment(), Contract.View {

    private val myDubAdapter = MyDubAdapter(null, false)
    private var presenter: MyDubListPresenter? = null
    private var sid: String? = null

    override fun getLayoutId(): Int {
        return R.layout.su_fragment_my_dub_list_sub
    }

    override fun initData() {

        // The user id is read once here and reused for every list and delete request.
        sid = BaseStudentApplication.getAppContext().user.userId

        // Without a context no presenter is created, so every later presenter?. call is skipped.
        mContext?.let {
            presenter = MyDubListPresenter(it, this)
        }
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = myDubAdapter
    }

    /**
     * Reloading on each resume refreshes the list after coming back from another screen, such as
     * the preview.
     */
    override fun onResume() {
        super.onResume()

        presenter?.getMyDubList(sid)
    }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<Button>(R.id.btn_delete).setOnClickListener(this)

        myDubAdapter.setOnItemClickListener { _, _, position ->

            val isEditModel = myDubAdapter.isEditModel
            val item = myDubAdapter.getItem(position)

            // In edit mode a tap only flips the item's selection flag and redraws that one row;
            // otherwise it opens the preview for that dub's userDubId.
            if (isEditModel) {
                item.isSelected = !item.isSelected
                myDubAdapter.notifyItemChanged(position)
            } else {
                mContext?.let {
                    startActivity(UserDubPreviewActivity.createIntent(it, item.userDubId))
                }
            }

        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        val id = v?.id

        if (id != null && id == R.id.btn_delete) {

            // 删除选中
            val data = myDubAdapter.data
            val builder = StringBuilder()

            // Selected ids are joined with a trailing comma, for example ids 12 and 34 give
            // "12,34,".
            data.forEach {
                if (it.isSelected) {
                    builder.append(it.userDubId).append(",")
                }
            }

            // With nothing selected there is nothing to send, so the user is prompted and no
            // request is made.
            if (builder.isEmpty()) {
                showToast("请选择要删除的配音")
                return
            }

            // Dropping the last character removes the trailing comma, turning "12,34," into
            // "12,34".
            val userDubIds = builder.substring(0, builder.length - 1)

            // The loading indicator shown here is dismissed by deleteSuccess or deleteFailed.
            showLoading()
            presenter?.deleteMyDub(sid, userDubIds)
        }
    }

    // 显示空列表
    override fun empty() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_no_data).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_delete).visibility = View.GONE
    }

    // 加载配音列表失败
    override fun loadMyDubFailed(ex: ApiException) {
        showToast(ex.message ?: "获取配音列表失败")
    }

    // 加载配音列表成功
    override fun loadMyDubSuccess(dubList: List<MyDubItem>) {

        // The edit button is shown only when the host is MyDubListActivity, and then only if the
        // list has items.
        val activity = activity
        if (activity is MyDubListActivity) {
            activity.setEditButtonIsVisible(!dubList.isNullOrEmpty())
        }

        // The adapter receives a mutable copy of the list, which replaces whatever it showed
        // before.
        myDubAdapter.setNewInstance(dubList.toMutableList())

        requireView().findViewById<ConstraintLayout>(R.id.layout_no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
    }

    // 删除配音成功
    override fun deleteSuccess() {
        dismissLoading()
        // After a delete, the list is fetched again from the server rather than edited locally.
        presenter?.getMyDubList(sid)
    }

    // 删除配音失败
    override fun deleteFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: "删除失败")
    }

    /**
     * 是否是空列表
     */
    fun isEmpty(): Boolean {
        return myDubAdapter.data.isNullOrEmpty()
    }

    /**
     * 切换编辑模式，返回true 正在编辑
     */
    fun toggleEditModel(): Boolean {

        myDubAdapter.toggleEditModel()
        val editModel = myDubAdapter.isEditModel

        // The delete button is visible only while edit mode is on.
        requireView().findViewById<Button>(R.id.btn_delete).visibility =
            if (editModel) {
                View.VISIBLE
            } else {
                View.GONE
            }

        return editModel
    }
}
