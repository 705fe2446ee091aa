/*
 * Describes an update by status code, download URL and content text.
 */
package lib.student.beans.upgrade

import java.io.Serializable

data class VersionBean(
    val updateStatus: Int,
    val apkDownloadURL: String?,
    val updateContent: String?
) : Serializable {
    /**
     * Only status 2 counts as forced; any other value, such as 1, gives false.
     */
    val isForceUpgrade: Boolean
        get() = updateStatus == 2
}
