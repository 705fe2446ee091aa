/*
 * Lists the user's messages in a list fragment, with data supplied by a presenter through the
 * IView callback. The activity creates the presenter and requests data. It hosts the fragment and
 * toggles an empty-state view on each update.
 */
package student.user.activities

import android.app.Activity
import android.view.View
import android.widget.TextView

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.su_activity_usermessage.*

import lib.student.base.mvp.BaseStudentActivity

import student.user.R
import student.user.bean.MessageBean
import student.user.ententes.UserMessageEntentes
import student.user.fragments.UserMessageListFragment
import student.user.presenters.UserMessagePresenter

class UserMessageActivity : BaseStudentActivity<UserMessageEntentes.IView, UserMessagePresenter>(),UserMessageEntentes.IView {

    private lateinit var mFragment: UserMessageListFragment;

    override fun getLayoutID(): Int {
        return R.layout.su_activity_usermessage
    }

    override fun initialized() {
        // The presenter has to be assigned before getMessageData is called on it.
        mPresenter = UserMessagePresenter(this)
        mPresenter.getMessageData()
        // RESULT_OK is set up front, so the caller receives OK whenever this screen closes,
        // including through the back button.
        setResult(Activity.RESULT_OK)
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "消息"
        mFragment = UserMessageListFragment()
        mFragment.setOnActionListener(object: UserMessageListFragment.ListOnActionListener {
            override fun onItemClick(data: MessageBean) {
            }
        });
        supportFragmentManager.beginTransaction().apply {
            add(R.id.flMessage, mFragment)
        }.commitAllowingStateLoss()
        ivTopBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish();
            }
        });
    }

    /**
     * This relies on setupViews having already assigned mFragment, since it is lateinit. For an
     * empty list, the fragment gets no rows and llNoData becomes visible.
     */
    override fun updateMessageData(data: ArrayList<MessageBean>) {
        mFragment.updateListData(data)
        if(data.size>0){
            llNoData.visibility = View.GONE
        }else{
            llNoData.visibility = View.VISIBLE
        }
    }
}
