/*
 * Result of the lesson expansion-practice request. Each entry pairs a module with a practiceId;
 * bookId and levelId may be absent and default to null.
 */
package student.lesson.beans

/**
 * 课程拓展练习列表
 */
class ExpandBean {
    data class ResultBean(val talkExpandList: List<TalkExpandListBean>) {
        data class TalkExpandListBean(val moduleId: Int, val module: String?, val practiceId: Int, val bookId: Int? = null, val levelId: Int? = null)
    }
}
