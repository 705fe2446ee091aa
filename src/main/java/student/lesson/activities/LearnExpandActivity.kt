/*
 * Shows a list of expansion items for a book and level taken from the intent, and routes a tapped
 * item to one of two detail screens. verifyExtras reads the ids, setupViews prepares the list and
 * back button, and both initialized and onResume create a presenter and request the list, whose
 * answer arrives in updateExpand. A tap copies the item's ids into fields, may show a dialog, and
 * jumpActivity picks the screen by moduleId.
 */
package student.lesson.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ib.common.base.StatusBarUtil
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import student.lesson.R
import student.lesson.adapters.MiddleExpandAdapter
import student.lesson.assister.ExpandDialog
import student.lesson.beans.ExpandBean
import student.lesson.beans.ExpandInfoBean
import student.lesson.ententes.LearnExpandEntente
import student.lesson.presenters.LearnExpandPresenter

class LearnExpandActivity : BaseStudentActivity<LearnExpandEntente.IView, LearnExpandPresenter>(),
        LearnExpandEntente.IView,View.OnClickListener, MiddleExpandAdapter.OnItemClickLitener{
    private lateinit var  middleTypeAdapter: MiddleExpandAdapter

    private var bookId:Int?=null
    private var sid:String?=null
    /**
     * Fixed app id sent with every list request.
     */
    private var appid:String="1001"
    private var levelId:Int?=null
    private var status:Int?=0
    private var moduleId:Int?=0
    private var practiceId:Int?=0

    /**
     * Set only in updateExpand; onItemClick indexes it with positions from the adapter built on
     * the same list.
     */
    private lateinit var mExpandWorkList : List<ExpandBean.ResultBean.TalkExpandListBean>
    /**
     * Built once on first use, with its listener attached then, and reused on later taps.
     */
    private var expandDialog: ExpandDialog? = null
    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        sid= BaseStudentApplication.getAppContext()?.user_2?.userId
        findViewById<RecyclerView>(R.id.rlv_middle_expand).layoutManager = LinearLayoutManager(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rlv_middle_expand).addItemDecoration(SpaceItemDecoration(0, 30))
    }

    /**
     * Rebuilds the presenter and refetches on every resume; after a tap, bookId and levelId hold
     * the tapped item's values, so the refetch uses them. All three ids must be non-null or the !!
     * throws.
     */
    override fun onResume() {
        super.onResume()
        this.mPresenter = LearnExpandPresenter(this)
        this.mPresenter.getExpands(appid, bookId!!, levelId!!,sid!!)
    }

    override fun getLayoutID(): Int {
       return R.layout.activity_expand
    }

    override fun initialized() {
        this@LearnExpandActivity.mPresenter = LearnExpandPresenter(this@LearnExpandActivity)//新建业务逻辑对象
        this@LearnExpandActivity.mPresenter.getExpands(appid, bookId!!, levelId!!,sid!!)//根据条件向服务器请求拓展列表
    }

    /**
     * Replaces the adapter on each result, so a refetch redraws the whole list.
     */
    override fun updateExpand(data: ExpandBean.ResultBean) {
        mExpandWorkList=data.talkExpandList
        middleTypeAdapter = MiddleExpandAdapter(data.talkExpandList,this)
        findViewById<RecyclerView>(R.id.rlv_middle_expand).adapter = middleTypeAdapter
        middleTypeAdapter.setOnItemClickLitener(this)
    }

    override fun updateExpandInfo(data: ExpandInfoBean.ResultBean) {

    }

    override fun updateFailed(msg: String) {
    }

    /**
     * getInt yields 0 for a missing key, so both ids end non-null and true is returned whenever
     * ENTER_TEXT is present.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null && extras.containsKey("ENTER_TEXT")) {
                bookId=extras.getInt("bookId")
                levelId=extras.getInt("levelId")
                return levelId != null && bookId !=null
            }
        }
        return false
    }
    override fun onItemClick(view: View?, position: Int) {
        moduleId=mExpandWorkList.get(position).moduleId
        bookId=mExpandWorkList.get(position).bookId
        levelId=mExpandWorkList.get(position).levelId
        practiceId=mExpandWorkList.get(position).practiceId
        // An item with a practiceId opens the dialog: confirm passes status 0 and close passes 1;
        // an item with practiceId 0 jumps at once with status 0.
        if (mExpandWorkList.get(position).practiceId!=0){
            showexpandDialog()

        }else{
            jumpActivity(0);
        }


    }
    fun showexpandDialog(){
        if (expandDialog == null){
            expandDialog = ExpandDialog(this)
            expandDialog!!.setOnActionListener(object : ExpandDialog.OnActionListener {
                override fun onConfirmClick() {
                    jumpActivity(0);
                }
                override fun onCloseClick() {
                    jumpActivity(1);
                }
            })
        }
        expandDialog!!.show()
    }
    /**
     * The book id is sent under the key ENTER_TEXT; modules 1 and 2 go to
     * MiddleSmallExpandActivity, 3 to 6 go to MiddleExpandActivity, and any other moduleId does
     * nothing.
     */
    fun jumpActivity(isStart:Int){
        if (moduleId==1||moduleId==2){
            val bundle =Bundle()
            bundle.putInt("ENTER_TEXT", bookId!!)
            bundle.putInt("levelId", levelId!!)
            bundle.putInt("moduleId", moduleId!!)
            bundle.putInt("practiceId", practiceId!!)
            bundle.putInt("status",isStart)
            toActivity(MiddleSmallExpandActivity::class.java,bundle)

        }else if (moduleId==3||moduleId==4||moduleId==5||moduleId==6){
            val bundle =Bundle()
            bundle.putInt("ENTER_TEXT", bookId!!)
            bundle.putInt("levelId", levelId!!)
            bundle.putInt("moduleId", moduleId!!)
            bundle.putInt("practiceId", practiceId!!)
            bundle.putInt("status",isStart)
            toActivity(MiddleExpandActivity::class.java,bundle)
        }
    }

    /**
     * Only the back button is handled; it closes the screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish();
            }
        }
    }
}
