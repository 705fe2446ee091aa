/*
 * Shows the detail fragment for one exam type, passed in through ENTER_TEXT, and lets the user
 * move between the entries of that type. verifyExtras reads the type id and name, and initialized
 * asks the presenter for the grammar detail; updateGrammar and onResume ask for the type list.
 * Each reply arrives in updateGrammar or updateType, which store their data and call
 * updateLearnDetail. That method creates ProviewDetailFrag once, feeds it the stored detail and
 * the TypesBean picked by index, and shows it. When the fragment reports a position through
 * onOptionEnd, the detail for that entry is requested and the cycle repeats.
 */
package student.lesson.activities.proview

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ib.common.base.StatusBarUtil

import lib.student.base.mvp.BaseStudentActivity
import lib.student.utils.ImmersedStatusbar

import student.lesson.R
import student.lesson.beans.GrammarDatailBean
import student.lesson.beans.MiddleTypesBean
import student.lesson.beans.TypesBean
import student.lesson.ententes.ProviewExamTypeEntente
import student.lesson.fragment.middleExam.GrammarFrag
import student.lesson.presenters.ProViewExamTypesPresenter

import teacher.exam.fragments.ProviewDetailFrag

class ProviewExamTypesActivity : BaseStudentActivity<ProviewExamTypeEntente.IView, ProViewExamTypesPresenter>(), ProviewExamTypeEntente.IView, View.OnClickListener, ProviewDetailFrag.OnNextCallBack, GrammarFrag.OnNextCallBack {

    private var textError: TextView? = null
    private var grammarDetail: GrammarDatailBean? = null
    private var type: Int?=null
    private var typeName: String?=null

    private var topView: View? = null
    private var grammarDetailFrag: ProviewDetailFrag? = null

    private var typeLists: ArrayList<TypesBean>? = null
    /**
     * Holds the position last reported by onOptionEnd; null means the first entry is used.
     */
    private var index: Int? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_proview_exam_types
    }

    override fun setupViews() {
        ImmersedStatusbar.initAfterSetContentView(this, topView)
        StatusBarUtil.setLightMode(this, true)
        topView = findViewById(R.id.Top_View)
        textError = findViewById<TextView>(R.id.tv_middle_exam_right)
        findViewById<ImageView>(R.id.iv_middle_exam_back).setOnClickListener(this)
    }

    override fun initialized() {
        textError!!.visibility = View.GONE
        setMPresenter(ProViewExamTypesPresenter(this))

        // type!! relies on verifyExtras having found ENTER_TEXT.
        mPresenter!!.getGrammarDetail(type!!)

    }

    override fun onResume() {
        super.onResume()
        if (type != null) {
            mPresenter!!.getExamType(type!!)
        }

    }

    /**
     * 更新类型
     */
    override fun updateType(data: MiddleTypesBean) {
        typeLists = data.typeList
        updateLearnDetail()

    }

    override fun updateGrammar(data: GrammarDatailBean) {

        // Each grammar reply also requests the type list, so updateLearnDetail runs here and again
        // when updateType is called.
        if (type != null) {
            mPresenter!!.getExamType(type!!)
        }
        grammarDetail = data
        updateLearnDetail()


    }

    override fun loddingError(e: String) {
        toast("失败了")
    }

    override fun verifyExtras(): Boolean {
        //取出从前一个Activity传过来的值(type)
        var result = false
        if (intent != null) {
            intent.extras?.let {
                if (it.containsKey("ENTER_TEXT")) {
                    type = it.getInt("ENTER_TEXT")
                    typeName = it.getString("typeName")
                    // getInt returns a non-null Int, so the result is true whenever the key is
                    // present.
                    result = type != null
                }
            }
        }
        return result
    }

    override fun onOptionEnd(str: String) {
        //更新学习详情(页面切换)
        updateLearnDetail()
    }

    override fun onOptionEnd(position: Int) {
        if (mPresenter == null) {
            setMPresenter(ProViewExamTypesPresenter(this))
        }
        // index is stored even when the position is out of range; updateLearnDetail then falls
        // back to the first entry.
        index = position
        if (typeLists != null && typeLists!!.size > position) {
            mPresenter!!.getGrammarDetail(typeLists!![position].typeId)
        }

    }

    /**
     * 更新学习详情
     */
    private fun updateLearnDetail() {
        //先全部隐藏
        hideAllFragment()
        val beginTransaction = supportFragmentManager.beginTransaction()
        when {
            // For any other type, only the empty transaction is committed and nothing is shown.
            type == 6001 || type == 6002 || type == 6003 || type == 6004
                    || type == 6005 || type == 6006 || type == 6007 || type == 6008 -> {
                //时态专项类型
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (grammarDetail==null){
                    // Returning early skips the commit before any fragment is created or added.
                    return
                }
                if (grammarDetailFrag == null) {
                    grammarDetailFrag = ProviewDetailFrag()
                    grammarDetailFrag?.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_middle_exam_types, grammarDetailFrag!!)
                }
                var typeLists1: TypesBean
                if (typeLists.isNullOrEmpty()) {
                    typeLists1 = TypesBean(0)
                } else {
                    // With three entries, index 1 selects the second entry. Index 5 gets null from
                    // getOrNull and falls back to entry 0, and a null index uses 0.
                    typeLists1 = typeLists!!.getOrNull(index ?: 0) ?: typeLists!![0]
                }
                grammarDetailFrag?.setData(grammarDetail!!, typeLists1)
                beginTransaction.show(grammarDetailFrag!!)
            }
        }
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved, such as when a reply arrives in the background.
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏已经显示的frag
     */
    private fun hideAllFragment() {
        // This hide is committed as its own transaction, so it takes effect even when
        // updateLearnDetail returns early.
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (grammarDetailFrag != null) {
            beginTransaction.hide(grammarDetailFrag!!)
        }
        beginTransaction.commitAllowingStateLoss()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event!!.repeatCount == 0) {
                    onClick(findViewById(R.id.iv_middle_exam_back))
                }
                // Every back event is consumed; only the first, non-repeated press closes the
                // screen via onClick.
                return true
            }
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v!!) {
            findViewById<ImageView>(R.id.iv_middle_exam_back) -> {//返回
                finish()
            }
        }
    }
}
