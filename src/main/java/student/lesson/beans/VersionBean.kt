/*
 * Carries an update status, with update text and download link set after construction.
 */
package student.lesson.beans

import java.io.Serializable

data class VersionBean(
        val updateStatus: Int
) : Serializable {
    var updateContent = ""
    var apkDownloadURL = ""
}
