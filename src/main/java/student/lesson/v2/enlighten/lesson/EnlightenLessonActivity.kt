/*
 * Shows one lesson's four learning modules (song, story, word, sentence) and lets the learner open
 * them in order. initData reads the lesson ids from the intent and asks EnlightenLessonPresenter
 * for the module list. The presenter answers through showModuleList, empty or loadModuleFailed,
 * and showModuleList copies the modules into moduleList. onClick reads moduleList to decide
 * whether a module is unlocked, whether the report may open, and which modules to pass to
 * EnlightenLearnDetailActivity. Returning from that activity reloads the list so the status icons
 * are redrawn.
 */
package student.lesson.v2.enlighten.lesson

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import kotlinx.android.synthetic.main.sl_activity_enlighten_lesson.*

import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.base.dialog.BaseDialogFragment
import lib.student.beans.learn.LearnDetailArguments

import student.lesson.R
import student.lesson.beans.LearnModuleBean
import student.lesson.beans.LearnModuleListData
import student.lesson.v2.enlighten.AbstractEnlightenActivity
import student.lesson.v2.enlighten.learn.EnlightenLearnDetailActivity
import student.lesson.v2.enlighten.learn.GameDetail
import student.lesson.v2.enlighten.lesson.dialog.EnlightenLearnReportDialog
import student.lesson.v2.enlighten.lesson.dialog.EnlightenLessonIntentDialog

/**
 * 启蒙课程的学习课程页面
 */
class EnlightenLessonActivity: AbstractEnlightenActivity(), View.OnClickListener, EnlightenLessonView {

    /**
     * Current user's id from the application context; it may be null, and the presenter then sends
     * an empty string.
     */
    private var sid: String? = null
    /**
     * The four ids come from the intent extras written by createIntent and fall back to 0 when an
     * extra is missing.
     */
    private var bookId: Int = 0
    private var sectionId: Int = 0
    private var themeId: Int = 0
    private var levelId: Int = 0
    /**
     * Read in initView; passed unchanged to both dialogs and to the detail activity.
     */
    private var lessonTitle: String? = null

    /**
     * 控制器
     */
    private var presenter: EnlightenLessonPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_enlighten_lesson
    }

    /**
     * Runs the first load. The loading state is set before the request, so the spinner shows until
     * one of the three view callbacks replaces it.
     */
    override fun initData() {
        sid = BaseStudentApplication.appContext.user.userId

        intent.apply {
            bookId = getIntExtra("bookId", 0)
            levelId = getIntExtra("levelId", 0)
            themeId = getIntExtra("themeId", 0)
            sectionId = getIntExtra("sectionId", 0)
        }

        presenter = EnlightenLessonPresenter(this)

        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)

        presenter?.getModuleList(sid, bookId, levelId, themeId, sectionId)
    }

    /**
     * Title comes straight from the "lessonTitle" extra; a missing extra leaves the title text
     * null.
     */
    override fun initView() {
        lessonTitle = intent.getStringExtra("lessonTitle")

        txt_title.text = lessonTitle
    }

    override fun initListener() {
        super.initListener()

        img_btn_back.setOnClickListener(this)
        img_btn_lesson_intent.setOnClickListener(this)
        img_btn_learn_report.setOnClickListener(this)
        img_btn_song.setOnClickListener(this)
        img_btn_story.setOnClickListener(this)
        img_btn_word.setOnClickListener(this)
        img_btn_sentence.setOnClickListener(this)

        // Tapping the loading view (e.g. after a failure or an empty result) repeats the same
        // request through the loading_view branch of onClick.
        loading_view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.img_btn_back -> {
                //返回
                finish()
            }
            R.id.img_btn_lesson_intent -> {
                //课程介绍
                EnlightenLessonIntentDialog.show(supportFragmentManager, object : BaseDialogFragment.OnDialogDismissListener{
                    override fun onDismiss() {
                    }
                }, bookId, levelId, themeId, sectionId, lessonTitle)
            }
            R.id.img_btn_learn_report -> {
                //学习报告
                if (!(moduleList.size > 2 && moduleList[2].isFinishModule) or !(moduleList.size > 3 && moduleList[3].isFinishModule)) {
                    showToast("完成全部模块才可以查看学习报告哦")
                    return
                }

                EnlightenLearnReportDialog.show(supportFragmentManager, bookId, levelId, themeId, sectionId, lessonTitle)
            }
            R.id.img_btn_song,
            R.id.img_btn_story,
            R.id.img_btn_word,
            R.id.img_btn_sentence -> {

                // Slot order matches the button order used in showModuleList, so a slot index is
                // also an index into moduleList.
                val moduleIndex: Int = when(v.id) {
                    R.id.img_btn_song -> 0
                    R.id.img_btn_story -> 1
                    R.id.img_btn_word -> 2
                    R.id.img_btn_sentence -> 3
                    else -> 4
                }

                // Before the first successful load moduleList is empty, so taps are silently
                // ignored.
                if (moduleList.size > moduleIndex) {
                    if (moduleList[moduleIndex].isHasUnLock) {
                        // Builds parallel lists from the tapped module to the end of the list.
                        // Example: tapping word (index 2) with 4 modules adds indices 2 and 3,
                        // giving two entries in each list.
                        val moduleIdList: MutableList<String> = ArrayList()
                        val moduleNameList: MutableList<String> = ArrayList()
                        val videoUrlList: ArrayList<String> = ArrayList()
                        // gameList is a field reused on every tap, so it is emptied first or
                        // entries from earlier taps would pile up.
                        gameList.clear()
                        for (index: Int in moduleIndex until moduleList.size) {
                            val moduleBean = moduleList[index]
                            moduleIdList.add(moduleBean.moduleId.toString())
                            moduleNameList.add(moduleBean.moduleName ?: "")
                            videoUrlList.add(moduleBean.videoUrl ?: "")
                            gameList.add(GameDetail(moduleBean.gameId, moduleBean.gameVersion, moduleBean.gameUrl))
                        }

                        val learnArguments = createLearnArguments(moduleIdList, moduleNameList)
                        val intent = EnlightenLearnDetailActivity.createIntent(this, learnArguments, gameList, videoUrlList, lessonTitle)
                        // The detail activity is started for a result only so that
                        // onActivityResult can reload the module list when it returns.
                        startActivityForResult(intent, RC_TO_LEARN_DETAIL)
                    } else {
                        showToast("完成上一个模块就能解锁啦")
                    }
                }
            }
            R.id.loading_view -> {
                presenter?.getModuleList(sid, bookId, levelId, themeId, sectionId)
            }
        }
    }

    /**
     * Filled only by showModuleList and read by onClick. empty() and loadModuleFailed leave it
     * unchanged, so data from an earlier load stays in place.
     */
    private val moduleList: MutableList<LearnModuleBean> = ArrayList()

    private val gameList: ArrayList<GameDetail> = arrayListOf()

    /**
     * Numeric ids are turned into strings, except sectionId, which is passed as an Int; the last
     * three arguments are fixed for every call.
     */
    private fun createLearnArguments(moduleIdList: List<String>, moduleNameList: List<String>): LearnDetailArguments {
        return LearnDetailArguments(bookId.toString(),
            levelId.toString(),
            themeId.toString(),
            moduleIdList,
            moduleNameList,
            sectionId,
            1, null,false)
    }

    /**
     * 显示课单元关联的模块列表
     */
    override fun showModuleList(response: LearnModuleListData) {
        // This local shadows the moduleList field; the field is replaced in full so that it always
        // mirrors the latest response.
        val moduleList = response.moduleList

        this.moduleList.clear()
        this.moduleList.addAll(moduleList)

        // Only four slots exist, so extra modules are not drawn. Example: 6 modules gives 4. With
        // 2 modules, slots 2 and 3 keep whatever the layout already shows.
        val itemCount: Int = if (moduleList.size > 4) {
            4
        } else {
            moduleList.size
        }

        val modueBtnList: MutableList<ImageButton> = mutableListOf(img_btn_song, img_btn_story, img_btn_word, img_btn_sentence)
        val moduleStatusList: MutableList<ImageView> = mutableListOf(img_song_status, img_story_status,
            img_word_status, img_sentence_status)
        val moduleNameList: MutableList<TextView> = mutableListOf(txt_song_name, txt_story_name,
            txt_word_name, txt_sentence_name)
        for (index: Int in arrayListOf(0, 1, 2, 3)) {
            if (index < itemCount) {
                val moduleBean = moduleList[index]
                // Finished modules get the "unlock" icon, unlocked but unfinished ones get the
                // "doing" icon, and for locked ones resource 0 clears the icon.
                if (moduleBean.isFinishModule) {
                    moduleStatusList[index].setImageResource(R.mipmap.sl_enlighten_lesson_status_unlock)
                } else {
                    if (moduleBean.isHasUnLock) {
                        moduleStatusList[index].setImageResource(R.mipmap.sl_enlighten_lesson_status_doing)
                    } else {
                        moduleStatusList[index].setImageResource(0)
                    }
                }
                moduleNameList[index].text = moduleBean.moduleName
                // Each slot has its own pair of locked and unlocked background images, chosen from
                // isHasUnLock alone.
                when(index) {
                    0 -> {
                        //song
                        if (moduleBean.isHasUnLock) {
                            modueBtnList[index].setImageResource(R.mipmap.sl_enlighten_lesson_song_unlock_bg)
                        } else {
                            modueBtnList[index].setImageResource(R.mipmap.sl_enlighten_lesson_song_lock_bg)
                        }
                    }
                    1 -> {
                        //story
                        if (moduleBean.isHasUnLock) {
                            modueBtnList[index].setImageResource(R.mipmap.sl_enlighten_lesson_story_unlock_bg)
                        } else {
                            modueBtnList[index].setImageResource(R.mipmap.sl_enlighten_lesson_story_lock_bg)
                        }
                    }
                    2 -> {
                        //word
                        if (moduleBean.isHasUnLock) {
                            modueBtnList[index].setImageResource(R.mipmap.sl_enlighten_lesson_word_unlock_bg)
                        } else {
                            modueBtnList[index].setImageResource(R.mipmap.sl_enlighten_lesson_word_lock_bg)
                        }
                    }
                    3 -> {
                        //sentence
                        if (moduleBean.isHasUnLock) {
                            modueBtnList[index].setImageResource(R.mipmap.sl_enlighten_lesson_sentence_unlock_bg)
                        } else {
                            modueBtnList[index].setImageResource(R.mipmap.sl_enlighten_lesson_sentence_lock_bg)
                        }
                    }
                }
            }
        }

        // The content stays hidden until the first successful load, which reveals root_layout.
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)

        root_layout.visibility = View.VISIBLE
    }

    /**
     * Called by the presenter when the server returns an empty module list; root_layout is not
     * made visible here.
     */
    override fun empty() {
        loading_view.setStatusType(LoadingStatusView.NO_DATA)
    }

    /**
     * 课程模块数据加载失败
     */
    override fun loadModuleFailed(ex: ApiException) {
        // The loading view picks its error state from the exception, and a tap on it retries the
        // request.
        loading_view.setApiExceptionStatus(ex)
    }

    /**
     * Any returned result reloads the list, whatever the requestCode or resultCode, so progress
     * made in the detail screen shows up here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        presenter?.getModuleList(sid, bookId, levelId, themeId, sectionId)
    }

    companion object {

        /**
         * Request code for EnlightenLearnDetailActivity; onActivityResult does not compare against
         * it.
         */
        private const val RC_TO_LEARN_DETAIL: Int = 0x201

        /**
         * The extra keys must match those read in initData and initView. sid is not passed,
         * because the activity reads it from the application.
         */
        fun createIntent(context: Context,
                         bookId: Int,
                         levelId: Int,
                         themeId: Int,
                         sectionId: Int,
                         lessonTitle: String?): Intent {
            return Intent(context, EnlightenLessonActivity::class.java).apply {
                putExtra("bookId", bookId)
                putExtra("levelId", levelId)
                putExtra("themeId", themeId)
                putExtra("sectionId", sectionId)
                putExtra("lessonTitle", lessonTitle)
            }
        }
    }
}
