/*
 * Keeps the ARouter route paths in one table and has one helper per destination that builds a
 * Postcard, adds that screen's extras and calls navigation(). toAddGradeActivity is the only
 * helper that takes a context; it starts its target for a result, and all the others navigate
 * without one. Extra keys are plain strings that the receiving screens must read under the same
 * names and types. Some keys are shared across routes with different types: ENTER_TEXT is a String
 * URL for the web route but an Int for the book-list routes. A few helpers use literal paths
 * instead of the constants.
 */
package lib.student.arouter

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import com.alibaba.android.arouter.launcher.ARouter
import lib.student.beans.learn.LearnDetailArguments
import util.UrlManage

object ARouterLaunch {
    /**
     * Each path must match the one registered on its target screen, or navigation cannot resolve
     * it.
     */
    const val ACTIVITY_MY_COURSE_DETAIL = "/main/z"
    const val ACTIVITY_WEB = "/grade/found/web/a"
    const val ACTIVITY_DUB_LIST = "/user/dub/list"
    const val ACTIVITY_DETAIL_EARS_SERVICE = "/found/ears/detail/service"
    const val ACTIVITY_BOOK_LIVE_INDEX = "/lesson/livevideo/index/a"
    const val ACTIVITY_BOOK_LIVE_LIST = "/lesson/livevideo/list/a"
    const val ACTIVITY_ENLIGHTEN_HOMEWORK_DETAIL =
            "/enlighten/homework/detail"
    const val ACTIVITY_IMAGE_PREVIEW = "/grade/image/preview"
    const val ACTIVITY_DUB_VIDEO_DETAIL = "/dub/detail/v2"
    //我的作业
    const val ACTIVITY_ALL_HOMEWORK = "/grade/learn/work/a"
    //添加密码
    const val ACTIVITY_ADD_PASSWORD = "/user/pwd/add"
    const val ACTIVITY_MIDDLE_EXAM = "/lesson/learn/middleman/a"
    const val ACTIVITY_LEARN_RECORD = "/lesson/learn/record/a"
    const val ACTIVITY_CARTOON_ACTIVITY = "/cartoon/activity/index"
    const val ACTIVITY_ENLIGHTEN_THEME =
            "/lesson/enlighten/theme"
    const val ACTIVITY_LOGIN = "/user/v2/login"
    const val ACTIVITY_SYNC_BOOK = "/lesson/learn/tb/a"
    //改错本
    const val ACTIVITY_CORRECT_BOOK = "/lesson/wrong/a"
    const val ACTIVITY_PATH_HOMEWORK_PREPARE_MAP =
            "/lesson/prepare/map"
    const val ACTIVITY_LIVE_INDEX = "/live/index/a"
    const val ACTIVITY_COIN_TASK = "/coin/task/index"
    const val ACTIVITY_JINTONG_READ = "/lesson/jintong/read"
    const val ACTIVITY_AI_PREPARE_INDEX =
            "/ai/prepare/index"
    const val ACTIVITY_AI_TEACHER_INDEX =
            "/ai/teacher/index"
    const val ACTIVITY_QUXUE_SHOPPING = "/shop/index/a"
    const val ACTIVITY_MY_DUB_LIST = "/user/my/dub/list"
    const val ACTIVITY_MY_EXCHANGE = "/shop/my/exchange"
    const val ACTIVITY_AI_PREPARE_DETAIL =
            "/ai/prepare/detail"
    const val ACTIVITY_DAILY_EARS = "/found/ears/index"
    const val ACTIVITY_LEARN_DETAIL = "/lesson/learn/detail"
    //宝微语法
    const val ACTIVITY_BAOWEI_GRAMMAR = "/lesson/proview/a"
    const val ACTIVITY_USER_SIGN = "/user/sign"
    const val ACTIVITY_USER_DUB = "/dub/user/dub"

    //Fragment
    const val FRAGMENT_MAIN_TAB_INDEX = "/v2/main/tab/index"
    const val FRAGMENT_MAIN_TAB_INDEX_STYLE1 =
            "/v3/main/tab/indexstyle1"

    /**
     * A null homeworkId is passed as a null String extra.
     */
    fun toHomeworkPrepareMapActivity(homeworkId: String?) {
        ARouter.getInstance().build(ACTIVITY_PATH_HOMEWORK_PREPARE_MAP)
                .withString(
                        "homeworkId",
                        homeworkId
                ).navigation()
    }

    /**
     * Sends detail as a Parcelable under arguments, plus isAi and isDialogPlayback, which both
     * default to false. The Postcard is built first and extended before navigation().
     * moduleFinishStatusList is added only when it is non-null, so the target then finds no key at
     * all rather than an empty list.
     */
    fun toLearnDetailActivity(
            detail: LearnDetailArguments, moduleFinishStatusList:
            ArrayList<Int>? = null
            , isAi: Boolean = false
            , isDialogPlayback: Boolean = false
    ) {
        val postcard = ARouter.getInstance().build(ACTIVITY_LEARN_DETAIL)
                .withParcelable("arguments", detail as Parcelable)
                .withBoolean("isAi", isAi)
                .withBoolean("isDialogPlayback", isDialogPlayback)
        // The parameter is an ArrayList because the Bundle integer-list extra accepts only that
        // type.
        moduleFinishStatusList?.let {
            postcard.withIntegerArrayList("moduleFinishStatusList", it)
        }
        postcard.navigation()
    }

    /**
     * Does nothing when activity is null. Otherwise it navigates to a literal route with request
     * code 11005, so the result comes back to that activity's onActivityResult.
     */
    fun toAddGradeActivity(activity: Activity?, requestCode: Int) {
        activity?.let {
            ARouter.getInstance().build("/grade/add/class/a")
                    .navigation(activity, 11005)
        }
    }

    /**
     * Sends ENTER_TEXT as the Int 1, together with the book and level ids, to a literal route.
     */
    fun toExperienceBook(
            bookId: Int,
            levelId: Int,
    ) {
        ARouter.getInstance()
                .build("/lesson/learn/select/a")
                .with(
                        Bundle().apply {
                            putInt("ENTER_TEXT", 1)
                            putInt("bookId", bookId)
                            putInt("levelId", levelId)
                        }
                ).navigation()
    }

    /**
     * bookId travels as a String, not an Int, and cardId -1 marks no card. For example,
     * toCorrectBookActivity(5) sends only bookId "5", while toCorrectBookActivity(5, 12, "Unit 1")
     * also adds cardId 12 and that title. A title is never sent without a cardId.
     */
    fun toCorrectBookActivity(bookId: Int, cardId: Int = -1, title: String = "") {
        ARouter.getInstance()
                .build(ACTIVITY_CORRECT_BOOK)
                .with(
                        Bundle().apply {
                            putString("bookId", bookId.toString())
                            if (cardId != -1) {
                                putInt("cardId", cardId)
                                putString("title", title)
                            }
                        }
                ).navigation()
    }

    fun toAllHomeworkActivity() {
        ARouter.getInstance().build(ACTIVITY_ALL_HOMEWORK).navigation()
    }

    /**
     * bookName is stored under the key leveName, so the target must read that exact key.
     */
    fun toMyCourseDetailActivity(
            bookId: Int,
            levelId: Int,
            isNewOrOldInterface: Int,
            bookName: String?
    ) {
        ARouter.getInstance().build(ACTIVITY_MY_COURSE_DETAIL)
                .with(
                        Bundle().apply {
                            putInt("bookId", bookId)
                            putInt("levelId", levelId)
                            putInt("isNewOrOldInterface", isNewOrOldInterface)
                            putString("leveName", bookName)
                        }
                ).navigation()
    }

    /**
     * Reuses the web route: the URL comes from UrlManage and goes in ENTER_TEXT, with
     * isKaErEnglish set to true.
     */
    fun toJinTongQuestion() {
        var jintong_listen = UrlManage.getJinTongListen()
        ARouter.getInstance().build(ACTIVITY_WEB)
                .with(
                        Bundle().apply {
                            putString("ENTER_TEXT", jintong_listen)
                            putBoolean("isKaErEnglish", true)
                        }
                ).navigation()
    }

    /**
     * The URL goes in ENTER_TEXT. The title key is added only when the title is non-null and
     * non-empty, so toWebActivity(url, "") sends no title key.
     */
    fun toWebActivity(url: String?, title: String?) {
        ARouter.getInstance().build(ACTIVITY_WEB)
                .with(
                        Bundle().apply {
                            putString("ENTER_TEXT", url)
                            if (title != null && title.length > 0) {
                                putString("title", title)
                            }
                        }
                ).navigation()
    }

    /**
     * bookId is always sent, as -1 when the caller gives none.
     */
    fun toJinTongRead(newConcept: String, bookId: Int = -1) {
        ARouter.getInstance()
                .build(ACTIVITY_JINTONG_READ)
                .with(
                        Bundle().apply {
                            putString("newConcept", newConcept)
                            putInt("bookId", bookId)
                        }
                ).navigation()
    }

    fun toBaoweiGrammar() {
        ARouter.getInstance().build(ACTIVITY_BAOWEI_GRAMMAR).navigation()
    }

    /**
     * The list is passed as a string-array extra under ENTER_DATA.
     */
    fun toImagePreview(imageUrlList: ArrayList<String>) {
        val bundle = Bundle()
        bundle.putStringArrayList("ENTER_DATA", imageUrlList)
        ARouter.getInstance().build(ACTIVITY_IMAGE_PREVIEW)
                .with(bundle).navigation()
    }

    fun toAiPrepareIndexActivity() {
        ARouter.getInstance().build(ACTIVITY_AI_PREPARE_INDEX)
                .navigation()
    }

    /**
     * All three ids are sent as Int extras.
     */
    fun toAiPrepareDetailActivity(bookId: Int, levelId: Int, lessonId: Int) {
        ARouter.getInstance().build(ACTIVITY_AI_PREPARE_DETAIL)
                .withInt("bookId", bookId)
                .withInt("levelId", levelId)
                .withInt("lessonId", lessonId)
                .navigation()
    }
    /**
     * Goes to the same route with the same ids as toAiPrepareDetailActivity, and also sets
     * isHideAllPrepareButton and isLearnCard to true.
     */
    fun toAiPrepareDetailActivityStyle1(bookId: Int, levelId: Int, lessonId: Int) {
        ARouter.getInstance().build(ACTIVITY_AI_PREPARE_DETAIL)
                .withInt("bookId", bookId)
                .withInt("levelId", levelId)
                .withInt("lessonId", lessonId)
                .withBoolean("isHideAllPrepareButton", true)
                .withBoolean("isLearnCard", true)
                .navigation()
    }

    fun toAiTeacherIndexActivity(bookId: Int, levelId: Int) {
        ARouter.getInstance().build(ACTIVITY_AI_TEACHER_INDEX)
                .withInt("bookId", bookId)
                .withInt("levelId", levelId)
                .navigation()
    }

    /**
     * This overload also sets isOpenSong to true. The no-argument overload below opens the same
     * route with no extras.
     */
    fun toDailyEarsIndexActivity(bookId: Int, levelId: Int, earId: Int) {
        ARouter.getInstance().build(ACTIVITY_DAILY_EARS)
                .withInt("bookId", bookId)
                .withInt("levelId", levelId)
                .withInt("earId", earId)
                .withBoolean("isOpenSong", true)
                .navigation()
    }
    fun toDailyEarsIndexActivity() {
        ARouter.getInstance().build(ACTIVITY_DAILY_EARS)
                .navigation()
    }

    fun toEnlightenThemeActivity(bookId: Int, levelId: Int) {
        ARouter.getInstance().build(ACTIVITY_ENLIGHTEN_THEME)
                .withInt("bookId", bookId)
                .withInt("levelId", levelId)
                .navigation()
    }

    fun toEnlightenHomeworkDetailActivity(homeworkId: Int) {
        ARouter.getInstance()
                .build(ACTIVITY_ENLIGHTEN_HOMEWORK_DETAIL)
                .withInt("homeworkId", homeworkId)
                .navigation()
    }

    fun toAddPwdActivity() {
        ARouter.getInstance().build(ACTIVITY_ADD_PASSWORD)
                .navigation()
    }

    fun toLoginActivity() {
        ARouter.getInstance().build(ACTIVITY_LOGIN)
                .navigation()
    }

    /**
     * Uses a literal main route; index defaults to 1 and is sent as ENTER_INDEX.
     */
    fun toMainActivity(index: Int = 1) {
        ARouter.getInstance().build("/main/a")
                .withInt("ENTER_INDEX", index)
                .navigation()
    }

    fun toDubListActivity() {
        ARouter.getInstance().build(ACTIVITY_DUB_LIST)
                .navigation()
    }

    /**
     * toUserDubActivity sends the same two keys to a different route.
     */
    fun toDubVideoDetailActivity(videoId: Int, typeId: Int) {
        ARouter.getInstance().build(ACTIVITY_DUB_VIDEO_DETAIL)
                .withInt("videoId", videoId)
                .withInt("typeId", typeId)
                .navigation()
    }

    fun toUserDubActivity(videoId: Int, typeId: Int) {
        ARouter.getInstance().build(ACTIVITY_USER_DUB)
                .withInt("videoId", videoId)
                .withInt("typeId", typeId)
                .navigation()
    }

    fun toUserSignActivity() {
        ARouter.getInstance().build(ACTIVITY_USER_SIGN)
                .navigation()
    }

    /**
     * classId goes in ENTER_TEXT, and the title is always the fixed string.
     */
    fun toCartoonActivityIndex(classId: String?) {
        val bundle = Bundle()
        bundle.putString("ENTER_TEXT", classId)
        bundle.putString("title", "我的活动")
        ARouter.getInstance().build(ACTIVITY_CARTOON_ACTIVITY).with(bundle).navigation()
    }

    /**
     * Here ENTER_TEXT is the Int 2, not the String URL the web routes use;
     * toBookLiveVideoListActivity sends the same key and value.
     */
    fun toSyncBookActivity(title: String?) {
        ARouter.getInstance()
                .build(ACTIVITY_SYNC_BOOK)
                .with(
                        Bundle().apply {
                            putInt("ENTER_TEXT", 2)
                            putString("title", title)
                        }
                ).navigation()
    }

    /**
     * Same shape as toSyncBookActivity, but with ENTER_TEXT set to 4.
     */
    fun toMiddleExamActivity(title: String?) {
        ARouter.getInstance()
                .build(ACTIVITY_MIDDLE_EXAM)
                .with(
                        Bundle().apply {
                            putInt("ENTER_TEXT", 4)
                            putString("title", title)
                        }
                ).navigation()
    }

    /**
     * isFromEar is always sent, as false by default.
     */
    fun toCoinTaskActivity(isFromEar: Boolean = false) {
        ARouter.getInstance().build(ACTIVITY_COIN_TASK)
                .withBoolean("isFromEar", isFromEar)
                .navigation()
    }

    fun toLearnRecordActivity() {
        ARouter.getInstance().build(ACTIVITY_LEARN_RECORD)
                .navigation()
    }

    fun toQuxueShoppingActivity() {
        ARouter.getInstance().build(ACTIVITY_QUXUE_SHOPPING)
                .navigation()
    }

    fun toShopMyExchange() {
        ARouter.getInstance().build(ACTIVITY_MY_EXCHANGE)
                .navigation()
    }

    fun toMyDubListActivity() {
        ARouter.getInstance().build(ACTIVITY_MY_DUB_LIST).navigation()
    }

    fun toLiveIndexActivity(){
        ARouter.getInstance().build(ACTIVITY_LIVE_INDEX).navigation()
    }

    fun toBookLiveVideoIndexActivity(){
        ARouter.getInstance().build(ACTIVITY_BOOK_LIVE_INDEX).navigation()
    }

    /**
     * bookId and levelId travel as Strings here, unlike the Int ids other routes send; ENTER_TEXT
     * 2 and the title go with them.
     */
    fun toBookLiveVideoListActivity(title:String?,bookId:String?,levelId:String?){
        ARouter.getInstance()
                .build(ACTIVITY_BOOK_LIVE_LIST)
                .with(
                        Bundle().apply {
                            putInt("ENTER_TEXT", 2)
                            putString("title",title)
                            putString("bookId",bookId)
                            putString("levelId",levelId)
                        }
                ).navigation()
    }

}
