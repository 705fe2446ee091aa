/*
 * Shows the signed-in user's dubbing works in a list and lets them open one or delete several. The
 * presenter is created and asked for the list in initialized, and it answers through
 * updatamyDubType. Tapping an item asks the presenter for its details, and updatamyDubInfoType
 * then opens the detail screen. The header's right button switches edit mode, which is tracked by
 * both ischeck and the header's label text. In edit mode the delete button opens a confirm dialog,
 * and after a delete reports success, deleteData reloads the list.
 */
package student.user.activities

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.base.BaseActivity
import lib.student.base.mvp.BaseStudentActivity

import student.user.R
import student.user.adapters.DubWorksAdapter
import student.user.adapters.SpaceItemDecoration
import student.user.assister.DubDeleteDialog
import student.user.bean.DeleteBubBean
import student.user.bean.DubMyBean
import student.user.bean.DubMyBean.DubRecordListBean
import student.user.bean.MyDubInfoBean
import student.user.ententes.myDubEntente
import student.user.presenters.UserMyDubPresenter

class UserDubActivity : BaseStudentActivity<myDubEntente.IView, UserMyDubPresenter>(), myDubEntente.IView, View.OnClickListener, DubWorksAdapter.OnItemClickLitener {

    /**
     * Built in setupViews around the same list instance as adapterList, so that list is changed in
     * place and never replaced.
     */
    private lateinit var dubWorksAdapter: DubWorksAdapter
    private var adapterList: ArrayList<DubRecordListBean>? = null
    private var ischeck = false
    private var deleteList: ArrayList<DubRecordListBean>? = null
    private var mPosition = 0
    /**
     * Sent to the detail screen as ENTER_TEXT and never changed here.
     */
    private var mType = 1

    override fun updatamyDubInfoType(data: MyDubInfoBean, videoImsg: String) {
        // Edit mode is detected from the header label rather than ischeck, and in that mode no
        // screen is opened.
        if (findViewById<TextView>(R.id.tv_head_right).text == "取消") findViewById<RecyclerView>(R.id.rlv_me_dub).isEnabled
        else {
            val bundle = Bundle().apply {
                putInt("ENTER_TEXT", mType)
                putInt("videoId", data.videoId)
                putString("videoImg", videoImsg)
                putString("videoUrl", data.videoUrl)
                putInt("userDubId", data.userDubId)
            }
            toActivity(MineDubInfoActivity::class.java, bundle)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_my_dub
    }

    override fun setupViews() {

        /**
         * 头部
         * */
        findViewById<ImageView>(R.id.iv_head_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_head_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_head_title).text = "配音作品"
        findViewById<TextView>(R.id.tv_head_right).text = "编辑"

        findViewById<RecyclerView>(R.id.rlv_me_dub).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.rlv_me_dub).addItemDecoration(SpaceItemDecoration(0, 10))
        adapterList = ArrayList()
        dubWorksAdapter = DubWorksAdapter(adapterList!!, this)

        findViewById<RecyclerView>(R.id.rlv_me_dub).adapter = dubWorksAdapter
        dubWorksAdapter.setOnItemClickLitener(this)


        findViewById<TextView>(R.id.txt_delete).setOnClickListener {
            showDeleteDialog()
        }
    }

    private var deletedialog: DubDeleteDialog? = null


    /**
     * Collects the ids of checked rows when the dialog is opened, not when the user confirms.
     */
    fun showDeleteDialog() {
        deleteList = ArrayList<DubRecordListBean>()
        var userDubIds = ""
        for (bean in adapterList!!) {
            if (bean.ischecked) {
                // Builds a comma-joined id string with a trailing comma; checked ids 5 and 9 give
                // "5,9,".
                userDubIds = userDubIds + "" + bean.userDubId + ","

            }
        }
        if (deletedialog == null) {
            deletedialog = DubDeleteDialog(this)
        }
        // The listener is set on every call so it captures the current selection
        deletedialog!!.setOnActionListener(object : DubDeleteDialog.OnActionListener {
            override fun onCloseClick() {
                deletedialog!!.dismiss()
            }

            // Leaves edit mode before sending the ids, so the list returns to normal while the
            // request runs.
            override fun onConfirmClick() {

                dubWorksAdapter.setshow(false)
                dubWorksAdapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_head_right).text = "编辑"
                findViewById<TextView>(R.id.txt_delete).visibility = View.GONE
                ischeck = false

                mPresenter.deleteMyDub(userDubIds)
                deletedialog!!.dismiss()
                dubWorksAdapter.notifyDataSetChanged()
            }
        })
        deletedialog!!.show()

    }

    /**
     * Must run before any click handler or callback uses mPresenter.
     */
    override fun initialized() {
        mPresenter = UserMyDubPresenter(this)
        mPresenter.updataMyDub()

    }


    override fun updatamyDubType(data: DubMyBean) {
        Log.e("dubRecordList.size", "${data.dubRecordList.size}")
        // Clears and refills the list the adapter already holds, so one notifyDataSetChanged is
        // enough to show the new data.
        adapterList!!.clear()
        adapterList!!.addAll(data.dubRecordList)
        if (adapterList!!.size == 0) {
            // An empty result shows the no-works placeholder and hides the edit button, since
            // there is nothing to select.
            findViewById<RelativeLayout>(R.id.rel_no_dub).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_head_right).visibility = View.GONE
        }

        // Clears any leftover check marks so a reloaded list starts with nothing selected.
        for (bean in adapterList!!) {
            bean.ischecked = false
        }
        dubWorksAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(view: View?, position: Int) {

        // The position is used as an index into adapterList, so it must match the adapter's
        // current data.
        mPresenter.updataMyDubInfo(adapterList!![position].userDubId, adapterList!![position].coverImg)
    }


    override fun onClick(v: View?) {
        // Compares the clicked view with each header view in turn; a null view throws here.
        when (v!!) {
            findViewById<ImageView>(R.id.iv_head_back) -> {
                finish()
            }

            // Toggles edit mode, keeping the adapter's checkbox display, the delete button, the
            // header label and ischeck in step.
            findViewById<TextView>(R.id.tv_head_right) -> {
                //编辑

                if (ischeck) {

                    dubWorksAdapter.setshow(false)
                    dubWorksAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tv_head_right).text = "编辑"
                    findViewById<TextView>(R.id.txt_delete).visibility = View.GONE
                    ischeck = false
                } else {

                    dubWorksAdapter.setshow(true)
                    dubWorksAdapter.notifyDataSetChanged()

                    findViewById<TextView>(R.id.txt_delete).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_head_right).text = "取消"
                    ischeck = true
                }
            }
        }
    }


    override fun deleteData(bean: DeleteBubBean) {
        Log.d("code==", "==" + bean.code)
        // Only code 0 triggers a reload through updatamyDubType; any other code leaves the list as
        // it is.
        if (bean.code == 0) {
            mPresenter.updataMyDub()
        }

    }

    override fun updataFailed(msg: String) {

    }

}
