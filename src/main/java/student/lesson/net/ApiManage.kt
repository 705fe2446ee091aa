/*
 * Hands out one lazily created, cached service proxy per API interface, all built by the shared
 * StudentApiManage factory and reached through the single ApiManage instance.
 */
package student.lesson.net

import lib.student.net.StudentApiManage

class ApiManage private constructor() {

    companion object {
        @JvmField val instance: ApiManage = ApiManage()
        @JvmStatic fun getInstance() = instance
        private val mManage: StudentApiManage = StudentApiManage.getInstance()

        /**
         * Runs once when the companion is first loaded, so the factory is reset before any getter
         * can create a proxy.
         */
        init {
            mManage.reset()
        }
    }

    private var mLesson: LessonApi? = null
    fun lessonApi(): LessonApi {
        if (mLesson == null) {
            mLesson = mManage.create(LessonApi::class.java)
        }

        return mLesson!!
    }


    private var homeworkApi: HomeworkApi? = null
    fun homeworkApi(): HomeworkApi {
        if (homeworkApi == null) {
            homeworkApi = mManage.create(HomeworkApi::class.java)
        }

        return homeworkApi!!
    }


}
