package student.main

import student.user.audioedit.UserApp

/**
 * The student app's Application: UserApp's set-up (crash log, upload manager, FFmpeg) on top of the
 * student base (preferences, push).
 */
open class StudentApplication : UserApp() {
    /**
     * Empty override: this app adds nothing of its own at this step.
     */
    override fun initStudentConfig() {
    }
}
