/*
 * Runs a reading exercise where the passage is split into segments shown in a list and the student
 * picks one option for each blank. setupViews splits the passage into segments and initialized
 * builds the adapter and the empty answer slots from them, so setupViews must run first.
 * onItemClick fills the slots and enables the check button once none is blank. The first button
 * press grades and locks the answers and relabels the button; the second reports the practice id
 * through mCallBack. The back button only appears after grading and reports -21 with the same
 * JSON.
 */
package student.lesson.fragment.publicSubject

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadChoose21Adapter
import student.lesson.beans.ReadExpandListBean
import student.lesson.utils.LearnChooseTool

class ReadExpandFrag5 : BasePublicFragment<ReadExpandListBean>(), View.OnClickListener, MidReadChoose21Adapter.OnItemClickLitener {

    /**
     * Set in initialized and used both to show graded colours and to stop taking clicks after
     * grading.
     */
    private lateinit var chooseAdapter21:MidReadChoose21Adapter
    /**
     * Passage segments, one per list row. Built in setupViews, so initialized throws if it runs
     * before that.
     */
    private lateinit var lists:MutableList<String> //Span Content list
    /**
     * One slot per expected answer; an empty string means the student has not chosen yet.
     */
    private lateinit var answerList:MutableList<String>// student choose answer
    /**
     * Points for one correct blank, equal to 100 divided by the number of expected answers.
     */
    private var score = 0.0// One question score
    /**
     * Adds score for each correct blank each time getresult runs.
     */
    private var sumScore=0.0 // sum score


    override fun getLayoutID(): Int {
        return R.layout.fragment_read_5
    }

    override fun setupViews(view: View?) {
        //currentPage/sumPages
        requireView().findViewById<TextView>(R.id.tv_read_step_21).text = "$mPage/$mSumPage"
        //CHECK NEXT to next stage
        requireView().findViewById<Button>(R.id.btn_read_check_21).setOnClickListener(this)
        //Back BaseText
        requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).setOnClickListener(this)
        // Hidden until the answers are checked.
        requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).visibility = View.GONE//Back Text gone
        // param
        var data=mData!!
        requireView().findViewById<TextView>(R.id.tv_read_title_21).text = data.requirement//requirement
        // Each '@' in the content becomes a line break before the text is split into segments.
        val spText = data.subjectInfo.content.replace("@", "\n")
        // Splitting on ']' drops the bracket, so the loop below adds it back to every piece. For
        // example "a[1]b[2]c" gives "a[1", "b[2", "c", then "a[1]", "b[2]", "c]".
        val spint = spText.split("]")
        lists= mutableListOf<String>()//Span Content list
        for(item in spint)//[],[],[
            lists.add(item+"]")

        // The last piece never had a ']' of its own, so its added one is removed: "c]" becomes
        // "c". Content ending in ']' leaves an empty last segment.
        lists[lists.size-1]=lists[lists.size-1].replace("]","")//replace the last "]"

        //Adapter
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).addItemDecoration(SpaceItemDecoration(0,1))
    }

    override fun initialized() {
        var data=mData!!
        // Expected answers, comma-separated and in blank order. Their count sets the number of
        // answer slots and the score per blank.
        val answer = data.subjectInfo.answer.split(",")//ABCD
        val itemColorList = mutableListOf<String>()
        // Starts with one empty colour entry per segment, meaning no row is marked yet.
        for(index in 0 until lists.size)
            itemColorList.add("")
        val optionList = data.subjectInfo.options
        chooseAdapter21 = MidReadChoose21Adapter(lists, optionList, answer,itemColorList,activity)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).adapter=chooseAdapter21
        chooseAdapter21.setOnItemClickLitener(this)

        answerList= mutableListOf()
        for(index in answer.indices)
            answerList.add("")
        // For example, 4 answers give 25.0 per blank.
        score=100.0/answer.size//One question score
    }

    override fun onItemClick(view: View?, position: Int, answerId: String) {
        // The position indexes answerList, whose size is the number of expected answers, not the
        // number of segments.
        answerList[position] = answerId
        var isOK= true
        for(item in answerList){
            if(""==item)
                isOK = false
        }
        // The check button is enabled only while every slot has a choice.
        requireView().findViewById<Button>(R.id.btn_read_check_21).isEnabled = isOK
    }

    /**
     * Compares each chosen answer with the expected one at the same index and adds score to
     * sumScore for every match.
     */
    private fun getresult():MutableList<Boolean>{
        val resultList = mutableListOf<Boolean>()
        var data=mData!!
        val answer = data.subjectInfo.answer.split(",")//ABCD
        //Results
        for(index in answer.indices){
            if(answer[index] == answerList[index]){
                resultList.add(true)
                sumScore+=score
            }else
                resultList.add(false)
        }
        // Adds one more false, so the result list has one entry more than there are answers.
        resultList.add(false)
        return resultList
    }



    /**
     * button click event
     */
    override fun onClick(v: View?) {
        if(v!! == requireView().findViewById<Button>(R.id.btn_read_check_21)){
            // Depends on the button still reading exactly "CHECK". Any other text is treated as
            // the NEXT state.
            if("CHECK" == requireView().findViewById<Button>(R.id.btn_read_check_21).text){
                requireView().findViewById<Button>(R.id.btn_read_check_21).text="NEXT"
                requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).visibility = View.VISIBLE
                chooseAdapter21.setItemColor(getresult())//Results
                chooseAdapter21.notifyDataSetChanged()//True & False

                // Full marks only when every chosen answer matches the expected answer at its
                // position.
                if(answerList != mData!!.subjectInfo.answer.split(","))
                    LearnChooseTool.getInstance().playResultVoice(activity,false)
                else
                    LearnChooseTool.getInstance().playResultVoice(activity,true)

                // Redraws every segment row so the result colours show.
                for(index in lists.indices)
                    chooseAdapter21.notifyItemChanged(index)
                // Removing the listener locks the answers after grading.
                chooseAdapter21.setOnItemClickLitener(null)
            }else{
                mCallBack!!.onOptionNext(mData!!.practiceId, makeJson())
            }
        }else if(v == requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21))
            mCallBack!!.onOptionNext(-21, makeJson())
    }

    private fun makeJson(): JSONObject {
        val json = JSONObject()
        json.put("practiceId", mData!!.practiceId)
        return json
    }
}
