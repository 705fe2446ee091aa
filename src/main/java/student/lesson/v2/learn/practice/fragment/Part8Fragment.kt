/*
 * Pages through the content entries of the first Part8Bean, one per press of the next button. Each
 * page shows the bean's title, the entry's text (hidden when empty) and a list built by flattening
 * the entry's examples. setData must fill mData before initView, which picks the first item.
 * currentLearnIndex advances on each press, and moving past the last entry submits a null result.
 */
package student.lesson.v2.learn.practice.fragment

import android.view.View

import kotlinx.android.synthetic.main.sl_fragment_part_8_v2.*

import student.lesson.R
import student.lesson.adapters.Part8ListAdaptrer
import student.lesson.beans.Part8Bean
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.view.ListViewForScrollView

class Part8Fragment : AbstractPracticeFragment() {

    private lateinit var mAdapter : Part8ListAdaptrer
    private val mData = ArrayList<Part8Bean>()

    /**
     * Index into data.contentArr of the entry being shown.
     */
    private var currentLearnIndex = 0

    private lateinit var data : Part8Bean

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_8_v2
    }

    override fun initView() {
        // The adapter and first page are set up only when a context is available.
        mContext?.run {
            mAdapter = Part8ListAdaptrer(this)
            val lvContent = lvContent as ListViewForScrollView
            lvContent.adapter = mAdapter

            if (mData.size == 0) {
                return
            }

            data = mData[0] //取第一个

            showTopicData()
        }
    }

    override fun initListener() {
        ivNext.setOnClickListener(this)
    }

    fun setData(data: ArrayList<Part8Bean>) {
        mData.addAll(data)
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.ivNext ->{
                currentLearnIndex++
                if (currentLearnIndex >= data.contentArr.size) {
                    learnEnd()
                } else {
                    showTopicData()
                }
            }
        }
    }

    private fun showTopicData() {

        // With no entries nothing is shown and the views keep their layout defaults.
        if (data.contentArr.size == 0) {
            return
        }

        val partData = data.contentArr[currentLearnIndex]

        currPracticeId = -1


        tvPartTitle.text = checkSpecialSymbol(data.title)

        if(partData.content.isEmpty()) {
            tvPartContent.visibility = View.GONE
        }else {
            tvPartContent.visibility = View.VISIBLE
            tvPartContent.text = checkSpecialSymbol(partData.content)
        }

        // Rows are ordered as each example's title followed by its lines; one example with two
        // lines gives three rows.
        val list = ArrayList<String>()
        for (ex in partData.example) {
            list.add(checkSpecialSymbol(ex.exampleTitle))

            for ( c in ex.exampleArr ) {
                list.add(checkSpecialSymbol(c.exampleContent))
            }

        }
        mAdapter.setData(list)

        val lvContent = lvContent as ListViewForScrollView
        // Hides the list entirely when the entry has no examples.
        if (mAdapter.count == 0) {
            lvContent.visibility = View.GONE
        }else {
            lvContent.visibility = View.VISIBLE
        }
    }

    // "@" marks a line break in the text
    private fun checkSpecialSymbol(value: String): String {
        return value.replace("@", "\n")
    }

    private fun learnEnd() {
        submitResult(null)
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }
}
