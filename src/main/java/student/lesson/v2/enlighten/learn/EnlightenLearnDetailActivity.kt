/*
 * Runs one lesson's learning modules in order, one fragment at a time. initData reads the lesson
 * arguments, game list, title and video URLs from the intent. initView asks for audio and storage
 * permissions, and loadModule shows a video or game fragment for the module at moduleProgress once
 * they are granted. When that fragment reports completion, onComplete either submits the result
 * through the presenter or goes straight to the end dialog. The dialog's choices then advance,
 * repeat or share. moduleProgress is the shared index into moduleIdList, moduleNameList,
 * videoUrlList and gameList, so these lists are read in parallel.
 */
package student.lesson.v2.enlighten.learn

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle

import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.beans.OSSBean
import lib.student.beans.learn.LearnDetailArguments
import lib.student.dialog.ShareDialog
import lib.student.utils.LearnTaskUtil
import lib.student.utils.SPUtils

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import student.lesson.R
import student.lesson.v2.enlighten.AbstractEnlightenActivity
import student.lesson.v2.enlighten.EnlightenConstant
import student.lesson.v2.enlighten.learn.detail.EnlightenLearnDetailPresenter
import student.lesson.v2.enlighten.learn.detail.EnlightenLearnDetailView
import student.lesson.v2.enlighten.learn.fragment.EnlightenGameFragment
import student.lesson.v2.enlighten.learn.fragment.EnlightenVideoPlayFragment
import student.lesson.v2.enlighten.lesson.dialog.EnlightenLearnEndDialog
import student.lesson.v2.learn.OnCompleteListener
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.listener.OnEndChoiceListener

import util.UrlManage

class EnlightenLearnDetailActivity : AbstractEnlightenActivity(), OnCompleteListener, EnlightenLearnDetailView, OnEndChoiceListener, EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * Request code passed to EasyPermissions for the combined audio and storage request.
         */
        const val RC_PERM_WRITE = 0x0101
        /**
         * Writes the extras that initData reads back. When videoUrlList is null it is left out,
         * and initData then treats it as empty.
         */
        fun createIntent(context: Context, arguments: LearnDetailArguments, gameList: ArrayList<GameDetail>, videoUrlList: ArrayList<String>?, lessonTitle: String?): Intent {
            val intent = Intent(context, EnlightenLearnDetailActivity::class.java)
            intent.putExtra("arguments", arguments)
            intent.putParcelableArrayListExtra("gameList", gameList)
            intent.putExtra("lessonTitle", lessonTitle)
            if (videoUrlList != null) {
                intent.putStringArrayListExtra("videoUrlList", videoUrlList)
            }
            return intent
        }
    }

    private var arguments: LearnDetailArguments? = null
    private var currModuleId = 0
    private var currModuleName: String? = null
    private var lessonTitle: String? = null
    /**
     * Indexed by moduleProgress, not by a count of video modules, so entry i must belong to module
     * i.
     */
    private val videoUrlList: MutableList<String> = mutableListOf()
    /**
     * Also indexed by moduleProgress. If the list is too short for a game module, no fragment is
     * shown and the no-data state appears.
     */
    private var gameList: ArrayList<GameDetail> = arrayListOf()

    private var sid: String? = null

    private var bookId = 0
    private var levelId = 0
    private var lessonId = 0
    private var sectionId = 0
    private var isHomework = false
    private var homeworkId: String? = null

    /**
     * Index of the current module. It starts at 0 and only onNext increases it.
     */
    private var moduleProgress = 0

    private var presenter: EnlightenLearnDetailPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_enlighten_learn_detail
    }

    override fun initData() {
        sid = BaseStudentApplication.appContext.user.userId
        presenter = EnlightenLearnDetailPresenter(this)
        arguments = intent.getParcelableExtra("arguments")
        gameList = intent.getParcelableArrayListExtra("gameList") ?: arrayListOf()
        lessonTitle = intent.getStringExtra("lessonTitle")
        val list = intent.getStringArrayListExtra("videoUrlList") ?: arrayListOf()
        videoUrlList.addAll(list)
        bookId = arguments?.bookId?.toInt() ?: 0
        levelId = arguments?.levelId?.toInt() ?: 0
        lessonId = arguments?.lessonId?.toInt() ?: 0
        sectionId = arguments?.sectionId ?: 0
        isHomework = arguments?.isHomework ?: false
        homeworkId = arguments?.homeworkId

        if (isHomework) {
            //上传作业的时候需要获取oss的objectKey，如果是预习，不需要提交作业，所以不需要获取。
            presenter?.getOssButterData(sid!!)
        }
    }

    override fun initView() {
        // No module loads until both permissions are held.
        checkPerm()
    }

    private fun loadModule() {
        val moduleIdList = arguments?.moduleIdList ?: arrayListOf()
        val moduleNameList = arguments?.moduleNameList ?: arrayListOf()
        val size = moduleIdList.size
        // This guard stops indexing past the end. For example, with 3 module ids a moduleProgress
        // of 3 shows the no-data state, and an empty id list (size-1 = -1) shows it at once.
        if (moduleProgress > size - 1) {
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
            return
        }
        currModuleId = moduleIdList[moduleProgress].toInt()
        // moduleNameList must have an entry at the same index as moduleIdList.
        currModuleName = moduleNameList[moduleProgress]
        var fragment: AbstractEnlightenLearnFragment? = null

        // Any module id not listed below leaves fragment null, which also leads to the no-data
        // state.
        when (currModuleId) {
            // video modules
            EnlightenConstant.MODULE_ID_SONG,
            EnlightenConstant.MODULE_ID_STORY -> {
                // For example, a story module at index 2 plays videoUrlList[2].
                val s = videoUrlList[moduleProgress]
                fragment = EnlightenVideoPlayFragment.newInstance(s)
            }
            // game modules
            EnlightenConstant.MODULE_ID_WORD,
            EnlightenConstant.MODULE_ID_SENTENCE -> {
                var detail: GameDetail? = null
                if (gameList.size > moduleProgress) {
                    detail = gameList[moduleProgress]
                }
                if (detail != null) {
                    fragment = EnlightenGameFragment.newInstance(detail)
                }
            }
        }

        // Completion from the fragment comes back to onComplete.
        fragment?.setOnCompleteListener(this)

        // These keys match the ones AbstractEnlightenLearnFragment.initData reads.
        val arguments = fragment?.arguments ?: Bundle()
        arguments.putParcelable("learn_arguments", this.arguments)
        arguments.putInt("moduleId", currModuleId)
        if (fragment != null) {
            // replace removes the previous module's fragment, so onAgain restarts the same module
            // with a new instance.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
        } else {
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
        }
    }

    override fun onComplete(result: PracticeResult?, score: Int) {
        // Word and sentence modules skip the server and pass their score straight to
        // submitResultSuccess as the coin count. Other modules submit through the presenter, and
        // the loading view stays up until submitResultSuccess or submitResultFailed dismisses it.
        if(currModuleId != EnlightenConstant.MODULE_ID_WORD
                && currModuleId != EnlightenConstant.MODULE_ID_SENTENCE){
            showLoading()
            presenter?.submitResult(sid ?: "", bookId, levelId, lessonId, currModuleId, currModuleId, homeworkId, sectionId.toString(), result)
        } else {
            submitResultSuccess(score)
        }
    }

    override fun submitResultSuccess(coinNum: Int) {
        dismissLoading()
        // Last valid index, for example 3 when there are 4 modules. It is null when the arguments
        // or the list are missing, and then no module counts as the last one.
        val integer = arguments?.moduleIdList?.size?.minus(1)
        if (integer != null && moduleProgress == integer) {
            // This runs only after the final module, before the dialog is shown.
            LearnTaskUtil.uploadFlowCardNode()
        }

        // Passes whether this is the last module, and this activity as the listener for onNext,
        // onAgain and onShare.
        EnlightenLearnEndDialog.show(supportFragmentManager,
                currModuleName,
                coinNum,
                integer != null && moduleProgress == integer,
                this)
    }

    /**
     * moduleProgress is left as it was, so nothing advances after a failed submit.
     */
    override fun submitResultFailed(ex: ApiException) {
        dismissLoading()
        showToast(ex.message ?: "提交失败")
    }

    /**
     * Stores the bucket and object key under the given type for a later homework upload.
     */
    override fun loadOssSuccess(ossData: OSSBean, type: Int) {
        SPUtils.getInstance().setOssBucket(ossData.bucket, type)
        SPUtils.getInstance().setOssObjectKey(ossData.objectKey, type)
    }

    override fun onNext() {
        // After the last module this index passes the end, and loadModule shows the no-data state.
        moduleProgress++
        loadModule()
    }

    override fun onAgain() {
        // Reloads the module at the same index.
        loadModule()
    }

    override fun onShare() {
        val user = BaseStudentApplication.appContext.user
        val uid = user.uid
        val classId = user.classId
        // The lesson ids are passed to the share URL builder as strings.
        val url = UrlManage.homeworkShareUrl(uid, classId, lessonId.toString(), sectionId.toString(), levelId.toString(), bookId.toString(), homeworkId)
        val title = "${user.user_name}分享"
        val picUrl = user.jiGouLogo
        val text = "我分享了在" + BaseStudentApplication.appContext.user.schoolName + "的学习成果，快来看看吧"
        ShareDialog.show(supportFragmentManager, url, title, picUrl, text, true)
    }

    private fun checkPerm() {
        val permList = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *permList)) {
            loadModule()
        } else {
            val rationale = getString(R.string.sl_perm_record_audio_tips)
            EasyPermissions.requestPermissions(this, rationale, RC_PERM_WRITE, *permList)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // If a permission is permanently denied, a settings dialog is shown and its result comes
        // back through onActivityResult. Otherwise the page closes.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setRationale(R.string.sl_perm_record_audio_tips)
                    .build()
                    .show()
        } else {
            finish()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Loads the module at the current index once the request is granted.
        loadModule()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the settings screen checks the permissions again and loads the module
        // if they are now granted. Otherwise the page closes.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                loadModule()
            } else {
                finish()
            }
        }
    }

}
