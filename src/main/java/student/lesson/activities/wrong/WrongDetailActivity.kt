/*
 * Replays a user's wrong answers for one question type, one at a time. Each question is requested
 * by its position, then either shown as a word-practice page or downloaded and shown in a fragment
 * chosen by subject type. When a fragment reports an answer, a correct one is reported to the
 * server. The position then moves on until errorNum is reached. After the last one, the activity
 * may complete a learning-card node and returns RESULT_OK.
 */
package student.lesson.activities.wrong

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import lib.common.net.ApiException
import lib.student.base.mvp.BaseStudentActivity
import lib.student.utils.LearnTaskUtil

import student.lesson.R
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.Part2Bean
import student.lesson.beans.SubjectListBean
import student.lesson.ententes.WrongWorkDetailEntente
import student.lesson.fragment.learn.BasePart4Fragment
import student.lesson.fragment.learn.WrongWordLetterFragment
import student.lesson.presenters.WrongWorkDetialPresenter
import student.lesson.v2.learn.practice.fragment.part17.OnNextCallBackStyle1
import student.lesson.v2.learn.practice.fragment.part17.WrongPart17Type16Fragment
import student.lesson.v2.learn.practice.fragment.part17.WrongPart17Type17Fragment

/**
 * 错题重做：逐题取出本题型的错题，答完一题交给服务器，全部做完后返回错题本
 */
class WrongDetailActivity : BaseStudentActivity<WrongWorkDetailEntente.IView, WrongWorkDetialPresenter>(),
    WrongWorkDetailEntente.IView, BasePart4Fragment.OnNextCallBack, OnNextCallBackStyle1 {

    private var partId = 0
    private var partIdText = ""
    private var bookId = ""
    private var errorNum = ""
    private var partName = ""
    private var cardId = 0
    /** 当前是第几道错题（从 0 开始） */
    private var position = 0

    override fun getLayoutID(): Int = R.layout.sl_activity_wrong_detail

    /**
     * Returns false when there are no extras or "ENTER_TEXT" is missing. The other extras fall
     * back to 0, "" or "0".
     */
    override fun verifyExtras(): Boolean {
        val extras = intent?.extras ?: return false
        partIdText = extras.getString("ENTER_TEXT") ?: return false
        partId = extras.getInt("partId")
        bookId = extras.getString("bookId") ?: ""
        errorNum = extras.getString("errorNum") ?: "0"
        partName = extras.getString("partName") ?: ""
        cardId = extras.getInt("cardId")
        return true
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.txt_title).text = partName
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        showNum()
    }

    override fun initialized() {
        // The presenter must exist before loadQuestion, which uses it straight away.
        mPresenter = WrongWorkDetialPresenter(this)
        loadQuestion()
    }

    private fun loadQuestion() {
        showProgress()
        // position selects which wrong question the server returns.
        mPresenter.updateWrongWorkDetail(partIdText, "", bookId, cardId, position, errorNum)
    }

    private fun showNum() {
        // Shows a 1-based count. For example, position 0 with errorNum "5" shows "1/5".
        findViewById<TextView>(R.id.txt_num).text = "${position + 1}/$errorNum"
    }

    /**
     * 单词类错题在一个页面内连续作答，每答一题序号加一
     */
    fun questionNumPlus() {
        position++
        showNum()
    }

    override fun updateWrongWorkDetail(data: SubjectListBean) {
        hideProgress()
        val words = data.wordPracticeList
        // A non-empty word list takes priority; that fragment works through the words itself and
        // calls questionNumPlus.
        if (!words.isNullOrEmpty()) {
            val fragment = WrongWordLetterFragment()
            fragment.setWordPracticeList(words)
            fragment.setCardId(cardId)
            fragment.setOnCallBack(this)
            showFragment(fragment)
            return
        }
        // subjectList is used when it is not null, even if empty; sentencePracticeList is tried
        // only when subjectList is null.
        val item = (data.subjectList ?: data.sentencePracticeList)?.firstOrNull()
        val url = item?.subjectInfo
        // With no question or no download URL, the user is told and the screen closes.
        if (item == null || TextUtils.isEmpty(url)) {
            toast("没有需要练习的错题")
            finish()
            return
        }
        showProgress()
        // url is non-empty here because of the check above.
        mPresenter.downloadQuestionFromOss(this, url!!, item.subjectType, item)
    }

    override fun loadOssQuestionSuccess(ossBean: OssQuestionBean, subjectType: Int, data: Part2Bean?) {
        hideProgress()
        data ?: return
        // Subject type 17 gets the type-17 fragment; every other type gets the type-16 fragment.
        val fragment: Fragment = if (subjectType == 17) {
            WrongPart17Type17Fragment().apply { setData(data, ossBean, position, errorNum, this@WrongDetailActivity) }
        } else {
            WrongPart17Type16Fragment().apply { setData(data, ossBean, position, errorNum, this@WrongDetailActivity) }
        }
        showFragment(fragment)
    }

    override fun loadOssQuestionFailed(ex: ApiException) {
        hideProgress()
        toast(ex.message ?: "未获取到题目数据")
    }

    private fun showFragment(fragment: Fragment) {
        // Allows the swap even after the activity's state has been saved, at the cost of that
        // fragment change not being restored.
        supportFragmentManager.beginTransaction().replace(R.id.frame_content, fragment).commitAllowingStateLoss()
    }

    /**
     * 一道（或一组）错题答完：答对的从错题本移除，然后做下一题
     */
    override fun onOptionEnd(isRight: Boolean, pId: String) {
        // Only correct answers are sent to updateWrongWorkFinish; the next step runs either way.
        if (isRight) mPresenter.updateWrongWorkFinish(partIdText, pId)
        // A non-numeric errorNum counts as 0, so the part finishes after the first answer. With
        // "3", position 2 gives 3 < 3, which is false, so finishPart runs.
        val total = errorNum.toIntOrNull() ?: 0
        if (position + 1 < total) {
            position++
            showNum()
            loadQuestion()
        } else {
            finishPart()
        }
    }

    override fun updateWrongWorkFinish(data: SubjectListBean) {
    }

    private fun finishPart() {
        // 学习卡中的巩固练习：各题型都做完后完成该节点
        if (cardId > 0) {
            // A null map skips the node check. Otherwise this part is marked done, and the node is
            // uploaded only once every part in the map is true.
            val parts = LearnTaskUtil.getConsolidateSparseArray()
            parts?.put(partId.toString(), true)
            if (parts != null && parts.values.all { it }) {
                LearnTaskUtil.uploadFlowCardNode()
            }
        }
        // RESULT_OK is returned whether or not a node was uploaded.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
