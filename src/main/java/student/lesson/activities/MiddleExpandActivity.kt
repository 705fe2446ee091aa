/*
 * Runs one intermediate extension practice session. It reads book, level, module, status and
 * practice ids from the launch intent, asks MiddleExpandPresenter for the practice list, and shows
 * one practice page at a time in the fl_expand_body container. Module 5 loads a reading list whose
 * entries carry their own subjectType; other modules use moduleId itself to choose the fragment.
 * Fragments report back through onOptionNext, which redraws the page, opens a reading sub-view,
 * switches the talk type, or advances mPage until the total is passed and a completion dialog
 * opens. The back and completion dialogs save progress through the presenter, and saveProgress
 * then either reloads from the start or closes the activity.
 */
package student.lesson.activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity
import lib.voice.VoiceScoreTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.assister.LearnBackDialog
import student.lesson.assister.LearnExpandFullDialog
import student.lesson.beans.MiddleExpandBean
import student.lesson.beans.ReadMiddleExpandBean
import student.lesson.ententes.MiddleExpandEntente
import student.lesson.fragment.publicSubject.BasePublicFragment
import student.lesson.fragment.publicSubject.ExpandTalkWithFragment
import student.lesson.fragment.publicSubject.ReadExpandContentFrag
import student.lesson.fragment.publicSubject.ReadExpandFrag1
import student.lesson.fragment.publicSubject.ReadExpandFrag2
import student.lesson.fragment.publicSubject.ReadExpandFrag3
import student.lesson.fragment.publicSubject.ReadExpandFrag4
import student.lesson.fragment.publicSubject.ReadExpandFrag5
import student.lesson.fragment.publicSubject.RolesFragment
import student.lesson.fragment.publicSubject.SpeakFragment
import student.lesson.fragment.publicSubject.SpeakTwoFragment
import student.lesson.presenters.MiddleExpandPresenter

/**
 * @description: 中级拓展
 **/
class MiddleExpandActivity : BaseStudentActivity<MiddleExpandEntente.IView, MiddleExpandPresenter>(),
    MiddleExpandEntente.IView, View.OnClickListener, BasePublicFragment.OnNextCallBack {

    private var bookId: Int? = null   // 课本ID
    private var levelId = 0   // 租别ID
    private var moduleId: Int? = null  // 课程类型ID
    private var status = 0  // 状态
    /**
     * Sent with the first load. The back dialog overwrites it with the current page's practiceId
     * before saving, and a rework reload resets it to 0.
     */
    private var practiceId = 0
    private var mExpandData: MiddleExpandBean? = null
    private var mReadExpandData: ReadMiddleExpandBean? = null
    /**
     * Zero-based index into the loaded expandPracticeList. The number shown to the user is
     * theNumber + mPage.
     */
    private var mPage = 0
    /**
     * Each field holds the fragment currently added for one page type. A null field means the next
     * draw creates a new instance, registers this activity as its callback and adds it.
     */
    private var speakFrag: SpeakFragment? = null
    private var rolesFrag: RolesFragment? = null
    private var talkWithFrag: ExpandTalkWithFragment? = null
    private var speakFrag2: SpeakTwoFragment? = null
    private var readSubFrag1: ReadExpandFrag1? = null
    private var readSubFrag2: ReadExpandFrag2? = null
    private var readSubFrag3: ReadExpandFrag3? = null
    private var readSubFrag4: ReadExpandFrag4? = null
    private var readSubFrag5: ReadExpandFrag5? = null
    private var readSubContentFrag: ReadExpandContentFrag? = null
    private var mBackDialog: LearnBackDialog? = null
    private var mLearnExpandFullDialog: LearnExpandFullDialog? = null
    /**
     * Set only by the rework button of the completion dialog. saveProgress reads and clears it to
     * choose between reloading and finishing.
     */
    private var reWork = false
    /**
     * Both values are copied from whichever bean was loaded last. onOptionNext ends the session
     * once mPage + mTheNumber exceeds mTotalCount.
     */
    private var mTotalCount = 0
    private var mTheNumber = 0
    /**
     * True after a list arrives. False after a failure and while a rework reload is pending. When
     * it is false, the back dialog finishes without saving.
     */
    private var isLoad = false

    override fun getLayoutID(): Int {
        return R.layout.activity_middle_expand
    }

    override fun setupViews() {
        findViewById<ImageView>(R.id.iv_expand_back).setOnClickListener(this)
    }

    override fun initialized() {
        // Paired with the release of the same singleton in onDestroy.
        VoiceScoreTool.getInstance().init(this)

        mPresenter = MiddleExpandPresenter(this)
        // Relies on bookId and moduleId already being set by verifyExtras; the !! calls throw if
        // they are not. Module 5 uses the reading endpoint, and every other module uses the
        // general one.
        if (moduleId == 5) {
            mPresenter.getReadExpandSubs(bookId!!, levelId, moduleId!!, practiceId, status)
        } else {
            mPresenter.getExpandSubs(bookId!!, levelId, moduleId!!, practiceId, status)
        }
    }

    /**
     * Bundle.getInt returns 0 for absent keys, so missing level, module, status or practice extras
     * become 0. Once ENTER_TEXT is present, bookId and moduleId hold non-null ints, so the
     * returned check is true.
     */
    override fun verifyExtras(): Boolean {
        if (intent == null) return false
        if (intent.extras != null && intent.extras!!.containsKey("ENTER_TEXT")) {
            val bundleExtras = intent.extras
            bookId = bundleExtras!!.getInt("ENTER_TEXT")
            levelId = bundleExtras.getInt("levelId")
            moduleId = bundleExtras.getInt("moduleId")
            status = bundleExtras.getInt("status")
            practiceId = bundleExtras.getInt("practiceId")
            return bookId != null && moduleId != null
        }
        return false
    }

    /**
     * Stores the general list and draws page mPage, using moduleId as the type: 4 opens roles, 6
     * opens speaking and 3 opens talk-with.
     */
    override fun updateExpandSubs(data: MiddleExpandBean) {
        isLoad = true
        mExpandData = data
        mTotalCount = mExpandData!!.totalCount
        mTheNumber = mExpandData!!.theNumber
        // Only the first entry is read for the title, so an empty list throws here.
        val data1 = mExpandData!!.expandPracticeList[0]
        findViewById<TextView>(R.id.tv_expand_title).text = data1.module
        updateLearnDetail(moduleId!!)
    }

    /**
     * Reading counterpart of updateExpandSubs. The first draw is chosen by the first entry's
     * subjectType rather than by moduleId, which is always 5 on this path.
     */
    override fun updateReadExpandSubs(data: ReadMiddleExpandBean) {
        isLoad = true
        mReadExpandData = data
        mTotalCount = mReadExpandData!!.totalCount
        mTheNumber = mReadExpandData!!.theNumber
        val data1 = mReadExpandData!!.expandPracticeList[0]
        findViewById<TextView>(R.id.tv_expand_title).text = data1.module
        updateLearnDetail(data1.subjectType)
    }

    /**
     * Reached as a view callback. When reWork is set, it resets the page to 0 and reloads with
     * status 1 and practiceId 0 through the same module-5 split as initialized. Otherwise it
     * closes the activity.
     */
    override fun saveProgress() {
        if (reWork) {
            reWork = false
            // Cleared until the reload answers, so a back press in between finishes without
            // saving.
            isLoad = false
            status = 1
            practiceId = 0
            mPage = 0
            if (moduleId == 5) {
                mPresenter.getReadExpandSubs(bookId!!, levelId, moduleId!!, practiceId, status)
            } else {
                mPresenter.getExpandSubs(bookId!!, levelId, moduleId!!, practiceId, status)
            }
        } else {
            finish()
        }
    }

    /**
     * Only the loaded flag changes; the current fragments and data stay as they were.
     */
    override fun updateFailed(msg: String) {
        isLoad = false
    }

    override fun onOptionNext(practiceId: Int, answer: JSONObject) {
        // Callback code from a fragment. 0 redraws the current page. A value below
        // -10 opens a reading sub-fragment. A value from -10 to -1 is passed to updateLearnDetail
        // as a talk type. A positive value advances one page.
        if (practiceId == 0) {
            if (moduleId == 5) {
                val data1 = mReadExpandData!!.expandPracticeList[mPage]
                updateLearnDetail(data1.subjectType)
            } else {
                updateLearnDetail(moduleId!!)
            }
        } else if (practiceId < 0) {
            if (practiceId < -10) {
                showReadFragment(practiceId)
            } else {
                updateLearnDetail(practiceId)
            }
        } else {
            // Drops the reading sub-views that hideAllFragment only hides, so they do not carry
            // into the next page.
            hideContentFragment()
            // mPage is incremented before the test. With theNumber 1 and totalCount 3, pages 0, 1
            // and 2 show as 1/3, 2/3 and 3/3; the next advance gives 3 + 1 = 4 > 3 and opens the
            // completion dialog.
            if (++mPage + mTheNumber > mTotalCount) {
                showFullDialog()
                return
            }
            // In module 5 each page picks its own fragment from its subjectType; other modules
            // keep using moduleId.
            if (moduleId == 5) {
                val data1 = mReadExpandData!!.expandPracticeList[mPage]
                updateLearnDetail(data1.subjectType)
            } else {
                updateLearnDetail(moduleId!!)
            }
        }
    }

    /**
     * Clears the previous page, then adds or reuses the fragment for the given type and feeds it
     * entry mPage, its display number theNumber + mPage and the total. A type matching no branch
     * adds nothing, which leaves the body empty.
     */
    private fun updateLearnDetail(type: Int) {
        // This call removes and nulls most fragment fields, so the null checks below normally
        // build a new fragment each time.
        hideAllFragment()
        supportFragmentManager.run {
            beginTransaction().run {
                when (type) {
                    4 -> {
                        if (rolesFrag == null) {
                            rolesFrag = RolesFragment()
                            rolesFrag!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, rolesFrag!!)
                        }
                        // Types 4, 6 and the talk types read mExpandData, so they depend on the
                        // general list having been loaded.
                        rolesFrag!!.setData(
                            mExpandData!!.expandPracticeList[mPage],
                            mExpandData!!.theNumber + mPage,
                            mExpandData!!.totalCount
                        )
                        show(rolesFrag!!)
                    }
                    6 -> {
                        val data1 = mExpandData!!.expandPracticeList[mPage]
                        // Within type 6, subjectType 104 selects SpeakTwoFragment, and any other
                        // subjectType selects SpeakFragment.
                        if (data1.subjectType == 104) {
                            if (speakFrag2 == null) {
                                speakFrag2 = SpeakTwoFragment()
                                speakFrag2!!.setOnCallBack(this@MiddleExpandActivity)
                                add(R.id.fl_expand_body, speakFrag2!!)
                            }
                            speakFrag2!!.setData(
                                mExpandData!!.expandPracticeList[mPage],
                                mExpandData!!.theNumber + mPage,
                                mExpandData!!.totalCount
                            )
                            show(speakFrag2!!)
                        } else {
                            if (speakFrag == null) {
                                speakFrag = SpeakFragment()
                                speakFrag!!.setOnCallBack(this@MiddleExpandActivity)
                                add(R.id.fl_expand_body, speakFrag!!)
                            }
                            speakFrag!!.setData(
                                mExpandData!!.expandPracticeList[mPage],
                                mExpandData!!.theNumber + mPage,
                                mExpandData!!.totalCount
                            )
                            show(speakFrag!!)
                        }
                    }
                    -3, -2, -1, 3 -> {
                        if (talkWithFrag == null) {
                            talkWithFrag = ExpandTalkWithFragment()
                            talkWithFrag!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, talkWithFrag!!)
                        }
                        // Only the talk branch shows the counter text, for example theNumber 3 and
                        // mPage 2 with totalCount 10 give 5/10. The other branches leave its
                        // visibility as it was.
                        findViewById<TextView>(R.id.tv_expand_right).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_expand_right).text =
                            "${mExpandData!!.theNumber + mPage}/${mExpandData!!.totalCount}"
                        // The type is set before setData, so the fragment knows which of the talk
                        // variants (-3, -2, -1 or 3) it is filling.
                        talkWithFrag!!.setType(type)
                        talkWithFrag!!.setData(
                            mExpandData!!.expandPracticeList[mPage],
                            mExpandData!!.theNumber + mPage,
                            mExpandData!!.totalCount
                        )
                        show(talkWithFrag!!)
                    }
                    // Reading types from 2016 on read mReadExpandData, which is filled only on the
                    // module-5 path.
                    2016, 2017 -> {
                        if (readSubContentFrag == null) {
                            readSubContentFrag = ReadExpandContentFrag()
                            readSubContentFrag!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, readSubContentFrag!!)
                        }
                        readSubContentFrag!!.setData(
                            mReadExpandData!!.expandPracticeList[mPage],
                            mReadExpandData!!.theNumber + mPage,
                            mReadExpandData!!.totalCount
                        )
                        show(readSubContentFrag!!)
                    }
                    2018 -> {
                        if (readSubFrag4 == null) {
                            readSubFrag4 = ReadExpandFrag4()
                            readSubFrag4!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, readSubFrag4!!)
                        }
                        readSubFrag4!!.setData(
                            mReadExpandData!!.expandPracticeList[mPage],
                            mReadExpandData!!.theNumber + mPage,
                            mReadExpandData!!.totalCount
                        )
                        show(readSubFrag4!!)
                    }
                    2019 -> {
                        if (readSubFrag1 == null) {
                            readSubFrag1 = ReadExpandFrag1()
                            readSubFrag1!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, readSubFrag1!!)
                        }
                        readSubFrag1!!.setData(
                            mReadExpandData!!.expandPracticeList[mPage],
                            mReadExpandData!!.theNumber + mPage,
                            mReadExpandData!!.totalCount
                        )
                        show(readSubFrag1!!)
                    }
                    2021 -> {
                        if (readSubFrag5 == null) {
                            readSubFrag5 = ReadExpandFrag5()
                            readSubFrag5!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, readSubFrag5!!)
                        }
                        readSubFrag5!!.setData(
                            mReadExpandData!!.expandPracticeList[mPage],
                            mReadExpandData!!.theNumber + mPage,
                            mReadExpandData!!.totalCount
                        )
                        show(readSubFrag5!!)
                    }
                }
                // The commit is asynchronous, unlike the synchronous commit in hideAllFragment,
                // and it is allowed after state saving.
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Removes most cached fragments and clears their references, so the next updateLearnDetail
     * builds a fresh instance. readSubFrag2, readSubFrag3 and readSubFrag5 are hidden but keep their
     * references, so a later show call reuses those same instances.
     */
    private fun hideAllFragment() {
        supportFragmentManager.run {
            beginTransaction().run {
                if (talkWithFrag != null) {
                    remove(talkWithFrag!!)
                    talkWithFrag = null
                }
                if (rolesFrag != null) {
                    remove(rolesFrag!!)
                    rolesFrag = null
                }
                if (speakFrag != null) {
                    remove(speakFrag!!)
                    speakFrag = null
                }
                if (speakFrag2 != null) {
                    remove(speakFrag2!!)
                    speakFrag2 = null
                }
                if (readSubFrag1 != null) {
                    remove(readSubFrag1!!)
                    readSubFrag1 = null
                }
                if (readSubContentFrag != null) {
                    remove(readSubContentFrag!!)
                    readSubContentFrag = null
                }
                if (readSubFrag2 != null) {
                    hide(readSubFrag2!!)
                }
                if (readSubFrag3 != null) {
                    hide(readSubFrag3!!)
                }
                if (readSubFrag4 != null) {
                    remove(readSubFrag4!!)
                    readSubFrag4 = null
                }
                if (readSubFrag5 != null) {
                    hide(readSubFrag5!!)
                }
                // Committed at once, so a removed fragment releases the shared player and
                // scorer before the new fragment sets its callbacks and starts its audio.
                commitNowAllowingStateLoss()
            }
        }
    }
    
    /**
     * Removes and nulls readSubFrag2, readSubFrag3 and readSubFrag5, the three views
     * hideAllFragment keeps. It is called only when the session moves to the next page.
     */
    private fun hideContentFragment(){
        supportFragmentManager.run{
            beginTransaction().run {
                if (readSubFrag2 != null) {
                    remove(readSubFrag2!!)
                    readSubFrag2 = null
                }
                if (readSubFrag3 != null) {
                    remove(readSubFrag3!!)
                    readSubFrag3 = null
                }
                if (readSubFrag5 != null) {
                    remove(readSubFrag5!!)
                    readSubFrag5 = null
                }
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Maps the reading sub-view codes from onOptionNext: -11 shows ReadExpandFrag2, -21 the
     * content view, -31 ReadExpandFrag3 and -41 ReadExpandFrag5. Any other code below -10 adds
     * nothing.
     */
    private fun showReadFragment(practice: Int) {
        hideAllFragment()
        supportFragmentManager.run {
            beginTransaction().run {
                when (practice) {
                    -11 -> {
                        // Because hideAllFragment only hides readSubFrag2, returning to -11 on the
                        // same page reuses the existing instance and refreshes its data.
                        if (readSubFrag2 == null) {
                            readSubFrag2 = ReadExpandFrag2()
                            readSubFrag2!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, readSubFrag2!!)
                        }
                        readSubFrag2!!.setData(
                            mReadExpandData!!.expandPracticeList[mPage],
                            mReadExpandData!!.theNumber + mPage,
                            mReadExpandData!!.totalCount
                        )
                        show(readSubFrag2!!)
                    }
                    -21 -> {
                        // This code shows the same content fragment that types 2016 and 2017 use
                        // in updateLearnDetail.
                        if (readSubContentFrag == null) {
                            readSubContentFrag = ReadExpandContentFrag()
                            readSubContentFrag!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, readSubContentFrag!!)
                        }
                        readSubContentFrag!!.setData(
                            mReadExpandData!!.expandPracticeList[mPage],
                            mReadExpandData!!.theNumber + mPage,
                            mReadExpandData!!.totalCount
                        )
                        show(readSubContentFrag!!)
                    }
                    -31 -> {
                        if (readSubFrag3 == null) {
                            readSubFrag3 = ReadExpandFrag3()
                            readSubFrag3!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, readSubFrag3!!)
                        }
                        readSubFrag3!!.setData(
                            mReadExpandData!!.expandPracticeList[mPage],
                            mReadExpandData!!.theNumber + mPage,
                            mReadExpandData!!.totalCount
                        )
                        show(readSubFrag3!!)
                    }
                    -41 -> {
                        if (readSubFrag5 == null) {
                            readSubFrag5 = ReadExpandFrag5()
                            readSubFrag5!!.setOnCallBack(this@MiddleExpandActivity)
                            add(R.id.fl_expand_body, readSubFrag5!!)
                        }
                        readSubFrag5!!.setData(
                            mReadExpandData!!.expandPracticeList[mPage],
                            mReadExpandData!!.theNumber + mPage,
                            mReadExpandData!!.totalCount
                        )
                        show(readSubFrag5!!)
                    }
                }
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * The clicked view is compared with the back image looked up again, so only that image opens
     * the dialog.
     */
    override fun onClick(v: View) {
        when (v) {
            findViewById<ImageView>(R.id.iv_expand_back) -> {
                showBackDialog()
            }
        }
    }

    /**
     * super is not called, so the system back key never closes the activity directly; it always
     * goes through the dialog.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    /**
     * The dialog and its listener are built once and reused. The listener reads isLoad, moduleId
     * and mPage at click time, so it always sees the current page.
     */
    private fun showBackDialog() {
        if (mBackDialog == null) {
            mBackDialog = LearnBackDialog(this)
            mBackDialog!!.setOnActionListener(object : LearnBackDialog.OnActionListener {
                override fun onConfirmClick() {
                    // If no list is loaded there is no page to index, so the activity closes
                    // without saving.
                    if (!isLoad) {
                        finish()
                    } else {
                        // The current page's practiceId is taken from whichever list the module
                        // uses and stored in the field before it is sent as the saved position.
                        practiceId = if (moduleId == 5) {
                            val data1 = mReadExpandData!!.expandPracticeList[mPage]
                            data1.practiceId
                        } else {
                            val data1 = mExpandData!!.expandPracticeList[mPage]
                            data1.practiceId
                        }
                        mPresenter.saveExpandProgress(bookId!!, levelId, moduleId!!, practiceId)
                    }
                }
            })
        }

        mBackDialog!!.show()
    }

    /**
     * Built once and reused. Close and back finish without saving. Next saves with practiceId 0.
     * Rework first sets reWork, so the later saveProgress callback reloads instead of finishing.
     */
    private fun showFullDialog() {
        if (mLearnExpandFullDialog == null) {
            mLearnExpandFullDialog = LearnExpandFullDialog(this, false)
            mLearnExpandFullDialog!!.setOnActionListener(object : LearnExpandFullDialog.OnActionListener {
                override fun onCloseClick() {
                    finish()
                }

                override fun onNextClick() {
                    mPresenter.saveExpandProgress(bookId!!, levelId, moduleId!!, 0)
                }

                override fun onBackClick() {
                    finish()
                }

                override fun onReworkClick() {
                    // Must be set before the save call, because saveProgress reads the flag to
                    // decide whether to reload.
                    reWork = true
                    mPresenter.saveExpandProgress(bookId!!, levelId, moduleId!!, 0)
                }
            })
        }
        // The dialog text is set again each time the dialog is shown.
        mLearnExpandFullDialog!!.updateData("棒棒哒~", "")
        mLearnExpandFullDialog!!.show()
    }

    /**
     * Releases both shared audio singletons; VoiceScoreTool was initialised with this activity in
     * initialized.
     */
    override fun onDestroy() {
        super.onDestroy()
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
    }
}
