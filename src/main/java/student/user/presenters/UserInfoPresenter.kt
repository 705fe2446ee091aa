/*
 * Edits an existing user's profile: validated name, sex and grade updates, avatar upload and
 * avatar change, plus loading upload config. Each success handler ends by calling its own
 * onError4CodeWin override, which runs the inherited handling and then tells the view updateWin,
 * so success and that error path finish the same way.
 */
package student.user.presenters

import android.text.TextUtils

import lib.common.net.ServiceObserver
import lib.common.utils.PictureUtil
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.utils.OssConstant

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import student.user.bean.LoginBean
import student.user.bean.OssPathBean
import student.user.bean.UserPerfectBean
import student.user.ententes.UserInfoEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class UserInfoPresenter(ui: UserInfoEntente.IView) : BaseStudentPresenter<UserInfoEntente.IView>(ui),UserInfoEntente.IModel {
    private lateinit var mUser: UserApi
    private lateinit var userId:String
    override fun initialized() {
        mUser = ApiManage.getInstance().userApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun submitUpdate(data: UserPerfectBean) {
        if(!verifyData(data))return
        MUI.showProgress("数据校验中")
        // Uses the userId cached in initialized; the third argument is always null.
        addSubscribe(mUser.updateUser(userId,data.name,null,data.sex,data.grade),object :ServiceObserver<LoginBean>(MUI){
            override fun onComplete(data: LoginBean) {
                MUI.hideProgress()
                onError4CodeWin()

            }
            override fun onError4CodeWin() {
                super.onError4CodeWin()
                MUI.updateWin()
            }
        })
    }
    /**
     * 修改头像
     */
    override fun submitIcon(icon: String) {
        MUI.showProgress("数据校验中",1)
        // Reads userId fresh instead of using the cached field, so it follows the current global
        // user.
        val sid = BaseStudentApplication.appContext.user.userId
        addSubscribe(mUser.updateUserhendImg("1001",sid,icon),object :ServiceObserver<String>(MUI){
            override fun onComplete(data: String) {
                MUI.hideProgress()
                onError4CodeWin()
            }
            override fun onError4CodeWin() {
                super.onError4CodeWin()
                // Hiding progress here as well means the success path hides it twice, once before
                // and once inside this call.
                MUI.hideProgress()
                MUI.updateWin()
            }
        })
    }

    /**
     * 上传头像
     */
    override fun submitUpdateicon(file: String) {

        MUI.showProgress("数据校验中",1)

        // The image at the given path is zoomed and then compressed on the calling thread before
        // the request is built.
        val imageFile = PictureUtil.compressImage(PictureUtil.zoomImage(file))
        // A single multipart form part named file carries the compressed image as raw bytes under
        // its own file name.
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file",imageFile.name,
                        RequestBody.create("application/octet-stream".toMediaTypeOrNull(), imageFile))
                .build()

        addSubscribe(mUser.updateUsericon("1001",userId,requestBody),object :ServiceObserver<String>(MUI){
            override fun onComplete(data: String) {
                MUI.hideProgress()
                // Success reports updateSucces and then, through onError4CodeWin, updateWin as
                // well.
                MUI.updateSucces()
                onError4CodeWin()
            }
            override fun onError4CodeWin() {
                super.onError4CodeWin()
                MUI.updateWin()
            }
        })
    }




    /**
     * Same rules as the detail form minus the phone check; -1 passes for sex and grade.
     */
    private fun verifyData(data: UserPerfectBean):Boolean{
        if (TextUtils.isEmpty(data.name)) {
            MUI.showHintText("用户名不能为空")
            return false
        }
        if(data.sex < -1){
            MUI.showHintText("性别不能为空")
            return false
        }
        if(data.grade < -1){
            MUI.showHintText("年级不能为空")
            return false
        }
        return true
    }

    override fun loadOssData(sid: String?){
        // A null sid is sent as an empty string; only success is handled here.
        addSubscribe(mUser.getOssData("1001",sid?:"",1,1, OssConstant.IS_FORMAL_SERVER,version),object : ServiceObserver<OssPathBean>(MUI){

            override fun onComplete(data: OssPathBean) {
                MUI.loadOssSuccess(data)
            }

        } )

    }
}
