/*
 * Contract between UserMyDubPresenter and the my-dub screen. IModel calls start the list, detail
 * and delete requests, and IView methods receive their results or a failure message.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import student.user.bean.DeleteBubBean
import student.user.bean.DubMyBean
import student.user.bean.MyDubInfoBean

/**
 * 我的配音作品：列表、详情、删除
 */
interface myDubEntente {

    interface IModel {
        fun updataMyDub()
        fun updataMyDubInfo(userDubId: Int, videoImg: String)
        fun deleteMyDub(userDubIds: String)
    }

    interface IView : BaseStudentView {
        fun updatamyDubType(data: DubMyBean)
        fun updatamyDubInfoType(data: MyDubInfoBean, videoImsg: String)
        fun deleteData(bean: DeleteBubBean)
        fun updataFailed(msg: String)
    }
}
