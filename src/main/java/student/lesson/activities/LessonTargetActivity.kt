/*
 * Shows a lesson's targets as one flat list. verifyExtras reads the serialized SkipLessonData, an
 * interface flag and a section id from the launching intent. initialized then asks the presenter
 * for the target details through one of two requests. The presenter answers through
 * updateTargetData, which turns each LessonTargetBean into a header row followed by content rows
 * and hands the whole list to LessonTargetAdapter. initialized dereferences mData with !!, so it
 * depends on mData having been set by verifyExtras.
 */
package student.lesson.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ib.common.base.StatusBarUtil
import lib.student.base.mvp.BaseStudentActivity
import student.lesson.R
import student.lesson.adapters.LessonTargetAdapter
import student.lesson.beans.LessonTargetBean
import student.lesson.beans.SkipLessonData
import student.lesson.beans.TargetItemBean
import student.lesson.ententes.LessonTargetEntente
import student.lesson.presenters.LessonTargetPresenter

class LessonTargetActivity : BaseStudentActivity<LessonTargetEntente.IView, LessonTargetPresenter>(),
    LessonTargetEntente.IView {

    private var mData: SkipLessonData? = null

    private lateinit var mAdapter: LessonTargetAdapter

    private var isNewOrOldInterface = 0
    private var sectionId = 0

    companion object {
        /**
         * Writes extras under the same keys that verifyExtras reads back; a null data argument
         * makes verifyExtras return false.
         */
        fun createIntent(
            context: Context,
            isNewOrOldInterface: Int,
            sectionId: Int,
            data: SkipLessonData?
        ): Intent {
            return Intent(context, LessonTargetActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putSerializable("ENTER_DATA", data)
                    putInt("isNewOrOldInterface", isNewOrOldInterface)
                    putInt("sectionId", sectionId)
                })
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.sl_activity_lesson_target

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "课程目标"

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        mAdapter = LessonTargetAdapter(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
    }

    override fun initialized() {
        mPresenter = LessonTargetPresenter(this)
        // Only a flag of 1 uses the newer request, which also takes sectionId; any other value
        // uses the older request, including the 0 that getInt returns when the key is missing.
        if (isNewOrOldInterface == 1) {
            mPresenter.updateNewTargetDetail(mData!!, sectionId)
        } else {
            mPresenter.updateTargetDetail(mData!!)
        }
    }

    /**
     * Returns true only when the ENTER_DATA key exists and holds a non-null SkipLessonData; the
     * int extras default to 0 if absent.
     */
    override fun verifyExtras(): Boolean {
        intent?.let {
            it.extras?.apply {
                if (containsKey("ENTER_DATA")) {
                    mData = getSerializable("ENTER_DATA") as SkipLessonData?
                    isNewOrOldInterface = getInt("isNewOrOldInterface")
                    sectionId = getInt("sectionId")
                    return mData != null
                }
            }
        }
        return false
    }

    /**
     * The bean type picks the parser: 1 is words, 2 is sentences, 3 is dialog; any other type adds
     * nothing. The merged list replaces the adapter's data in one call.
     */
    override fun updateTargetData(data: ArrayList<LessonTargetBean>) {
        val temp = arrayListOf<TargetItemBean>()
        data.forEach { item ->
            when (item.type) {
                1 -> {
                    temp.addAll(wordList4Text(item.content, item.name))
                }
                2 -> {
                    temp.addAll(sentenceList4Text(item.content, item.name))
                }
                3 -> {
                    // Only dialog items skip a null content; word and sentence items are parsed
                    // without this check.
                    item.content?.let {
                        temp.addAll(dialogList4Text(item.content, item.name))
                    }

                }
            }
        }
        mAdapter.setData(temp)
    }

    /**
     * Example: data "apple,pear" with title "Fruit" gives a type 0 header "-  Fruit  -", then
     * "apple" and "pear" as type 1 rows, and "pear" is marked as the end.
     */
    private fun wordList4Text(data: String, title: String): ArrayList<TargetItemBean> {
        val temp = arrayListOf<TargetItemBean>()
        TargetItemBean("-  $title  -", "").apply {
            type = 0
            temp.add(this)
        }
        data.split(",").forEach {
            TargetItemBean(it, "").apply {
                type = 1
                temp.add(this)
            }
        }
        // The header is always added first, so the list is never empty here; an empty data string
        // still splits into one blank row, which becomes the end row.
        temp[temp.size - 1].isEnd = true
        return temp
    }

    private fun sentenceList4Text(data: String, title: String): ArrayList<TargetItemBean> {
        val temp = arrayListOf<TargetItemBean>()
        TargetItemBean("-  $title  -", "").apply {
            type = 0
            temp.add(this)
        }
        // Sentences are separated by "@"; text before the first "#" is the first field and the
        // rest is the second. For example, "Hi#Hello" gives ("Hi", "Hello"), and "Hi" alone gives
        // ("Hi", "").
        data.split("@").forEach {
            val index = it.indexOf("#")
            val sen: TargetItemBean =
                if (index == -1) {
                    TargetItemBean(it, "")
                } else {
                    TargetItemBean(it.substring(0, index), it.substring(index + 1))
                }
            sen.apply {
                type = 2
                temp.add(this)
            }
        }
        temp[temp.size - 1].isEnd = true
        return temp
    }

    private fun dialogList4Text(data: String, title: String): ArrayList<TargetItemBean> {
        val temp = arrayListOf<TargetItemBean>()
        TargetItemBean("-  $title  -", "").apply {
            type = 0
            temp.add(this)
        }
        // Dialog lines split on "@" only and keep the whole text in the first field, with the
        // second field empty.
        data.split("@").forEach {
            val item = TargetItemBean(it, "")
            item.apply {
                type = 3
                temp.add(this)
            }
        }
        temp[temp.size - 1].isEnd = true
        return temp
    }
}
