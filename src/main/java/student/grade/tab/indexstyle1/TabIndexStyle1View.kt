/*
 * Declares the callbacks through which a presenter pushes the style-1 home tab's results back to
 * its screen, built on BaseView. Most calls come in success and failure pairs, with the failure
 * side taking an ApiException or plain text. The class calls cover the bound class, the list of
 * all classes, adding or confirming a class and entry by password. The rest show home content,
 * unlock results and prompts for expired textbooks, notices and upgrades.
 */
package student.grade.tab.indexstyle1

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.DialogContent
import lib.student.beans.IndexStyle1LearnTaskList
import lib.student.beans.PublicResourceResponse
import lib.student.beans.upgrade.VersionBean
import lib.student.beans.user.UserInfoBean

import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.tab.index.ExpireBook
import student.lesson.beans.BannerListBean
import student.lesson.beans.IndexStyle1QuickEntryList

interface TabIndexStyle1View : BaseView {
    /**
     * 没有绑定任何班级
     * */
    fun loadDataFailed(ex: ApiException)

    /**
     * Overload for failures that carry only text rather than an ApiException.
     */
    fun loadDataFailed(message: String)

    /**
     * 显示学生信息状态
     * */
    fun showStudentInfo(info: UserInfoBean)

    /**
     * 缓存班级信息
     * */
    fun cacheClassChannelInfo(result: GradeBean)

    /**
     * 显示用户日期，时间，年级，班级这些信息
     * */
    fun showUserClassInfo(classInfo: GradeBean)

    /**
     * 显示所有用户下的班级信息，用于更换班级展示
     * */
    fun showUserAllClass(classList: List<ClassList>, isSelectDialog: Boolean)

    /**
     * 没有绑定任何班级错误
     * */
    fun loadUserClassFailed(ex: ApiException)

    /**
     * 带有口令的返回情况
     * */
    fun goToAddPassword()

    /**
     * 改去新的年级之后 添加班级成功
     * */
    fun addClassSuccess(classId: String)

    /**
     * 二次确认到班级弹框
     * */
    fun showConfirmClassInfoDialog(classInfo: AddClassResponse, classId: String, ran: String)

    /**
     * 顶部快捷入口数据下发成功
     * */
    fun loadQuickEntrySuccess(result: IndexStyle1QuickEntryList)

    /**
     * banner下发成功
     * */
    fun updateBanner(result: BannerListBean)

    /**
     * 学习卡片下发错误
     * */
    fun loadIndexStyle1LearnCardFailed(ex: ApiException)

    /**
     * 学习卡片下发成功
     * */
    fun loadIndexStyle1LearnCard(result: IndexStyle1LearnTaskList)

    /**
     * 解锁成功
     * */
    fun unlockSuccess(isQuickly: Boolean)

    /**
     * 解锁失败
     * */
    fun unlockFailed(ex: ApiException)

    /**
     * 拉取过期教材重新下载
     * */
    fun showExpireBookDialog(list: List<ExpireBook>)


    /**
     * Success callback for public resources, with no failure counterpart declared here.
     */
    fun loadPublicResourceSuccess(result: PublicResourceResponse)

    /**
     * The message is nullable, so implementations must cope with null.
     */
    fun showMessage(message: String?)

    /**
     * Asks the screen to show an app notice built from the given dialog content.
     */
    fun showAppNoticeDialog(dialogContent: DialogContent)

    /**
     * Asks the screen to offer an upgrade described by the given version bean.
     */
    fun showUpgradeDialog(bean: VersionBean)
}
