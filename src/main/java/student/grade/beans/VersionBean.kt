/*
 * Serializable holder for an integer update status with download URL and content text.
 */
package student.grade.beans

import java.io.Serializable

data class VersionBean(
    val updateStatus : Int
) : Serializable {
    var apkDownloadURL = ""
    var updateContent = ""
}
