/*
 * Runs one reading exercise in which the passage is split into sentence rows, each row takes a
 * choice, and the choices are scored against a comma-separated answer key. initialized() builds
 * the sentence list, the list adapter, one empty answer slot per key entry and the points per
 * correct answer. Adapter clicks fill those slots, and the check button turns on only once every
 * slot is filled. The first press of the check button colours the rows by correctness, shows the
 * back button and locks further choices. The second press hands the score and answers to the
 * callback.
 */
package student.lesson.fragment.learn

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import lib.common.utils.DensityUtil

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadChoose21Adapter
import student.lesson.beans.ReadsBean

class Part17Type21Fragment : BaseLearnFragment<ReadsBean>(),View.OnClickListener,MidReadChoose21Adapter.OnItemClickLitener {
    private var isLoad: Boolean = false
    private var lists: MutableList<String> ? = null
    private var chooseAdapter21: MidReadChoose21Adapter? = null
    private var answerList: MutableList<String> ? = null
    private var score:Double = 0.0
    private var sumScore: Double = 0.0

    override fun getLayoutID(): Int = R.layout.fragment_read_5

    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
    }

    override fun initialized() {
        requireView().findViewById<Button>(R.id.btn_read_check_21).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).visibility = View.GONE

        // A subject type of 21 shows the requirement text as the title; any other type shows the
        // source.
        if (mData[0].subjectType == 21){
            requireView().findViewById<TextView>(R.id.tv_read_title_21).text = mData[0].requirement
        }else{
            requireView().findViewById<TextView>(R.id.tv_read_title_21).text =mData1.source
        }

        //将@替换为换行，并按]拆分为句子
        val list: List<String> = mData1.content.replace("@", "\n").split("]")
        // split drops the "]" delimiters, so each piece gets one back, and the last piece then has
        // it removed; for example "A]B" becomes "A]" and "B".
        lists = ArrayList()
        for (arr in list) {
            lists!!.add("$arr]")
        }
        lists!![lists!!.size - 1] = lists!![lists!!.size - 1].replace("]", "")

        //设置单选列表
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).addItemDecoration(SpaceItemDecoration(0, 1))
        val list1 = mData1.answer.split(",")
        // One empty string per sentence row is passed to the adapter.
        val list2: MutableList<String> = ArrayList()
        for (i in lists!!.indices) {
            list2.add("")
        }
        // Without a context the method returns here, before the adapter, the answer slots and the
        // score are set.
        val context = mContext ?: return
        chooseAdapter21 = MidReadChoose21Adapter(lists!!,mData1.options, list1,list2, context)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).adapter = chooseAdapter21
        chooseAdapter21!!.setOnItemClickLitener(this)
        // There is one answer slot per answer-key entry, filled by adapter position in
        // onItemClick.
        answerList = ArrayList()
        for (i in list1.indices) {
            answerList!!.add("")
        }
        // Points per correct answer split 100 evenly; for example, 4 key entries give 25.0 each.
        score = 100.0/list1.size.toDouble()


        // The image is shown only when stemsImage is neither null nor empty.
        if (mData1.stemsImage !=null&&mData1.stemsImage!=""){
            requireView().findViewById<ImageView>(R.id.mImage_read).visibility = View.VISIBLE
            Glide.with(this)
                    .load(mData1.stemsImage)
                    .centerCrop()
                    .transform(RoundedCorners(DensityUtil.dp2px(mContext!!, 7.0f)))
                    .into(requireView().findViewById<ImageView>(R.id.mImage_read))
        }else{
            requireView().findViewById<ImageView>(R.id.mImage_read).visibility = View.GONE
        }
    }

    override fun updateSubjectData() {
        // This guard skips the step text until setupViews has run.
        if (!isLoad) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_read_step_21).text = "${mCurrentIndex + 1}/${mData.size}"
    }

    override fun onItemClick(view: View?, position: Int, answerId: String) {
        // A repeated click on the same position overwrites the earlier choice.
        answerList!![position] = answerId
        //选择完成后才能点击check
        var isAllSelect = true
        for (s in answerList!!){
            if ("" == s){
               isAllSelect = false
            }
        }
        requireView().findViewById<Button>(R.id.btn_read_check_21).isEnabled = isAllSelect
    }
    //比对结果
    private fun getresult(): List<Boolean> {
        // Each key entry is compared with the choice at the same index, and every match adds score
        // to sumScore; the resulting flags drive the adapter's row colours.
        val list: MutableList<Boolean> = ArrayList()
        val arr = mData1.answer.split(",");
        for (i in arr.indices){
            if(arr[i] == answerList!![i]){
                sumScore += score
                list.add(true)
            }else{
                list.add(false)
            }
        }
            list.add(false)
        return list
    }


    override fun onClick(v: View) {
        // The button label decides the action, so checking happens once and the next press moves
        // on.
        if (v == requireView().findViewById<Button>(R.id.btn_read_check_21)) {
            //按钮显示为CHECK时显示结果，否则切换至下一题
            if ("CHECK" == requireView().findViewById<Button>(R.id.btn_read_check_21).text) {
                requireView().findViewById<Button>(R.id.btn_read_check_21).text = "NEXT"
                requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).visibility = View.VISIBLE
                chooseAdapter21!!.setItemColor(getresult())
                chooseAdapter21!!.notifyDataSetChanged()
                for (i in lists!!.indices) {
                    chooseAdapter21!!.notifyItemChanged(i)
                }
                // Removing the click listener stops the answers from changing after the check.
                chooseAdapter21!!.setOnItemClickLitener(null)
            } else {
                // Passes the accumulated sumScore, the current index and the chosen answers to the
                // callback.
                mCallBack!!.onNext(sumScore, mCurrentIndex, answerList)
            }
        } else if (v ==  requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21)) {
            // The back button reports through the same callback with a score of 0.0, an index of
            // -2 and no answers.
            mCallBack!!.onNext(0.0, -2, null)
        }
    }
}
