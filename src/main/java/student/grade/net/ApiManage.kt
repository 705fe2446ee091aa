/*
 * Hands out one shared ApiManage whose grade, homework and banner API clients are each built by
 * StudentApiManage on first request and then reused, so every caller gets the same client object.
 */
package student.grade.net

import lib.student.net.StudentApiManage

class ApiManage private constructor(){
    companion object {
        @JvmField val instance = ApiManage()
        @JvmStatic fun getInstance() = instance
        /**
         * reset() runs once, when the companion object is first initialised, before any client is
         * created through mManage.
         */
        private val mManage = StudentApiManage.instance.apply { reset() }
    }

    private var mGrade: GradeApi? = null

    fun gradeApi(): GradeApi {
        if (mGrade == null) mGrade = mManage.create(GradeApi::class.java)
        return mGrade as GradeApi
    }

    private var mHomework: HomeworkApi? = null

    fun homeworkApi(): HomeworkApi {
        if (mHomework == null) mHomework = mManage.create(HomeworkApi::class.java)
        return mHomework as HomeworkApi
    }

    private var mBanner: BannerApi? = null

    fun bannerApi(): BannerApi {
        if (mBanner == null) mBanner = mManage.create(BannerApi::class.java)
        return mBanner as BannerApi
    }

}
