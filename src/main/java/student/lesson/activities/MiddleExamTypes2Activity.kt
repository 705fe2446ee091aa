/*
 * Shows one kind of middle-exam practice screen, chosen by the integer type from the launch
 * extras, by swapping fragments inside one container. After the extras are read, initialized asks
 * the presenter for the type list. The presenter's callbacks updateType, updateGaoPin and
 * updateGrammar store the results and call updateLearnDetail, which hides the current fragments
 * and shows the one that matches type. Type 2 needs a second request for its item list before it
 * can render. The grammar detail view (type 31) is entered from a grammar list item and left again
 * with the back button, and picking a category item reopens this activity as a type 2 screen.
 */
package student.lesson.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class MiddleExamTypes2Activity : BaseStudentActivity<MiddleExamTypeEntente.IView, MiddleExamTypesPresenter>(),
    MiddleExamTypeEntente.IView, View.OnClickListener, GrammarFrag.OnNextCallBack, Fenlei_Fragment.OnNextCallBack {
    /**
     * True when this screen was opened from a category item; the extras then carry typeId and both
     * counts, and the right-hand button is hidden.
     */
    private var FL_TO_GP: Boolean=false
    /**
     * Set only in the category case; when present it is sent to the presenter instead of type.
     */
    private var typeId: Int?=null
    /**
     * Filled by updateType and read by every render branch and by both fragment callbacks, so no
     * render may run before the type list has arrived.
     */
    private lateinit var typeLists: ArrayList<TypesBean>
    private lateinit var gaopinLists: ArrayList<GrammarsBean>
    /**
     * Set only by updateGrammar and read only by the type 31 branch.
     */
    private lateinit var grammarDetail: GrammarBean
    /**
     * Position in typeLists of the grammar item whose detail is shown; it must stay a valid index
     * when the type 31 branch renders.
     */
    private var index:Int?=null
    /**
     * Chooses the fragment: 1 to 5 come from the extras, and 31 is set internally for the grammar
     * detail.
     */
    private var type: Int? = null
    private var typeName: String? = null

    /**
     * Returns false when there is no intent, no extras or no ENTER_TEXT key. Counts from a
     * category launch are stored as text, so 12 becomes "12".
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("ENTER_TEXT")) {
                //主页进入传递的是type:这里按照类型获取不同的数据
                type = bundle.getInt("ENTER_TEXT")
                typeName = bundle.getString("typeName")
                // The false default stands for a launch from the home screen.
                FL_TO_GP = bundle.getBoolean("FL_TO_GP", false)
                if (FL_TO_GP) {
                    typeId = bundle.getInt("typeId")
                    typeSubjectNum = bundle.getInt("typeSubjectNum").toString()
                    typeHaveLearnedNum = bundle.getInt("typeHaveLearnedNum").toString()
                }
                return type != null
            }
        }
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_middle_exam_types
    }

    /**
     * The type 2 branch reads gaopinLists, so that branch can render only after this callback has
     * stored the list.
     */
    override fun updateGaoPin(data: List<GrammarsBean>) {
        gaopinLists = ArrayList(data)
        updateLearnDetail()
    }


    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<View>(R.id.iv_middle_exam_back).setOnClickListener(this)
    }

    /**
     * The presenter is created here before any request is made, and the reply arrives later in
     * updateType.
     */
    override fun initialized() {
        if (FL_TO_GP) {
            findViewById<View>(R.id.tv_middle_exam_right).visibility = View.GONE
        } else {
            findViewById<View>(R.id.tv_middle_exam_right).visibility = View.VISIBLE
        }

        findViewById<View>(R.id.tv_middle_exam_right).setOnClickListener(this)
        mPresenter = MiddleExamTypesPresenter(this)
        if (typeId != null) {
            //语法高频
            mPresenter.getExamType(typeId!!)
        } else {
            //其他类型
            mPresenter.getExamType(type!!)
        }
    }

    /**
     * Example: with type 2 and no typeId, the counts come from typeLists[0] and its typeId is
     * fetched. Rendering then waits for updateGaoPin. With a typeId from a category launch, the
     * counts already came from the extras.
     */
    override fun updateType(data: MiddleTypesBean) {
        typeLists = data!!.typeList
        if (type != null && type == 2) {
            if (typeId != null) {
                mPresenter.getGaoPinDetail(typeId!!)
            } else {
                typeSubjectNum = typeLists[0].typeSubjectNum.toString()
                typeHaveLearnedNum = typeLists[0].typeHaveLearnedNum.toString()
                mPresenter.getGaoPinDetail(data!!.typeList[0].typeId)
            }
        } else {
            // Other types take totals from the response and render at once.
            typeSubjectNum = data!!.totalNum
            typeHaveLearnedNum = data!!.haveLearnedNum
            Log.d("typeHaveLearnedNum:","已掌握$typeHaveLearnedNum")
            updateLearnDetail()
        }
    }

    override fun updateGrammar(data: GrammarBean) {
        grammarDetail = data
        updateLearnDetail()
    }

    /**
     * GrammarFrag calls this when an item is chosen. Setting type to 31 and storing position
     * before the request lets updateGrammar later render the detail of typeLists[position].
     */
    override fun onOptionEnd(position: Int) {
        type=31
        if (mPresenter == null) mPresenter = MiddleExamTypesPresenter(this)
        index = position
        mPresenter.getGrammarDetail(typeLists[position].typeId)
    }

    /**
     * Example: choosing item 2 starts a new copy of this activity with ENTER_TEXT 2, FL_TO_GP
     * true, that item's id and name, and both counts. That copy then loads the frequent-item list
     * for the category.
     */
    override fun onFenleiClick(position: Int) {
        var bundle = Bundle()
        bundle.putInt("ENTER_TEXT", 2)
        bundle.putInt("typeId", typeLists[position].typeId)
        bundle.putString("typeName", typeLists[position].typeName)
        bundle.putBoolean("FL_TO_GP", true)
        //将从父布局获取到的已掌握、可掌握总类型数赋值给typeSubjectNum和typeHaveLearnedNum
        bundle.putInt("typeSubjectNum", typeLists[position].typeSubjectNum)
        bundle.putInt("typeHaveLearnedNum", typeLists[position].typeHaveLearnedNum)
        toActivity(MiddleExamTypes2Activity::class.java,bundle)
    }

    /**
     * The counts are kept as text for the fragments and stay empty until the extras or a response
     * set them.
     */
    private var typeSubjectNum: String = ""
    private var typeHaveLearnedNum: String = ""
    private var fenleiFragment: Fenlei_Fragment? = null
    private var gaopinFragment: Gaopin_Fragment? = null
    private var tingliFragment: Tingli_Fragment? = null
    private var grammarFrag: GrammarFrag? = null
    private var grammarDetailFrag: GrammarDetailFrag? = null
    private var readFrag: ReadFrag? = null

    /**
     * hideAllFragment commits its own transaction first. This transaction then adds the matching
     * fragment on first use, passes it fresh data and shows it. A type with no branch only hides,
     * and every branch sets the title to typeName.
     */
    private fun updateLearnDetail() {
        hideAllFragment()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (fenleiFragment == null) {
                    fenleiFragment = Fenlei_Fragment()
                    fenleiFragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_middle_exam_types, fenleiFragment!!)
                }
                fenleiFragment!!.setData(typeLists,typeSubjectNum,typeHaveLearnedNum)
                transaction.show(fenleiFragment!!)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (gaopinFragment == null) {
                    gaopinFragment = Gaopin_Fragment()
                    transaction.add(R.id.fl_middle_exam_types, gaopinFragment!!)
                }
                gaopinFragment!!.setData(gaopinLists,typeSubjectNum,typeHaveLearnedNum)
                // The type data is always the first entry of the type list.
                gaopinFragment!!.setTypeData(typeLists[0])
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
            4 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (tingliFragment == null) {
                    tingliFragment = Tingli_Fragment()
                    transaction.add(R.id.fl_middle_exam_types, tingliFragment!!)
                }
                tingliFragment!!.setData(typeLists)
                transaction.show(tingliFragment!!)
            }
            31 -> {
                findViewById<TextView>(R.id.tv_middle_exam_title).text = typeName
                if (grammarDetailFrag == null) {
                    grammarDetailFrag = GrammarDetailFrag()
                    transaction.add(R.id.fl_middle_exam_types, grammarDetailFrag!!)
                }
                // The detail is paired with the list entry at index, set in onOptionEnd.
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
        // This commit goes through even after the activity state is saved, but such a change may
        // be lost if the state is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Hides the category, grammar list and reading fragments, and removes the detail fragment
     * entirely.
     */
    private fun hideAllFragment() {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (fenleiFragment != null) transaction.hide(fenleiFragment!!)
        if (grammarFrag != null) {
            transaction.hide(grammarFrag!!)
        }
        if (grammarDetailFrag != null) {
            transaction.remove(grammarDetailFrag!!)
            // Dropping the reference means the next detail view creates and adds a new fragment.
            grammarDetailFrag = null
        }
        if (readFrag != null) {
            transaction.hide(readFrag!!)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * 捕获返回事件按钮
     * 因为此处继承了Activity,
     * 所以onKeyDown方法是直接重写的Activity中的
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event!!.repeatCount == 0) {
                onClick(findViewById(R.id.iv_middle_exam_back))
            }
            return true
        }
        // Back is consumed here and handled once per press because key repeats (repeatCount > 0)
        // are ignored; other keys go to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Back from the detail (31) re-renders the grammar list (3) from the stored typeLists, and any
     * other type closes the screen. The right button opens the error screen with ENTER_TEXT set to
     * 1 after a category launch, or to the current type otherwise.
     */
    override fun onClick(v: View?) {
        if (v!! == findViewById<View>(R.id.iv_middle_exam_back)) {
            if (type == 31) {
                type = 3
                updateLearnDetail()
            } else {
                finish()
            }
        } else if (v == findViewById<View>(R.id.tv_middle_exam_right)) {
            val bundle = Bundle()
            if (FL_TO_GP) bundle.putSerializable("ENTER_TEXT", 1)
            else bundle.putSerializable("ENTER_TEXT", type)
            toActivity(MiddleErrorActivity::class.java, bundle)
        }
    }
}
