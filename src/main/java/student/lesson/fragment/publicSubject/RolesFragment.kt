/*
 * Lets the student pick one of two or three roles from the subject's role list and starts the role
 * play with that choice. setupViews wires the radio group and start button and then calls
 * initialized. The mIsNoLoad flag makes any earlier initialized call do nothing, so role labels
 * are only set once the view exists. Picking a role records a negative code and highlights the
 * chosen label. Start passes that code and the practice id to mCallBack. Leaving the view releases
 * both shared voice tools.
 */
package student.lesson.fragment.publicSubject

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import lib.common.utils.VoicePlayerTool
import lib.voice.VoiceScoreTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.beans.ExpandListBean

class RolesFragment : BasePublicFragment<ExpandListBean>(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Stays true until setupViews runs; initialized returns at once while it is true.
     */
    private var mIsNoLoad = true
    /**
     * Role code sent on start: -1, -2 or -3 for the first, second or third radio button.
     */
    private var roleType = -1

    override fun getLayoutID(): Int {
        return R.layout.fragment_roles
    }

    override fun setupViews(view: View?) {
        requireView().findViewById<TextView>(R.id.tv_role_title).text = "话题：${mData!!.subjectInfo.title}"
        requireView().findViewById<TextView>(R.id.tv_role_step).text = "$mPage/$mSumPage"
        requireView().findViewById<RadioGroup>(R.id.rg_choose_role).setOnCheckedChangeListener(this)
        requireView().findViewById<Button>(R.id.btn_role_start).setOnClickListener(this)

        mIsNoLoad = false
        initialized()
    }

    override fun initialized() {
        if (mIsNoLoad)
            return

        // roleList needs at least two entries, or indexing fails here.
        requireView().findViewById<RadioButton>(R.id.rb_choose_role_1).text = mData!!.subjectInfo.roleList[0]
        requireView().findViewById<RadioButton>(R.id.rb_choose_role_2).text = mData!!.subjectInfo.roleList[1]

        // The third radio button gets a label and is shown only when there is a third role.
        if (mData!!.subjectInfo.roleList.size > 2) {
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_3).visibility = View.VISIBLE
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_3).text = mData!!.subjectInfo.roleList[2]
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The colour lookups below need the activity as context, so the handler does nothing once
        // the fragment is detached.
        if (activity == null)
            return

        // Each branch stores the role code, gives the chosen button the SLText01 colour and gives
        // the other two SLText09.
        if (checkedId == R.id.rb_choose_role_1) {
            roleType = -1
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_1).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText01))
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_2).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText09))
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_3).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText09))
        } else if (checkedId == R.id.rb_choose_role_2) {
            roleType = -2
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_1).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText09))
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_2).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText01))
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_3).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText09))
        } else if (checkedId == R.id.rb_choose_role_3) {
            roleType = -3
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_1).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText09))
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_2).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText09))
            requireView().findViewById<RadioButton>(R.id.rb_choose_role_3).setTextColor(ContextCompat.getColor(activity!!, R.color.SLText01))
        }
        // Start becomes usable once any role is checked.
        requireView().findViewById<Button>(R.id.btn_role_start).isEnabled = true
    }

    override fun onClick(v: View?) {
        if (v!! == requireView().findViewById<Button>(R.id.btn_role_start)) {
            // The role code is passed in the place where ReadExpandFrag5 passes its practice id or
            // -21.
            mCallBack!!.onOptionNext(roleType, makeJson())
        }
    }

    private fun makeJson(): JSONObject {
        val json = JSONObject()
        json.put("practiceId", mData!!.practiceId)
        return json
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases both voice singletons whenever this fragment's view is destroyed.
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
    }
}
