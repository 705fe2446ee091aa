/*
 * Loads the current user's messages, flattens the grouped response into one list and gives each
 * message a display date cut from its time.
 */
package student.user.presenters

import android.text.TextUtils

import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.user.bean.MessageBean
import student.user.bean.UserMessageListBean
import student.user.ententes.UserMessageEntentes
import student.user.net.ApiManage
import student.user.net.UserApi

class UserMessagePresenter(ui: UserMessageEntentes.IView) : BaseStudentPresenter<UserMessageEntentes.IView>(ui),UserMessageEntentes.IModel {
    private lateinit var mUser: UserApi
    override fun initialized() {
        mUser = ApiManage.getInstance().userApi()!!
    }

    override fun getMessageData() {
        val mSid = BaseStudentApplication.appContext.user.userId
        // Without a userId nothing is requested and no progress is shown.
        if(TextUtils.isEmpty(mSid))return
        MUI.showProgress("数据加载中...")
        LL.d("sid $mSid")
        addSubscribe(mUser.getMessageList("1001",mSid),object : ServiceObserver<UserMessageListBean>(MUI){
            override fun onComplete(data: UserMessageListBean) {
                MUI.hideProgress()
                val newList = ArrayList<MessageBean>()
                //处理数据
                data.messageDate.forEach {
                    it.messageList.forEach {
                        val index = it.time
                        //去掉时间末尾的5个字符
                        val mTimeStr = index.substring(0, index.length - 5)
                        // The message object itself is changed and reused, not copied.
                        it.date = mTimeStr
                        newList.add(it)
                    }
                }
                MUI.updateMessageData(newList)
            }
        })
    }

    override fun getMoreMessageData() {
    }

}
