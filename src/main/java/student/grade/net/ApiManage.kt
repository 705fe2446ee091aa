package student.grade.net

import lib.student.net.StudentApiManage

class ApiManage private constructor(){
    companion object {
        val instance = ApiManage()
        /**
         * The shared student client is reset once, when this companion is first initialized,
         * before any API proxy is created from it.
         */
        private val mManage = StudentApiManage.instance.apply { reset() }
    }

    private var mGrade: GradeApi? = null

    fun gradeApi(): GradeApi {
        if (mGrade == null) mGrade = mManage.create(GradeApi::class.java)
        return mGrade as GradeApi
    }

}
