/*
 * Defines the callbacks TabIndexPresenter calls on the home tab screen. Class info, unlocking,
 * home page info and the unlocked class list each have a success method and a matching failure
 * method that takes the ApiException. The other requests report failures through showMessage or
 * not at all.
 */
package student.grade.tab.index

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.DialogContent
import lib.student.beans.PublicResourceResponse
import lib.student.beans.upgrade.VersionBean
import lib.student.beans.user.UserInfoBean

import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.lesson.beans.ClassDetail

interface TabIndexView : BaseView {

    /**
     * 展示班级信息
     */
    fun showUserClassInfo(classInfo: GradeBean)

    /**
     * 缓存当前classInfo
     */
    fun cacheClassChannelInfo(result: GradeBean)

    /**
     * 加载班级信息失败
     */
    fun loadUserClassFailed(ex: ApiException)

    /**
     * 解锁成功
     */
    fun unlockSuccess()

    /**
     * 解锁失败
     */
    fun unlockFailed(ex: ApiException)

    /**
     * 展示首页数据
     */
    fun showHomePageInfo(response: HomePageInfoResponse)

    /**
     * 首页数据加载失败
     */
    fun loadHomePageInfoFailed(ex: ApiException)

    /**
     * 显示学生信息
     */
    fun showStudentInfo(info: UserInfoBean)

    /**
     * 获取已解锁班级信息
     */
    fun showUserAllClass(classList: List<ClassDetail>)

    /**
     * 加载已解锁班级列表失败
     */
    fun loadUserAllClassFailed(ex: ApiException)

    /**
     * 加载公共资源成功
     */
    fun loadPublicResourceSuccess(result: PublicResourceResponse)

    /**
     * classId and ran come back unchanged from getAddClassInfo.
     */
    fun showConfirmClassInfoDialog(classInfo: AddClassResponse, classId: String, ran: String?)

    /**
     * classId may be null, because it is the value passed to scanQRAddClass.
     */
    fun addClassSuccess(classId: String?)

    /**
     * Receives failure text from getAddClassInfo and scanQRAddClass.
     */
    fun showMessage(message: String)


    /**
     * 展示升级弹窗
     */
    fun showUpgradeDialog(bean: VersionBean)


    /**
     * Called only when the pop response has a non-null dialog.
     */
    fun showAppNoticeDialog(dialogContent: DialogContent)

    /**
     * Called only with a non-empty list.
     */
    fun showExpireBookDialog(list: List<ExpireBook>)

    /**
     * Called when no pop is returned and no password has been set.
     */
    fun goToAddPassword()

}
