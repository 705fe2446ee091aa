/*
 * Steps through the content entries of mData[0], showing one entry's text and its examples at a
 * time. updateSubjectData rewinds to the first entry and renders it through resetView. Each tap on
 * ivNext posts MSG_NEXT to mHandler, whose callback advances currentIndex and then either renders
 * the next entry or calls learnEnd after the last one. resetView relies on the adapter that
 * setupViews creates.
 */
package student.lesson.fragment.learn

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import student.lesson.R
import student.lesson.adapters.Part8ListAdaptrer
import student.lesson.beans.Part8Bean
import student.lesson.beans.Part8Data
import student.lesson.view.ListViewForScrollView

/**
 *@类的用途:例句
 */
class Part8Fragment :BaseLearnFragment<Part8Bean>(),View.OnClickListener{
    private val MSG_NEXT = 9
    private lateinit var data: Part8Bean
    private var currentIndex = 0
    private lateinit var currentData: Part8Data
    private lateinit var mAdapter: Part8ListAdaptrer
    private val mHandler = Handler(Handler.Callback {
        if (it.what == MSG_NEXT) {
           currentIndex++
            if (currentIndex>=data.contentArr.size){
                learnEnd()
            }else{
                resetView()
            }
        }

        // Returning false lets the Handler's own handleMessage also receive the message.
        return@Callback false
    })
    override fun getLayoutID(): Int = R.layout.sl_fragment_part_8
    override fun setupViews(view: View) {
        this.view!!.findViewById<ImageView>(R.id.ivNext).setOnClickListener(this)
        mContext?.let {
            mAdapter = Part8ListAdaptrer(it)
            this.view!!.findViewById<ListViewForScrollView>(R.id.lvContent).adapter = mAdapter
        }
    }
    override fun updateSubjectData() {
        currentIndex = 0
        resetView()
    }

    private fun resetView() {
        data = mData[0]
        if (data.contentArr.size==0){
            return
        }
        view!!.findViewById<ImageView>(R.id.ivNext).visibility=View.VISIBLE
        view!!.findViewById<ImageView>(R.id.ivNext).setOnClickListener(this)
        currentData = data.contentArr[currentIndex]
        view!!.findViewById<TextView>(R.id.tvPartTitle).text = data.title
        val content :String
        val list=ArrayList<String>()
        if (!TextUtils.isEmpty(currentData.content)){
            content = currentData.content
            // Each example becomes one row: its title with "@" turned into line breaks, then each
            // item on a new line, so title "T@U" with items "x","y" gives "T\nU\nx\ny".
            for (j in currentData.example){
                val buffer= StringBuffer()
                buffer.append(j.exampleTitle.replace("@","\n"))
                for (exampleArr in j.exampleArr){
                    buffer.append("\n${exampleArr.exampleContent}")
                }
                list.add(buffer.toString())
            }
        }else{
            // With no content and no examples the method returns here, and the previous entry's
            // text stays on screen.
            if (currentData.example.size==0){
                return
            }
            // Without content, the first example's title becomes the heading and each of its items
            // becomes its own row.
            content = (currentData.example[0]).exampleTitle
            for(i in 0 until (currentData.example[0]).exampleArr.size){
                list.add(((currentData.example[0]).exampleArr[i]).exampleContent.replace("@","\n"))
            }
        }
        view!!.findViewById<TextView>(R.id.tvPartContent).text = content
        mAdapter.setData(list)
        if (mAdapter.count!=0){
            view!!.findViewById<ListViewForScrollView>(R.id.lvContent).visibility=View.VISIBLE
        }else{
            view!!.findViewById<ListViewForScrollView>(R.id.lvContent).visibility=View.GONE
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivNext ->{
                val msg = Message()
                msg.what = MSG_NEXT
                mHandler.sendMessage(msg)
            }
        }
    }
}
