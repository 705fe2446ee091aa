/*
 * Shows one exam-type screen whose content depends on the integer "ENTER_TEXT" extra. The
 * presenter is created in initialized and asked for data. Its callbacks (updateType,
 * updateGrammar, updateGaoPin) store the result and call updateLearnDetail, which swaps fragments
 * in one container based on type. Type 3 opens a grammar list. Picking an item moves to type 31,
 * which loads a detail and shows it. Back from 31 restores type 3 and reloads the list.
 */
package student.lesson.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ib.common.base.StatusBarUtil

import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.beans.GrammarBean
import student.lesson.beans.GrammarsBean
import student.lesson.beans.MiddleTypesBean
import student.lesson.beans.TypesBean
import student.lesson.ententes.MiddleExamTypeEntente
import student.lesson.fragment.middleExam.Fenlei_Fragment
import student.lesson.fragment.middleExam.Gaopin_Fragment
import student.lesson.fragment.middleExam.GrammarDetailFrag
import student.lesson.fragment.middleExam.GrammarFrag
import student.lesson.fragment.middleExam.ReadFrag
import student.lesson.presenters.MiddleExamTypesPresenter

import teacher.exam.fragments.Tingli_Fragment

class MiddleExamTypesActivity : BaseStudentActivity<MiddleExamTypeEntente.IView, MiddleExamTypesPresenter>(),
    MiddleExamTypeEntente.IView, View.OnClickListener, GrammarFrag.OnNextCallBack, GrammarDetailFrag.OnNextCallBack {

    /**
     * Selects the fragment: 2, 3, 4 and 5 come from the extra, and 31 is set only while a grammar
     * detail is shown. Any other value leaves the container empty.
     */
    private var type: Int? = null
    private var typeName: String? = null
    /**
     * Filled only by updateType. Reading it earlier throws, which is why the type 2 branch checks
     * isInitialized first.
     */
    private lateinit var typeLists: ArrayList<TypesBean>
    private lateinit var gaopinLists: ArrayList<GrammarsBean>
    private lateinit var grammarDetail: GrammarBean
    /**
     * Position in typeLists chosen in the grammar list, used later to pair the loaded detail with
     * its entry.
     */
    private var index: Int? = null

    private var fenleiFragment: Fenlei_Fragment? = null
    private var grammarFrag: GrammarFrag? = null
    private var grammarDetailFrag: GrammarDetailFrag? = null
    private var tingliFragment: Tingli_Fragment? = null
    private var gaopinFragment: Gaopin_Fragment? = null
    private var readFrag: ReadFrag? = null


    /**
     * Succeeds only when the extras hold "ENTER_TEXT"; typeName is optional and may stay null.
     */
    override fun verifyExtras(): Boolean {
        val extras = intent?.extras
        if (extras != null && extras.containsKey("ENTER_TEXT")) {
            type = extras.getInt("ENTER_TEXT")
            typeName = extras.getString("typeName")
            return type != null
        }
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_middle_exam_types
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<ImageView>(R.id.iv_middle_exam_back).setOnClickListener(this)
    }

    override fun initialized() {
        findViewById<TextView>(R.id.tv_middle_exam_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_exam_right).setOnClickListener(this)

        setMPresenter(MiddleExamTypesPresenter(this))

        // Type 2 loads its lists through the separate detail call with a fixed argument; every
        // other type requests its type list.
        if (type != 2) {
            mPresenter.getExamType(type!!)
        } else {
            mPresenter.getGaoPinDetail(1001)
        }

    }

    override fun onResume() {
        super.onResume()
        // Types 3 and 5 refetch on each resume, so their lists are rebuilt on return from another
        // screen.
        if (type == 3 || type == 5) {
            mPresenter.getExamType(type!!)
        }
    }

    /**
     * 分类
     * */
    override fun updateType(data: MiddleTypesBean) {
        typeLists = data.typeList
        updateLearnDetail()
    }

    /**
     * 语法
     * */
    override fun updateGrammar(data: GrammarBean) {
        grammarDetail = data
        updateLearnDetail()
    }

    /**
     * 语法选项
     * type == 3
     * */
    override fun onOptionEnd(str: String) {
        // Reuses the typeLists already loaded, so no request is made when returning to the list.
        type = 3
        updateLearnDetail()
    }

    /**
     * Entered from the grammar list. The detail request's answer arrives in updateGrammar, which
     * renders case 31 using this index. For example, position 2 requests typeLists[2].typeId and
     * later shows the detail beside typeLists[2].
     */
    override fun onOptionEnd(position: Int) {
        type = 31
        // The presenter is rebuilt here if it is missing, because the next line calls it.
        if (mPresenter == null) {
            setMPresenter(MiddleExamTypesPresenter(this))
        }
        index = position
        mPresenter.getGrammarDetail(typeLists[position].typeId)
    }

    /**
     * 高频
     * type == 2
     * */
    override fun updateGaoPin(data: List<GrammarsBean>) {
        gaopinLists = ArrayList(data)
        updateLearnDetail()
    }

    private fun updateLearnDetail() {
        // Hiding runs in its own committed transaction before the new one starts. It also removes
        // grammarFrag and grammarDetailFrag, so each visit builds a fresh instance and registers
        // this activity as its callback again.
        hideAllFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // Each existing fragment is reused and only refreshed with setData. The add happens only
        // on first creation, so the container never holds two instances of one fragment.
        when (type) {
            4 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (tingliFragment == null) {
                    tingliFragment = Tingli_Fragment()
                    transaction.add(R.id.fl_middle_exam_types, tingliFragment!!)
                }
                tingliFragment!!.setData(typeLists)
                transaction.show(tingliFragment!!)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (gaopinFragment == null) {
                    gaopinFragment = Gaopin_Fragment()
                    transaction.add(R.id.fl_middle_exam_types, gaopinFragment!!)
                }
                gaopinFragment!!.setData(gaopinLists,"", "")
                // On the type 2 path typeLists is set only if updateType also ran. In that case
                // its first entry is passed along; otherwise the fragment gets lists only.
                if (::typeLists.isInitialized && typeLists.isNotEmpty()) {
                    gaopinFragment!!.setTypeData(typeLists[0])
                }
                transaction.show(gaopinFragment!!)
            }
            3 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (grammarFrag == null) {
                    grammarFrag = GrammarFrag()
                    grammarFrag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_exam_types, grammarFrag!!)
                }
                grammarFrag!!.setData(typeLists)
                transaction.show(grammarFrag!!)
            }
            31 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                // Hides the right-hand action while a detail is shown; going back in onClick makes
                // it visible again.
                findViewById<TextView>(R.id.tv_middle_exam_right).visibility = View.GONE
                if (grammarDetailFrag == null) {
                    grammarDetailFrag = GrammarDetailFrag()
                    grammarDetailFrag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_exam_types, grammarDetailFrag!!)
                }
                // Needs both grammarDetail from updateGrammar and index from
                // onOptionEnd(position). Case 31 is reached only after both are set.
                grammarDetailFrag!!.setData(grammarDetail, typeLists[index!!])
                transaction.show(grammarDetailFrag!!)
            }
            5 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (readFrag == null) {
                    readFrag = ReadFrag()
                    transaction.add(R.id.fl_middle_exam_types, readFrag!!)
                }
                readFrag!!.setData(typeLists)
                transaction.show(readFrag!!)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Grammar fragments are removed and their references cleared, while the others are only hidden
     * and keep their state.
     */
    private fun hideAllFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        fenleiFragment?.also { transaction.hide(it) }
        grammarFrag?.also {
            transaction.remove(it)
            grammarFrag = null
        }
        grammarDetailFrag?.also {
            transaction.remove(it)
            grammarDetailFrag = null
        }
        readFrag?.also { transaction.hide(it) }
        transaction.commitAllowingStateLoss()
    }


    /**
     * Back is routed through the same handler as the back icon, and repeat events from a held key
     * are ignored; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.repeatCount == 0) {
                onClick(findViewById<ImageView>(R.id.iv_middle_exam_back))
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        v!!
        // Back from the detail (type 31) does not finish the screen. It returns to type 3 by
        // requesting the list again, and updateType then redraws the grammar list.
        if (v == findViewById<ImageView>(R.id.iv_middle_exam_back)) {
            if (type != 31) {
                finish()
            } else {
                type = 3
                findViewById<TextView>(R.id.tv_middle_exam_right).visibility = View.VISIBLE
                mPresenter.getExamType(type!!)
            }

        } else if (v == findViewById<TextView>(R.id.tv_middle_exam_right)) {
            // Passes the current type under the same key this activity reads. Types 1, 2 and 4 go
            // to one screen and all others to the sub screen. Type 31 cannot reach here because
            // the button is hidden then.
            val bundle = Bundle().apply { putSerializable("ENTER_TEXT", type) }
            if (type == 1 || type == 2 || type == 4) {
                toActivity(MiddleErrorActivity::class.java, bundle)
            } else {
                toActivity(MiddleErrorSubActivity::class.java, bundle)
            }
        }
    }

}
