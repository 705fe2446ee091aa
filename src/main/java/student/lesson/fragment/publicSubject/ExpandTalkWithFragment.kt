/*
 * Shows a dialogue in a RecyclerView and lets the user record the lines that belong to a chosen
 * role. setType should run before setupViews, because initialized counts the lines of that role
 * into mNumber. Adapter callbacks lock the list while a line is being scored and unlock it
 * afterwards. When the number reported by onScoreEnd equals mNumber, the change-role and next
 * buttons are enabled. Each button reports through mCallBack with a JSON object that holds
 * practiceId.
 */
package student.lesson.fragment.publicSubject

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import lib.common.utils.VoicePlayerTool
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.ExpandTalkWithAdapter
import student.lesson.adapters.MLinearLayoutManager
import student.lesson.adapters.TopLinearSmoothScroller
import student.lesson.beans.ExpandListBean

/**
 * 拓展对话
 */
class ExpandTalkWithFragment : BasePublicFragment<ExpandListBean>(), View.OnClickListener,
    ExpandTalkWithAdapter.OnItemClickLitener {

    private lateinit var mLLayoutManager: MLinearLayoutManager
    /**
     * Count of dialogue lines whose role equals mRoleType. For example, roles A, B, A with role
     * "A" give 2.
     */
    private var mNumber = 0
    private lateinit var readAdapter: ExpandTalkWithAdapter
    /**
     * While true, initialized returns early. setupViews clears it and then calls initialized, so
     * the views exist before they are looked up.
     */
    private var mIsNoLoad = true
    /**
     * Empty means no role is chosen. In that case every line can be recorded, and onScoreEnd never
     * enables the role buttons.
     */
    private var mRoleType = ""

    override fun getLayoutID(): Int {
        return R.layout.fragment_rlv
    }

    override fun setupViews(view: View) {
        val buttonFinish = requireView().findViewById<Button>(R.id.btn_finish_dn)
        buttonFinish.setOnClickListener(this)

        val buttonChange = requireView().findViewById<Button>(R.id.btn_role_change)
        buttonChange.setOnClickListener(this)

        val buttonNext = requireView().findViewById<Button>(R.id.btn_role_next)
        buttonNext.setOnClickListener(this)

        // For moduleId 4, the single finish button is replaced by the bottom bar that holds the
        // change-role and next buttons.
        if (mData!!.moduleId == 4) {
            val btn_finish = requireView().findViewById<Button>(R.id.btn_finish_dn)
            btn_finish.visibility = View.GONE
            val ll_bottom = requireView().findViewById<LinearLayout>(R.id.ll_bottom_role)
            ll_bottom.visibility = View.VISIBLE
        }
        mIsNoLoad = false
        initialized()
    }

    override fun initialized() {
        if (mIsNoLoad) {
            return
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rlv_text_with)
        recyclerView.addItemDecoration(SpaceItemDecoration(0, 5))
        // Overrides smoothScrollToPosition so that the scroll in onItemClick runs through
        // TopLinearSmoothScroller, aimed at the requested position.
        mLLayoutManager = object : MLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun smoothScrollToPosition(view: RecyclerView, state: RecyclerView.State?, position: Int) {
                val smoothScroller = TopLinearSmoothScroller(view.context)
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            }
        }
        // Both lists get one empty string per dialogue line, so the adapter receives lists as long
        // as dialogReadingList.
        val nameList: MutableList<String> = ArrayList()
        val textList: MutableList<String> = ArrayList()
        mNumber = 0
        for (i in mData!!.subjectInfo.dialogReadingList.indices) {
            if (mData!!.subjectInfo.dialogReadingList[i].role == mRoleType) {
                mNumber++
            }
            nameList.add("")
            textList.add("")
        }

        //设置类型adapter
        requireView().findViewById<RecyclerView>(R.id.rlv_text_with).layoutManager = mLLayoutManager
        readAdapter = ExpandTalkWithAdapter(mData!!.subjectInfo.dialogReadingList, activity, nameList, textList)
        requireView().findViewById<RecyclerView>(R.id.rlv_text_with).adapter = readAdapter
        readAdapter.setOnItemClickLitener(this)
    }

    /**
     * Maps -1, -2 and -3 to roles "A", "B" and "C". Any other value leaves mRoleType unchanged.
     */
    fun setType(roleType: Int) {
        when (roleType) {
            -1 -> mRoleType = "A"
            -2 -> mRoleType = "B"
            -3 -> mRoleType = "C"
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // Scrolls to the item just above the clicked one. A click on position 0 does not scroll.
        if (position > 0) {
            requireView().findViewById<RecyclerView>(R.id.rlv_text_with)
                .smoothScrollToPosition(position - 1)
        }
        // When a role is set and the line belongs to another role, the record and listen panels
        // are both hidden. Otherwise only the record panel is shown, and the listen panel keeps
        // its current visibility.
        if (mData!!.subjectInfo.dialogReadingList[position].role != mRoleType && mRoleType != "") {
            //不能录音，播放
            view!!.findViewById<RelativeLayout>(R.id.rl_voiceRecord_expand).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.rl_voiceListen_expand).visibility = View.GONE
        } else {
            //可以录音
            view!!.findViewById<RelativeLayout>(R.id.rl_voiceRecord_expand).visibility = View.VISIBLE
        }
    }

    override fun onScoreStart(position: Int) {
        // Blocks scrolling and clicks on the list while scoring runs. onScoreEnd restores both.
        mLLayoutManager.setScrollEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.rlv_text_with).isEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rlv_text_with).isClickable = false
    }

    override fun onScoreEnd(number: Int) {
        // A number of -1 is logged as a failed score, but the list is still unlocked.
        if (number == -1) {
            Log.e("tag", "打分失败")
        }
        mLLayoutManager.setScrollEnabled(true)
        requireView().findViewById<RecyclerView>(R.id.rlv_text_with).isEnabled = true
        requireView().findViewById<RecyclerView>(R.id.rlv_text_with).isClickable = true
        if ("" != mRoleType && mNumber == number) {
            requireView().findViewById<Button>(R.id.btn_role_change).isEnabled = true
            requireView().findViewById<Button>(R.id.btn_role_next).isEnabled = true
        }
    }

    /**
     * Enables the finish button once the adapter reports that reading is over.
     */
    override fun onReadOver() {
        requireView().findViewById<Button>(R.id.btn_finish_dn).isEnabled = true
    }

    override fun onClick(v: View?) {
        if (v!! == requireView().findViewById<View>(R.id.btn_finish_dn) as Button) {
            // The clicked view is matched against each button looked up by id. Change-role sends 0
            // as the id, while finish and next send practiceId.
            mCallBack!!.onOptionNext(mData!!.practiceId, makeJson())
        } else if (v == requireView().findViewById<View>(R.id.btn_role_change) as Button) {
            //换角色
            mCallBack!!.onOptionNext(0, makeJson())
        } else if (v == requireView().findViewById<View>(R.id.btn_role_next) as Button) {
            //进行下一题
            mCallBack!!.onOptionNext(mData!!.practiceId, makeJson())
        }
    }

    private fun makeJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("practiceId", mData!!.practiceId)
        return jsonObject
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player and scorer instances when this view is destroyed.
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
    }
}
