/*
 * Reads the guide flag from the application's user object, builds the popup at once, and defers
 * showing it to a post on parent.
 */
package lib.student.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import lib.student.assister.GuidePopup
import lib.student.assister.GuideStyle1Popup
import lib.student.base.BaseStudentApplication

/**
 * Shows a first-time guide overlay over parent, only while the user's flag for that guide is
 * still set (the popups clear it when tapped away).
 */
object GuideUtil {

    @JvmStatic
    fun showNoGradePop(activity: Activity?, parent: View?, type: Int) {
        val user = BaseStudentApplication.appContext.user
        // A type not in this list reads as false and shows nothing.
        val first = when (type) {
            GuidePopup.NOGRADE -> user.firstNoGrade
            GuidePopup.DOHOMEWORK -> user.firstDoHomework
            GuidePopup.HAVEHOMEWORK -> user.firstHaveHomework
            GuidePopup.LESSON -> user.firstLesson
            GuidePopup.PARTLIST -> user.firstPartList
            GuidePopup.MINE -> user.firstMine
            else -> false
        }
        if (!first || activity == null || parent == null) return
        val popup = GuidePopup(activity, type)
        parent.post {
            // Checked again inside the post, since the activity may finish or the view detach
            // before it runs; a popup can't be shown without a window token.
            if (!activity.isFinishing && parent.windowToken != null) {
                popup.showAtLocation(parent, Gravity.CENTER, 0, 0)
            }
        }
    }

    @JvmStatic
    fun showStyle1GradPop(activity: Activity?, parent: View?, type: Int, size: Int) {
        // This guide has a single flag, whatever type and size are.
        if (!BaseStudentApplication.appContext.user.firstStyle1HomeWork || activity == null || parent == null) return
        val popup = GuideStyle1Popup(activity, type, size)
        if (popup.contentView == null) return
        parent.post {
            if (!activity.isFinishing && parent.windowToken != null) {
                popup.showAtLocation(parent, Gravity.CENTER, 0, 0)
            }
        }
    }
}
